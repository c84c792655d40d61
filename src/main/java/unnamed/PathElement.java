/*
 * Plain data holder pairing recorded path data with an optional transform, with no behaviour of
 * its own.
 */
package unnamed;

import android.graphics.Matrix;

/**
 * A path element: its path data and an optional transform (null when there is none).
 */
class PathElement extends SvgElementBase
{
	PathDefinition pathData;
	Matrix         transform;
}
