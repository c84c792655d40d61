package unnamed;

import java.util.Locale;

/**
 * A utility class for scanning SVG attribute strings.
 */
public class StringScanner
{
	protected int pos;
	protected String text;


	/**
	 * @param input
	 *            String to be scanned
	 */
	public StringScanner(String input)
	{
		pos = 0;
		// Positions index the trimmed text. A null input throws NullPointerException.
		text = input.trim();
	}

 /* --------------------------------------- Character Scanners ---------------------------------------*/


	/**
	 * Return the next char and advance position.
	 * 
	 * @return the next char if there is one, otherwise null
	 */
	public Integer nextChar()
	{
		// Boxed so the end of input can be null instead of a sentinel char.
		return (pos == text.length()) ? null : (int) text.charAt(pos++);
	}


	/**
	 * Are we at end of string?
	 */
	public boolean isAtEnd()
	{
		return pos == text.length();
	}


	/**
	 * Is next char a letter?
	 */
	public boolean isAtLetter()
	{
		if (pos == text.length())
		{
			return false;
		}

		char c = text.charAt(pos);
		// Only ASCII letters count.
		return ( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
	}

	/*--------------------------------------- Low Level Scanners ---------------------------------------*/


	/**
	 * Advance to the next char, returning its int value. If already at end of string, return -1
	 */
	protected int advance()
	{
		// Moves one char and returns the char now under pos. At the last char it moves to the end
		// and returns -1.
		if (pos == text.length())
		{
			return -1;
		}

		pos++;
		return (pos < text.length()) ? text.charAt(pos) : -1;
	}


	protected boolean isWhitespace(int ch)
	{
		// Only these four characters count as whitespace.
		return (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t');
	}


	protected boolean isNewline(int ch)
	{
		return (ch == '\n' || ch == '\r');
	}


	/**
	 * Advances current pos over any white space
	 */
	public void skipWhitespace()
	{
		while (pos < text.length() && isWhitespace(text.charAt(pos)))
		{
			++pos;
		}
	}


	/**
	 * Advances current pos over any white space, then over a comma and any white space after it.
	 * 
	 * @return true if comma found and skipped, otherwise false.
	 */
	public boolean skipCommaWhitespace()
	{
		skipWhitespace();
		if (pos != text.length() && text.charAt(pos) == ',')
		{
			++pos;
			skipWhitespace();
			return true;
		}

		return false;
	}


	/**
	 * @return end index of the longest substring from the current position that forms a number. Pos is not
	 *         advanced.
	 */
	private int scanNumberLength()
	{
		int ch;
		int start = pos;
		int end = pos;

		// A lone sign or exponent marker never extends end: "1e5" gives 3, "1e" gives 1, "-" gives
		// pos. ".5" and "5." are both accepted.
		if (isAtEnd())
		{
			return pos;
		}

		// Leading sign
		ch = text.charAt(pos);
		if (ch == '-' || ch == '+')
		{
			ch = advance();
		}

		// First series of digits from a number 0 or greater than 0
		if (Character.isDigit(ch))
		{
			end = pos + 1;
			ch = advance();
			while (Character.isDigit(ch))
			{
				end = pos + 1;
				ch = advance();
			}
		}

		// Fractional part
		if (ch == '.')
		{
			end = pos + 1;
			ch = advance();
			while (Character.isDigit(ch))
			{
				end = pos + 1;
				ch = advance();
			}
		}

		// Exponent part
		if (ch == 'e' || ch == 'E')
		{
			ch = advance();
			if (ch == '-' || ch == '+')
			{
				ch = advance();  // skip optional sign
			}
			if (Character.isDigit(ch))
			{
				end = pos + 1;
				ch = advance();
				while (Character.isDigit(ch))
				{
					end = pos + 1;
					ch = advance();
				}
			}
		}

		// return to start position
		pos = start;

		// pos has been restored to start; only the end index is reported.
		return end;
	}

	/*--------------------------------------- High Level Scanners ---------------------------------------*/


	/**
	 * Scan forwards to find the end of the next token. The next token is any text up to the next whitespace.
	 * Pos is advanced over the token.
	 * 
	 * @return the next token
	 */
	public String scanToken()
	{
		// The token stops at a space or any other whitespace.
		return scanUntilChar(' ');
	}


	public String scanUntilChar(char delimiter)
	{
		if (isAtEnd())
		{
			return null;
		}

		char c = text.charAt(pos);
		// Returns null, not an empty string, at the end of input or when sitting on whitespace or
		// the delimiter.
		if (isWhitespace(c) || c == delimiter)
		{
			return null;
		}

		int start = pos;
		int ch = advance();
		while (ch != -1 && ch != delimiter && !isWhitespace(ch))
		{
			ch = advance();
		}

		return text.substring(start, pos);
	}


	/**
	 * Similar to scanToken, but does not advance position
	 */
	public String peekToken()
	{
		int current = pos;

		// Unlike scanToken, this returns "" at the end of input and stops only at whitespace.
		while (!isAtEnd() && !isWhitespace(text.charAt(pos)))
		{
			pos++;
		}

		String result = text.substring(current, pos);
		pos = current;
		return result;
	}


	/**
	 * Scan for a run of lowercase or uppercase letters followed by optional white space and '('. Current pos is
	 * advanced past the '('.
	 * 
	 * @return the letters found. If null, pos is not advanced.
	 */
	public String parseFunctionName()
	{
		if (isAtEnd())
		{
			return null;
		}

		int current = pos;
		int ch = text.charAt(pos);
		// Zero letters are allowed, so a bare "(" yields an empty name.
		while ( (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
		{
			ch = advance();
		}
		int finish = pos;
		while (isWhitespace(ch))
		{
			ch = advance();
		}

		if (ch == '(')
		{
			pos++;
			return text.substring(current, finish);
		}

		// On failure pos is restored, including any whitespace that was skipped.
		pos = current;
		return null;
	}


	/**
	 * Scan for a quoted string. The string must be enclosed in either single or double quotes to be accepted.
	 * 
	 * @return quoted string value
	 */
	public String parseQuoted()
	{
		if (isAtEnd())
		{
			return null;
		}

		int start = pos;
		char terminator = text.charAt(pos);

		if (terminator != '\'' && terminator != '"')
		{
			return null;
		}

		int ch = advance();
		// There is no escape handling; the first matching quote ends the string.
		while (ch != -1 && ch != terminator)
		{
			ch = advance();
		}

		// An unterminated quote restores pos and returns null. "'ab'" returns ab, with pos after
		// the closing quote.
		if (ch == -1)
		{
			pos = start;
			return null;
		}

		pos++;
		String result = text.substring(start + 1, pos - 1);
		return result;
	}


	/**
	 * Parse the current position for a number, advancing over it and returning the scanned value. Current position is
	 * also advanced.
	 * 
	 * @return a floating-point number, or null if not found.
	 */
	public Float parseFloat()
	{
		int numLen = scanNumberLength();

		// No digits were found, so nothing is consumed.
		if (numLen == pos)
		{
			return null;
		}

		String numstr = text.substring(pos, numLen);
		// Values too large for float become Infinity rather than throwing.
		float num = Float.parseFloat(numstr);
		pos = numLen;
		return num;
	}


	/**
	 * Similar to parseFloat(), only it skips any leading comma or white space. If there's a leading comma, it will only
	 * be skipped if a number follows.
	 * 
	 * @return any floating-point value found
	 */
	public Float tryParseFloat()
	{
		int p = pos;

		// The comma and whitespace stay consumed only when a number follows; otherwise pos goes
		// back.
		skipCommaWhitespace();
		Float f = parseFloat();
		if (f == null)
		{
			pos = p;
		}
		return f;
	}


	/**
	 * Returns null if default_ is null; otherwise skips any comma or white space and parses a number.
	 * 
	 * @return a scalar value
	 */
	public Float parseOptionalFloat(Object default_)
	{
		// default_ is only tested for null, and its value is never returned. A comma is consumed
		// even if no number follows.
		if (default_ == null)
		{
			return null;
		}

		skipCommaWhitespace();
		return parseFloat();
	}


	/**
	 * Parse the current position for a length value, advancing over it and returning the scanned value.
	 * <p/>
	 * Current position is also advanced.
	 * 
	 * @return a length value, or null if not found.
	 */
	public Length parseLength()
	{
		Float scalar = parseFloat();
		if (scalar == null)
		{
			return null;
		}

		Unit unit = parseUnit();
		if (unit == null)
		{
			// If no unit provided, use px
			unit = Unit.px;
		}

		return new Length(scalar, unit);
	}


	/**
	 * Parse current position for a unit value and advance over it.
	 * 
	 * @return units enum value
	 */
	public Unit parseUnit()
	{
		if (isAtEnd())
		{
			return null;
		}

		char c = text.charAt(pos);
		if (c == '%')
		{
			pos++;
			return Unit.percent;
		}

		// Two-letter units are matched against the Unit constant names after lowercasing. An
		// unknown unit leaves pos unmoved.
		if (pos > text.length() - 2)
		{
			return null;
		}

		String u = text.substring(pos, pos + 2).toLowerCase(Locale.US);
		try
		{
			Unit result = Unit.valueOf(u);
			pos += 2;
			return result;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}


	/**
	 * Check whether the next characters are the same as str. If so, skip over those characters. If not, pos is not
	 * advanced.
	 * 
	 * @param str
	 *            to match
	 * @return true if str matched and skipped
	 */
	public boolean consumeString(String str)
	{
		int len = str.length();

		// The bounds check comes first, so substring is never called past the end.
		boolean matched = ( (pos <= text.length() - len) && text.substring(pos, pos + len).equals(str));

		if (matched)
		{
			pos += len;
		}

		return matched;
	}


	/**
	 * Scan for a single-digit numerical value and return a boolean for it. SVG uses it for certain boolean values where
	 * whitespace or commas are not required as separators, but there's a single digit instead.
	 */
	public Boolean parseFlag()
	{
		// Reads exactly one char: "10" returns true and leaves the '0' for the next read.
		if (pos != text.length())
		{
			char ch = text.charAt(pos);
			if (ch == '0' || ch == '1')
			{
				pos++;
				return ch == '1';
			}
		}
		return null;
	}


	/**
	 * Check whether the next char is the same as ch. If so, skip over that character. If not, pos is not advanced.
	 */
	public boolean consumeChar(char ch)
	{
		boolean result = (pos < text.length() && text.charAt(pos) == ch);
		if (result)
		{
			pos++;
		}
		return result;
	}


	/**
	 * Scan for the optional Boolean value specified in certain SVG attributes
	 */
	public Boolean parseOptionalBoolean(Object default_)
	{
		if (default_ == null)
		{
			return null;
		}

		skipCommaWhitespace();
		return parseFlag();
	}


	/**
	 * @return whatever is left after the current position
	 */
	public String remainder()
	{
		if (isAtEnd())
		{
			// Returns null at the end of input, not "".
			return null;
		}

		int start = pos;

		// Skip to end
		pos = text.length();
		String result = text.substring(start);
		return result;
	}
}
