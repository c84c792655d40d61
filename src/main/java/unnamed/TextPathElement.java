package unnamed;

/**
 * A textPath element; href names the path the text follows.
 */
class TextPathElement extends SvgElementBase
{
	String href;
}
