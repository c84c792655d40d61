package unnamed;

/*
 * Renders a contiguous sequence of text.
 */
class TextSequence extends TextElement
{
	public float  baseX, baseY;

	final SvgRenderer owner2;


	public TextSequence(SvgRenderer renderer, float x, float y)
	{
		super(renderer);
		owner2 = renderer;
		baseX = x;
		baseY = y;
	}


	@Override
	public void render(String text)
	{
		 SvgRenderer.debug("TextSequence render");
		// Fill is drawn before stroke, so the outline ends up on top of the fill.
		if (owner2.visible())
		{
			if (owner2.state.fillEnabled)
			{
				owner2.canvas.drawText(text, baseX, baseY, owner2.state.fillPaint);
			}
			if (owner2.state.strokeEnabled)
			{
				owner2.canvas.drawText(text, baseX, baseY, owner2.state.strokePaint);
			}
		}

		// Advances even when hidden, and always uses the fill paint's width.
		baseX += owner2.state.fillPaint.measureText(text);
	}
}
