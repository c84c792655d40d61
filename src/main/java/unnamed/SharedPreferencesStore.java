/*
 * KeyValueStore backed by a private SharedPreferences file. Puts go to a single editor created at
 * construction, commit writes them to disk synchronously, and reads come straight from the
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesStore implements KeyValueStore {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    SharedPreferencesStore(Context context, String fileName) {
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    @Override
    public void commit() {
        // The boolean success result of the synchronous commit is not used.
        this.editor.commit();
    }

    @Override
    public void putString(String key, String value) {
        // Only staged; getString keeps returning the old value until commit is called.
        this.editor.putString(key, value);
    }

    @Override
    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }
}
