/*
 * Process-wide singleton that starts the adapter handshake on a connected Bluetooth socket. It
 * stores the socket's streams in static fields that ObdHandshakeTask uses directly, remembers the
 * listener, and starts that task. The task then sets ready and reports through the listener.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionManager {

    private static ConnectionManager instance;

    /**
     * Static so that ObdHandshakeTask can reach the streams directly; each connect call overwrites
     * them.
     */
    static InputStream inputStream = null;
    static OutputStream outputStream = null;
    ConnectionListener listener;
    /**
     * Cleared at the start of each connect and set to true by ObdHandshakeTask after a successful
     * handshake.
     */
    boolean ready = false;

    private ConnectionManager() {
        instance = this;
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * If getting the streams fails, the error is logged, the listener hears onConnected(false) and
     * no handshake starts.
     */
    public void connect(BluetoothSocket bluetoothSocket, ConnectionListener listener) {
        ready = false;
        try {
            inputStream = bluetoothSocket.getInputStream();
            outputStream = bluetoothSocket.getOutputStream();
            // The listener is stored only after both streams were obtained; on failure, the
            // listener passed as the argument is called directly instead.
            this.listener = listener;
        } catch (IOException e) {
            e.printStackTrace();
            listener.onConnected(false);
            return;
        }
        try {
            // If reset fails, the error is only logged and the handshake still starts.
            inputStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The handshake runs off the calling thread, and its outcome comes back through the
        // listener.
        new ObdHandshakeTask(this, bluetoothSocket).execute((Void[]) null);
    }
}
