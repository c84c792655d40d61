/*
 * Appends every element of an iterable to an ArrayAdapter, in iteration order.
 */
package unnamed;

import android.widget.ArrayAdapter;

public class AdapterUtils {
    public static void addAll(Iterable items, ArrayAdapter adapter) {
        for(Object item : items) {
            adapter.add(item);
        }
    }
}
