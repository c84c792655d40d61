/*
 * Small static helpers for looking up a map key by its value and reversing an int array in place.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public class CollectionUtils {
    /**
     * Scans the entries and returns the key of the first value that equals searched, in map
     * iteration order, or null if none does.
     */
    public static Object findKeyByValue(Map map, Object searched) {
        for(Map.Entry<Object, Object> entry : (Set<Map.Entry>)map.entrySet()) {
            if(entry.getValue().equals(searched)) {
                return entry.getKey();
            }
        }

        return null;
    }

    public static void reverse(int array[]) {
        // Swaps pairs from both ends toward the middle; for an odd length the centre stays put.
        for(int i = 0; i < array.length / 2; i++)
        {
            int temp = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = temp;
        }
    }
}
