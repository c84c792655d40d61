/*
 * Creates the KeyValueStore implementation: a SharedPreferencesStore backed by the preferences
 * file of the given name.
 */
package unnamed;

import android.content.Context;

public final class KeyValueStoreFactory {
    public static KeyValueStore create(Context context, String fileName) {
        return new SharedPreferencesStore(context, fileName);
    }
}
