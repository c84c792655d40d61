/*
 * A mutable holder with one public int colour field and no behaviour of its own.
 */
package unnamed;

/**
 * What a fill or stroke is painted with: a plain ARGB colour.
 */
class PaintSpec
{
	public int colour;
}
