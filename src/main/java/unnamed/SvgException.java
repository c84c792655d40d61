/*
 * Checked exception that wraps an underlying cause together with a message.
 */
package unnamed;

public class SvgException extends Exception
{

	public SvgException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
