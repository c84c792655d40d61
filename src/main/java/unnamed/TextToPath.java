/*
 * Collects text outlines into the caller's clip path instead of drawing them. For each visible
 * run, the fill paint's glyph outline at (posX, posY) is appended to clipPath, which is modified
 * in place. posX advances by the run's width whether or not the run is visible.
 */
package unnamed;

import android.graphics.Path;

class TextToPath extends TextElement
{
	public Path   clipPath;
	public float  posX, posY;


	public TextToPath(SvgRenderer renderer, float x, float y, Path p)
	{
		super(renderer);
		this.posX = x;
		this.posY = y;
		clipPath = p;
	}


	@Override
	public void render(String text)
	{
		if (owner.visible())
		{
			// Get the text outline
			Path textPath = new Path();
			owner.state.fillPaint.getTextPath(text, 0, text.length(), posX, posY, textPath);
			clipPath.addPath(textPath);
		}
		// Move to end point
		this.posX += owner.state.fillPaint.measureText(text);
	}


	// <textPath> children are not supported here.
	@Override
	public boolean isValidChild(SvgObject child)
	{
		if ( (child instanceof TextPathElement))
		{
			SvgRenderer.warning("Using <textPath> elements in a clip path is not supported.");
			return false;
		}

		return true;
	}
}
