/*
 * Holds the visibility flag of a drawing state. defaults returns a visible style, and clone
 * returns a field-by-field copy, which is a complete copy because the only field is a boolean.
 */
package unnamed;

/**
 * Style properties of the current drawing state. Only visibility is kept here.
 */
class Style implements Cloneable
{
	// False for display:none or visibility:hidden; such content is not drawn.
	public boolean visible;


	public static Style defaults()
	{
		Style def = new Style();
		def.visible = true;
		return def;
	}


	@Override
	protected Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable, because this class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}
}
