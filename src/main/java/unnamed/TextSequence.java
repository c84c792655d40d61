/*
 * Draws each run at (baseX, baseY), with fill and then stroke where enabled and visible. baseX
 * then moves right by the fill paint's measured width, even when hidden, so consecutive runs line
 * up.
 */
package unnamed;

/*
 * Renders a contiguous sequence of text.
 */
class TextSequence extends TextElement
{
	public float  baseX, baseY;


	public TextSequence(SvgRenderer renderer, float x, float y)
	{
		super(renderer);
		baseX = x;
		baseY = y;
	}


	@Override
	public void render(String text)
	{
		 SvgRenderer.debug("TextSequence render");
		if (owner.visible())
		{
			if (owner.state.fillEnabled)
			{
				owner.canvas.drawText(text, baseX, baseY, owner.state.fillPaint);
			}
			if (owner.state.strokeEnabled)
			{
				owner.canvas.drawText(text, baseX, baseY, owner.state.strokePaint);
			}
		}

		baseX += owner.state.fillPaint.measureText(text);
	}
}
