/*
 * Base resolver that reports no font as available and returns null for every typeface and bitmap
 * request; subclasses override these.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public abstract class FontResolver
{
	public boolean isFontAvailable(String fontName)
	{
		return false;
	}
	
	public Typeface loadTypeface(String basePath, int i, String fileExt)
	{
		return null;
	}

	public Bitmap loadBitmap(String imagePath)
	{
		return null;
	}
	
}
