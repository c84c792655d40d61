/*
 * Checks that AutoResizeTextView shrinks an overlong single-line reading to fit its laid-out width
 * and goes back to the size it had before shrinking when a short reading returns.
 */
package pl.com.mirerio.afrmobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest {

    @Test
    public void longReadingShrinksToTheLargestFittingSizeAndShortOneGetsTheLayoutSizeBack() {
        AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80);
        view.setText("13.97");
        view.setLayoutParams(new LayoutParams(300, 200));
        // At 80 px "13.97" fits in the 300 px width, so the set size stays.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        assertEquals(80f, view.getTextSize(), 0f);

        view.setText("123456.78");
        float size = view.getTextSize();
        // The available width excludes compound padding. The size must fit there while one pixel
        // more overflows, so it is within 1 px of the largest fitting size.
        int width = 300 - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        TextPaint paint = new TextPaint(view.getPaint());
        assertTrue(size < 80f);
        assertTrue(paint.measureText("123456.78") <= width);
        paint.setTextSize(size + 1);
        assertTrue(paint.measureText("123456.78") > width);

        view.setText("13.97");
        assertEquals(80f, view.getTextSize(), 0f);
    }
}
