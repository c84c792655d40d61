/*
 * Gives every node a link to its Document, whose id map answers findElementById. A null or empty
 * id returns null before the map is consulted.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Any node of an SVG document, knowing the document it belongs to.
 */
class SvgObject
{
	Document document;


	/**
	 * The elements of one SVG document, looked up by their id.
	 */
	static class Document
	{
		final Map<String, SvgElementBase> ids = new HashMap<String, SvgElementBase>();


		/**
		 * @return the element with this id, or null if there is none
		 */
		SvgElementBase findElementById(String id)
		{
			if (id == null || id.isEmpty())
			{
				return null;
			}
			return ids.get(id);
		}
	}
}
