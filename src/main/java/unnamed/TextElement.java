package unnamed;

/*
 * Base for handlers of contiguous sequences of text.
 */
abstract class TextElement
{
	final SvgRenderer owner;


	TextElement(SvgRenderer renderer)
	{
		owner = renderer;
	}


	/*
	 * Handle a string of text.
	 */
	public abstract void render(String str);


	/**
	 * The default accepts every child; subclasses override this to reject textPath children.
	 */
	public boolean isValidChild(SvgObject elem)
	{
		// Any child is allowed unless a subclass overrides this
		return true;
	}
}
