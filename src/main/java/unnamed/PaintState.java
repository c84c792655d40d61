/*
 * Drawing state for SVG rendering: separate fill and stroke paints with their specs, defined and
 * enabled flags, and a style. Both paints start anti-aliased, with subpixel and kerned text in the
 * default typeface. A clone gets its own Paint objects and a cloned Style, while the spec objects
 * and owner stay shared with the original.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

class PaintState implements Cloneable
{
	public Paint  fillPaint;
	public PaintSpec fillSpec;
	public boolean fillDefined;
	public boolean fillEnabled;

	public Paint  strokePaint;
	public PaintSpec strokeSpec;
	public boolean strokeDefined;
	public boolean strokeEnabled;
	public Style     style;

	final SvgRenderer      owner;


	public PaintState(SvgRenderer renderer)
	{
		owner = renderer;

		fillPaint = new Paint();
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setTypeface(Typeface.DEFAULT);

		strokePaint = new Paint();
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setTypeface(Typeface.DEFAULT);

		style = Style.defaults();
	}


	@Override
	protected Object clone()
	{
		try
		{
			PaintState newObj = (PaintState) super.clone();
			newObj.style = (Style) style.clone();
			newObj.fillPaint = new Paint(fillPaint);
			newObj.strokePaint = new Paint(strokePaint);
			return newObj;
		}
		catch (CloneNotSupportedException e)
		{
			// Can't be reached while the class implements Cloneable, so it is rethrown as an error
			// instead of a checked exception.
			throw new InternalError(e.toString());
		}
	}
}
