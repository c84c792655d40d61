package unnamed;

import android.graphics.Path;

/*
 * Renders a contiguous sequence of text along a path
 */
class PathTextSequence extends TextSequence
{
	private Path path;

	final SvgRenderer owner3;


	public PathTextSequence(SvgRenderer renderer, Path path, float x, float y)
	{
		super(renderer, x, y);
		owner3 = renderer;
		this.path = path;
	}


	@Override
	public void render(String text)
	{
		if (owner3.visible())
		{
			if (owner3.state.fillEnabled)
			{
				// baseX and baseY are used as the horizontal and vertical offsets along the path.
				owner3.canvas.drawTextOnPath(text, path, baseX, baseY, owner3.state.fillPaint);
			}
			if (owner3.state.strokeEnabled)
			{
				owner3.canvas.drawTextOnPath(text, path, baseX, baseY, owner3.state.strokePaint);
			}
		}

		// The advance happens even when the text is hidden, so later runs keep their place. It is
		// measured with the fill paint.
		baseX += owner3.state.fillPaint.measureText(text);
	}
}
