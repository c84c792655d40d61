/*
 * Callbacks a connection reports to: received data with a name, connect and ready results, status
 * text, and closing.
 */
package unnamed;

public interface ConnectionListener {
    void onData(String name, byte[] serviceData);

    void onConnected(boolean connected);

    void onReady(boolean ready);

    void onStatus(String status);

    void onClosed(boolean closed);
}
