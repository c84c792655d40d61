package unnamed;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/*
 * Calculate the bounding box of some text.
 */
class TextBounds extends TextElement
{
	float  posX, posY;
	/**
	 * Starts empty. RectF.union replaces an empty rectangle with the first non-empty one.
	 */
	RectF         bounds = new RectF();


	public TextBounds(SvgRenderer renderer, float x, float y)
	{
		super(renderer);
		posX = x;
		posY = y;
	}


	@Override
	public void render(String text)
	{
		if (owner.visible())
		{
			Rect r = new Rect();
			// getTextBounds is relative to the baseline origin, and the offset moves it to this
			// run's position.
			owner.state.fillPaint.getTextBounds(text, 0, text.length(), r);
			RectF textBounds = new RectF(r);
			textBounds.offset(posX, posY);
			// Combine the bounds of each text run
			bounds.union(textBounds);
		}
		// move to end point
		posX += owner.state.fillPaint.measureText(text);
	}


	@Override
	public boolean isValidChild(SvgObject child)
	{
		if ( (child instanceof TextPathElement))
		{
			TextPathElement tpathRef = (TextPathElement) child;
			SvgElementBase ref = child.document.findElementById(tpathRef.href);
			// A missing reference is logged and the child is rejected.
			if (ref == null)
			{
				SvgRenderer.error("TextPath path reference '%s' not found", tpathRef.href);
				return false;
			}

			// Get path for text to follow
			PathElement path = (PathElement) ref;
			// The bounds of the referenced path, after its own transform, stand in for the text
			// laid along it.
			Path textPath = new PathBuilder(owner, path.pathData).getPath();
			if (path.transform != null)
			{
				textPath.transform(path.transform);
			}
			// Get path bounds
			RectF pathBounds = new RectF();
			textPath.computeBounds(pathBounds, true);
			bounds.union(pathBounds);
			// False is returned in both branches, so text inside the textPath is never measured
			// separately.
			return false;  // Don't allow children of textPath
		}

		return true;
	}
}
