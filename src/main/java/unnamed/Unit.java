package unnamed;

/**
 * SVG length units. The constant names are the lowercase unit suffixes, so StringScanner can look
 * a two-letter unit up with Unit.valueOf; '%' maps to percent.
 */
public enum Unit
{
	px,
	em,
	ex,
	in,
	cm,
	mm,
	pt,
	pc,
	percent
}
