package unnamed;

/**
 * Minimal string key-value store. Implementations may stage puts until commit, as
 * SharedPreferencesStore does.
 */
public interface KeyValueStore {
    void commit();

    void putString(String key, String value);

    String getString(String key, String defValue);
}
