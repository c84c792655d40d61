/*
 * Reads and writes the remembered device MAC address under one fixed key of a KeyValueStore.
 */
package unnamed;

public class MacAddressStore {

    private KeyValueStore store;

    public MacAddressStore(KeyValueStore keyValueStore) {
        this.store = keyValueStore;
    }

    public final String getMacAddress() {
        // Returns an empty string when no address has been saved.
        return this.store.getString("PREFERENCE_MAC_ADDRESS", "");
    }

    public final void setMacAddress(String mac) {
        // Only staged; nothing is persisted until commit is called.
        this.store.putString("PREFERENCE_MAC_ADDRESS", mac);
    }

    public final void commit() {
        this.store.commit();
    }
}
