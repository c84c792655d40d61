/*
 * Holds the canvas being drawn on and the current PaintState, and offers static helpers. appendArc
 * turns an SVG arc into lineTo or cubicTo calls on any PathInterface, and three wrappers format a
 * message and write it to the Android log under one tag. The constructor passes itself to the new
 * PaintState, so the state holds a reference back to this renderer.
 */
package unnamed;

import android.graphics.Canvas;
import android.util.Log;

/**
 * Drawing context shared by the SVG helpers: the target canvas and the current paint state.
 */
class SvgRenderer
{
	private static final String TAG = "SvgRenderer";

	PaintState state;
	Canvas     canvas;


	public SvgRenderer(Canvas canvas)
	{
		this.canvas = canvas;
		state = new PaintState(this);
	}


	/**
	 * Whether content drawn with the current state shows up, as set by its style.
	 */
	boolean visible()
	{
		// Reads through state to its style, so both must be non-null when this is called.
		return state.style.visible;
	}


	/**
	 * Converts an SVG elliptical arc from (lastX,lastY) to (x,y) into cubic curves sent to out. The
	 * centre is found as in the SVG spec's implementation notes (F.6.5), radii that are too small
	 * are scaled up (F.6.6), and the arc is split into pieces of at most 90 degrees.
	 */
	static void appendArc(float lastX, float lastY, float rx, float ry, float xAxisRotation, boolean largeArcFlag,
			boolean sweepFlag, float x, float y, PathInterface out)
	{
		// Same end point: the arc is omitted.
		if (lastX == x && lastY == y)
		{
			return;
		}

		// A zero radius makes the arc a straight line.
		if (rx == 0 || ry == 0)
		{
			out.lineTo(x, y);
			return;
		}

		double radX = Math.abs(rx);
		double radY = Math.abs(ry);

		// Java's % keeps the sign, so a rotation of -450 becomes -90 degrees, which sin and cos
		// treat the same as 270.
		double angle = Math.toRadians(xAxisRotation % 360.0);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);

		// Step 1: the start point in a frame centred between the end points and rotated by -angle.
		double dx2 = (lastX - x) / 2.0;
		double dy2 = (lastY - y) / 2.0;
		double x1 = (cos * dx2) + (sin * dy2);
		double y1 = (-sin * dx2) + (cos * dy2);

		double x1Sq = x1 * x1;
		double y1Sq = y1 * y1;
		double rxSq = radX * radX;
		double rySq = radY * radY;

		// Radii too small to reach both points are scaled up until they just fit.
		double lambda = (x1Sq / rxSq) + (y1Sq / rySq);
		// Example: end points (0,0) and (10,0) with rx = ry = 2 give x1 = -5 and y1 = 0. Then
		// lambda = 25/4 = 6.25, so both radii grow by sqrt(6.25) = 2.5 to 5, exactly half the
		// distance.
		if (lambda > 1)
		{
			radX *= Math.sqrt(lambda);
			radY *= Math.sqrt(lambda);
			rxSq = radX * radX;
			rySq = radY * radY;
		}

		// Step 2: the centre in the rotated frame. Rounding can make the radicand slightly negative.
		double sign = (largeArcFlag == sweepFlag) ? -1 : 1;
		// The denominator is zero only when x1 and y1 are both zero, which means equal end points,
		// already returned above. After the scaling step the numerator is zero, so in the example
		// the centre falls on the midpoint (5,0).
		double sq = ((rxSq * rySq) - (rxSq * y1Sq) - (rySq * x1Sq)) / ((rxSq * y1Sq) + (rySq * x1Sq));
		double coef = sign * Math.sqrt(Math.max(sq, 0));
		double cx1 = coef * ((radX * y1) / radY);
		double cy1 = coef * -((radY * x1) / radX);

		// Step 3: the centre in user space.
		double cx = ((lastX + x) / 2.0) + ((cos * cx1) - (sin * cy1));
		double cy = ((lastY + y) / 2.0) + ((sin * cx1) + (cos * cy1));

		// Step 4: start angle and signed sweep, on the unit circle.
		double ux = (x1 - cx1) / radX;
		double uy = (y1 - cy1) / radY;
		double vx = (-x1 - cx1) / radX;
		double vy = (-y1 - cy1) / radY;
		double angleStart = Math.atan2(uy, ux);
		double angleExtent = Math.atan2((ux * vy) - (uy * vx), (ux * vx) + (uy * vy));
		// atan2 gives an extent in (-pi, pi], and the sweep flag then fixes its sign. For example,
		// an extent of pi/2 with sweepFlag false becomes -3pi/2.
		if (!sweepFlag && angleExtent > 0)
		{
			angleExtent -= 2 * Math.PI;
		}
		else if (sweepFlag && angleExtent < 0)
		{
			angleExtent += 2 * Math.PI;
		}

		// Each piece of a unit circle is one cubic whose handles are k long.
		int segments = (int) Math.ceil(Math.abs(angleExtent) / (Math.PI / 2) - 1e-9);
		// Fewer than one piece happens only for an extent within 1e-9 of zero, which is drawn as a
		// straight line.
		if (segments < 1)
		{
			out.lineTo(x, y);
			return;
		}
		double step = angleExtent / segments;
		// For a quarter circle, step = pi/2 gives k = 4/3 * tan(pi/8), about 0.5523.
		double k = (4.0 / 3.0) * Math.tan(step / 4.0);

		float[] pts = new float[6];
		for (int i = 0; i < segments; i++)
		{
			double a0 = angleStart + (i * step);
			double a1 = a0 + step;
			double c0 = Math.cos(a0), s0 = Math.sin(a0);
			double c1 = Math.cos(a1), s1 = Math.sin(a1);

			// Handles and end point on the unit circle, then scaled, rotated and moved to the centre.
			double[] unit = { c0 - (k * s0), s0 + (k * c0), c1 + (k * s1), s1 - (k * c1), c1, s1 };
			for (int p = 0; p < 6; p += 2)
			{
				double ex = unit[p] * radX;
				double ey = unit[p + 1] * radY;
				// The unit-circle point is scaled by the radii, rotated by angle and moved to the
				// centre, the reverse of Step 1.
				pts[p] = (float) (cx + (cos * ex) - (sin * ey));
				pts[p + 1] = (float) (cy + (sin * ex) + (cos * ey));
			}

			// The last piece ends exactly on the requested point, free of rounding drift.
			if (i == segments - 1)
			{
				pts[4] = x;
				pts[5] = y;
			}
			out.cubicTo(pts[0], pts[1], pts[2], pts[3], pts[4], pts[5]);
		}
	}


	/**
	 * Formats with String.format before logging, so the arguments must match the format string.
	 */
	static void error(String fmt, Object... args)
	{
		Log.e(TAG, String.format(fmt, args));
	}


	static void warning(String fmt, Object... args)
	{
		Log.w(TAG, String.format(fmt, args));
	}


	static void debug(String fmt, Object... args)
	{
		Log.d(TAG, String.format(fmt, args));
	}
}
