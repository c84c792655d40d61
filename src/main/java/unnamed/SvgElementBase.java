/*
 * Adds a package-visible id string to SvgObject, with no behaviour of its own.
 */
package unnamed;

/**
 * Base of SVG elements: an object that may carry an id.
 */
class SvgElementBase extends SvgObject
{
	String id;
}
