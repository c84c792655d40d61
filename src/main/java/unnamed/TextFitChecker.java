/*
 * Strategy that tests a text size against an available rectangle and returns a comparison-style
 * result.
 */
package unnamed;

import android.graphics.RectF;

public interface TextFitChecker {
    int checkFit(int size, RectF space);
}
