package unnamed;

/*
 * Calculate the width of some text.
 */
class TextWidth extends TextElement
{
	public float  width = 0;


	TextWidth(SvgRenderer renderer)
	{
		super(renderer);
	}


	@Override
	public void render(String text)
	{
		// Sums advance widths only. Visibility is not checked, so hidden runs still count.
		width += owner.state.fillPaint.measureText(text);
	}
}
