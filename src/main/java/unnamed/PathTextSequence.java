/*
 * Draws each text run along the path with the fill paint and then the stroke paint, each only if
 * enabled and the renderer is visible. baseX advances by the fill paint's width even when nothing
 * is drawn, so later runs keep their place.
 */
package unnamed;

import android.graphics.Path;

/*
 * Renders a contiguous sequence of text along a path
 */
class PathTextSequence extends TextSequence
{
	private Path path;


	public PathTextSequence(SvgRenderer renderer, Path path, float x, float y)
	{
		super(renderer, x, y);
		this.path = path;
	}


	@Override
	public void render(String text)
	{
		if (owner.visible())
		{
			if (owner.state.fillEnabled)
			{
				owner.canvas.drawTextOnPath(text, path, baseX, baseY, owner.state.fillPaint);
			}
			if (owner.state.strokeEnabled)
			{
				owner.canvas.drawTextOnPath(text, path, baseX, baseY, owner.state.strokePaint);
			}
		}

		baseX += owner.state.fillPaint.measureText(text);
	}
}
