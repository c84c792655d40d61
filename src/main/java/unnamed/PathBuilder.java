/*
 * Turns an SVG path definition into an Android Path. The constructor has the definition enumerate
 * its commands back into this builder, and each command is appended to the Path. lastX and lastY
 * track the current point, because an arc is computed by SvgRenderer.appendArc from that start
 * point, and this builder is passed to it as the target.
 */
package unnamed;

import android.graphics.Path;

class PathBuilder implements PathInterface
{
	Path path;
	float lastX, lastY;
	final SvgRenderer owner;


	public PathBuilder(SvgRenderer renderer, PathDefinition path)
	{
		owner = renderer;
		this.path = new Path();
		path.enumerate(this);
	}


	public Path getPath()
	{
		return this.path;
	}


	@Override
	public void moveTo(float x, float y)
	{
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}


	@Override
	public void lineTo(float x, float y)
	{
		path.lineTo(x, y);
		lastX = x;
		lastY = y;
	}


	@Override
	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		path.cubicTo(x1, y1, x2, y2, x3, y3);
		lastX = x3;
		lastY = y3;
	}


	@Override
	public void quadTo(float x1, float y1, float x2, float y2)
	{
		path.quadTo(x1, y1, x2, y2);
		lastX = x2;
		lastY = y2;
	}


	@Override
	public void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y)
	{
		SvgRenderer.appendArc(lastX, lastY, rx, ry, xAxisRotation, largeArcFlag, sweepFlag, x, y, this);
		lastX = x;
		lastY = y;
	}


	@Override
	public void close()
	{
		// Closing leaves lastX and lastY at the last segment's end.
		path.close();
	}
}
