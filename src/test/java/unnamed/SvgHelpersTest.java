/*
 * Checks the SVG helpers: StringScanner's parsing of numbers, lengths, quotes and flags,
 * PathBuilder's replay of a PathDefinition including arcs, and the text-run visitors. All of them
 * share one SvgRenderer whose canvas only counts drawText calls. Tests flip r.state's visibility
 * and paint flags to see which visitors draw and which only advance.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
// Real text metrics and outlines need native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgHelpersTest
{
	// Counts draw calls instead of painting.
	static class CountingCanvas extends Canvas
	{
		int texts;


		@Override
		public void drawText(String text, float x, float y, Paint paint)
		{
			texts++;
		}
	}

	/**
	 * JUnit builds a new test instance for each test, so changes to r.state stay within one test.
	 */
	private final SvgRenderer r = new SvgRenderer(new CountingCanvas());


	private static RectF bounds(Path p)
	{
		RectF b = new RectF();
		p.computeBounds(b, true);
		return b;
	}


	/**
	 * Compares all four edges within 0.001 and shows the actual rectangle on failure.
	 */
	private static void assertRect(float l, float t, float rt, float b, RectF actual)
	{
		float[] want = { l, t, rt, b }, got = { actual.left, actual.top, actual.right, actual.bottom };
		assertArrayEquals(actual.toString(), want, got, 1e-3f);
	}


	@Test
	public void scannerReadsNumbers()
	{
		// A leading dot and an exponent both parse. A lone minus gives null, and an e+ with no
		// digits is left unread.
		assertEquals(0.5f, new StringScanner(".5").parseFloat(), 0);
		assertEquals(1e5f, new StringScanner("1e5").parseFloat(), 0);
		assertNull(new StringScanner("-").parseFloat());
		StringScanner s = new StringScanner("2e+x");
		assertEquals(2f, s.parseFloat(), 0);
		assertEquals("e+x", s.remainder());
	}


	@Test
	public void scannerReadsLengthsAndUnits()
	{
		Length mm = new StringScanner("12.5mm").parseLength();
		assertEquals(12.5f, mm.value, 0);
		assertEquals(Unit.mm, mm.unit);
		assertEquals(Unit.percent, new StringScanner("50%").parseLength().unit);
		// Unit names match in any case. A bare number is px and consumes the whole input.
		assertEquals(Unit.in, new StringScanner("2IN").parseLength().unit);
		StringScanner s = new StringScanner("3");
		assertEquals(Unit.px, s.parseLength().unit);
		assertTrue(s.isAtEnd());
	}


	@Test
	public void scannerReadsQuotesAndFlags()
	{
		StringScanner q = new StringScanner("'ab' c");
		assertEquals("ab", q.parseQuoted());
		assertEquals(" c", q.remainder());
		// An unterminated quote gives null and leaves the position at the quote.
		StringScanner open = new StringScanner("\"ab");
		assertNull(open.parseQuoted());
		assertEquals("\"ab", open.remainder());
		StringScanner f = new StringScanner("10");
		// Each flag is one 0 or 1 character; at the end, null comes back.
		assertTrue(f.parseFlag());
		assertFalse(f.parseFlag());
		assertNull(f.parseFlag());
	}


	@Test
	public void pathBuilderReplaysDefinitionInOrder()
	{
		PathDefinition d = new PathDefinition();
		d.moveTo(1, 2);
		d.lineTo(11, 2);
		// Points (1,2) to (11,7) span x 1 to 11 and y 2 to 7. After close, lastX and lastY still
		// hold the cubic's end, (1,4).
		d.quadTo(11, 7, 6, 7);
		d.cubicTo(4, 7, 1, 6, 1, 4);
		d.close();
		PathBuilder b = new PathBuilder(r, d);
		assertRect(1, 2, 11, 7, bounds(b.getPath()));
		assertTrue(new PathMeasure(b.getPath(), false).isClosed());
		assertEquals(1, b.lastX, 0);
		assertEquals(4, b.lastY, 0);
	}


	@Test
	public void arcBecomesCurvesEndingAtEndPoint()
	{
		for (boolean sweep : new boolean[] { true, false })
		{
			PathDefinition d = new PathDefinition();
			d.moveTo(0, 0);
			// A radius-5 arc from (0,0) to (10,0) is a half circle centred at (5,0). It reaches y
			// -5 or 5, depending on sweep.
			d.arcTo(5, 5, 0, false, sweep, 10, 0);
			d.lineTo(10, 0);
			PathBuilder b = new PathBuilder(r, d);
			// sweep=1 runs in the positive-angle direction, above the x axis in y-down space.
			assertRect(0, sweep ? -5 : 0, 10, sweep ? 0 : 5, bounds(b.getPath()));
		}
		// The large-arc flag picks the 270 degree arc around (10,10), not the 90 degree one.
		PathDefinition large = new PathDefinition();
		large.moveTo(10, 0);
		// The possible centres are (0,0) and (10,10). The 270 degree arc around (10,10) reaches
		// its far sides at 0 and 20.
		large.arcTo(10, 10, 0, true, true, 0, 10);
		assertRect(0, 0, 20, 20, bounds(new PathBuilder(r, large).getPath()));
		// Radii too small are scaled up; zero radius is a line; a zero-length arc adds nothing.
		PathDefinition d = new PathDefinition();
		d.moveTo(0, 0);
		// Radius 1 cannot span the 10 units to (0,10), so it grows to 5 and gives a half circle
		// reaching x 5. The rotation does not change a circle.
		d.arcTo(1, 1, 30, true, true, 0, 10);
		assertRect(0, 0, 5, 10, bounds(new PathBuilder(r, d).getPath()));
		d = new PathDefinition();
		d.moveTo(0, 0);
		// A zero radius gives the straight line to (6,8). The next arc starts and ends there, so
		// it adds nothing.
		d.arcTo(0, 4, 0, false, true, 6, 8);
		d.arcTo(3, 3, 0, false, true, 6, 8);
		PathBuilder b = new PathBuilder(r, d);
		assertRect(0, 0, 6, 8, bounds(b.getPath()));
		assertEquals(8, b.lastY, 0);
	}


	@Test
	public void textWidthSumsAdvancesEvenWhenHidden()
	{
		TextWidth w = new TextWidth(r);
		r.state.style.visible = false;
		w.render("ab");
		w.render("cde");
		Paint p = r.state.fillPaint;
		assertEquals(p.measureText("ab") + p.measureText("cde"), w.width, 1e-4);
	}


	@Test
	public void textBoundsUnionsRunsAndFollowsTextPath()
	{
		// Each run's glyph bounds sit at the start point (10,20), shifted right by the advance of
		// the runs before it.
		TextBounds tb = new TextBounds(r, 10, 20);
		tb.render("Hi");
		tb.render("yo");
		Paint p = r.state.fillPaint;
		Rect a = new Rect(), c = new Rect();
		p.getTextBounds("Hi", 0, 2, a);
		p.getTextBounds("yo", 0, 2, c);
		RectF expected = new RectF(a);
		expected.offset(10, 20);
		RectF second = new RectF(c);
		second.offset(10 + p.measureText("Hi"), 20);
		expected.union(second);
		assertRect(expected.left, expected.top, expected.right, expected.bottom, tb.bounds);

		SvgObject.Document doc = new SvgObject.Document();
		PathElement path = new PathElement();
		path.pathData = new PathDefinition();
		path.pathData.moveTo(0, 0);
		path.pathData.lineTo(30, 5);
		path.transform = new Matrix();
		path.transform.setTranslate(100, 0);
		doc.ids.put("p", path);
		TextPathElement tp = new TextPathElement();
		tp.document = doc;
		tp.href = "missing";
		// An unresolved href leaves the bounds empty. A resolved one adds the path's bounds after
		// its transform, (0,0)-(30,5) moved 100 to the right. Text paths are handled here and
		// refused as children; other elements are accepted.
		TextBounds onPath = new TextBounds(r, 0, 0);
		assertFalse(onPath.isValidChild(tp));
		assertTrue(onPath.bounds.isEmpty());
		tp.href = "p";
		assertFalse(onPath.isValidChild(tp));
		assertRect(100, 0, 130, 5, onPath.bounds);
		assertTrue(onPath.isValidChild(new SvgElementBase()));
	}


	@Test
	public void textToPathAccumulatesOutlinesWhenVisible()
	{
		Path clip = new Path();
		// Each visible run adds its glyph outlines to the clip path. A hidden run adds none but
		// still advances posX by its width, and text paths are refused as children.
		TextToPath t = new TextToPath(r, 0, 40, clip);
		t.render("A");
		RectF first = bounds(clip);
		assertFalse(first.isEmpty());
		t.render("B");
		assertTrue(bounds(clip).right > first.right);
		r.state.style.visible = false;
		RectF before = bounds(clip);
		float x = t.posX;
		t.render("C");
		assertEquals(before.toString(), bounds(clip).toString());
		assertEquals(x + r.state.fillPaint.measureText("C"), t.posX, 1e-4);
		assertFalse(t.isValidChild(new TextPathElement()));
	}


	@Test
	public void textSequenceDrawsOnlyWhenVisibleAndAlwaysAdvances()
	{
		CountingCanvas canvas = (CountingCanvas) r.canvas;
		TextSequence seq = new TextSequence(r, 5, 30);
		// With fill and stroke both on, one run draws twice. A hidden run draws nothing but still
		// moves baseX by its width.
		r.state.fillEnabled = true;
		r.state.strokeEnabled = true;
		seq.render("ab");
		assertEquals(2, canvas.texts);
		float x = 5 + r.state.fillPaint.measureText("ab");
		assertEquals(x, seq.baseX, 1e-4);
		r.state.style.visible = false;
		seq.render("cd");
		assertEquals(2, canvas.texts);
		assertEquals(x + r.state.fillPaint.measureText("cd"), seq.baseX, 1e-4);
	}
}
