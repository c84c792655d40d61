/*
 * Runs the adapter handshake for ConnectionManager in the background and reports the outcome on
 * the UI thread. The background step writes a one-byte wake-up three times, half a second apart,
 * then waits up to about a second for at least six reply bytes. If the reply passes the check at
 * offsets 2 and 3, it sends two AT configuration commands and sets the manager's ready flag. Based
 * on that flag, the result step either closes the streams and socket, reports onConnected(true)
 * and passes the saved MAC address to onStatus, or reports onConnected(false).
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pl.com.mirerio.afrmobile.MainApplication;

class ObdHandshakeTask extends AsyncTask<Void, Void, Void> {
    final ConnectionManager manager;
    final BluetoothSocket socket;

    ObdHandshakeTask(ConnectionManager connectionManager, BluetoothSocket bluetoothSocket) {
        this.manager = connectionManager;
        this.socket = bluetoothSocket;
    }

    protected Void handshake(Void... voids) {
        // One read of the reply is limited to these 64 bytes.
        byte[] bytesRead = new byte[64];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] wakeUp = new byte[]{(byte) 33};
        // Write or sleep failures are only logged, and the code still goes on to wait for a reply.
        try {
            ConnectionManager.outputStream.write(wakeUp);
            Thread.sleep(500);
            ConnectionManager.outputStream.write(wakeUp);
            Thread.sleep(500);
            ConnectionManager.outputStream.write(wakeUp);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            int i = 0;
            // Polls every 10 ms. After 100 polls, about one second, without six bytes available,
            // it returns with ready still false, so the result step reports onConnected(false).
            while (ConnectionManager.inputStream.available() < 6) {
                Thread.sleep(10);
                i++;
                if (i == 100) {
                    return null;
                }
            }
            // A single read takes whatever is available, up to 64 bytes, and only that count is
            // kept.
            byteArrayOutputStream.write(bytesRead, 0, ConnectionManager.inputStream.read(bytesRead));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Copies the received bytes back to the start of bytesRead. If nothing was read, the array
        // stays zeroed and the check below fails.
        System.arraycopy(byteArrayOutputStream.toByteArray(), 0, bytesRead, 0, byteArrayOutputStream.size());
        // the reply carries "OK" at offset 2
        if (bytesRead[2] == (byte) 79 && bytesRead[3] == (byte) 75) {
            byteArrayOutputStream.reset();
            try {
                // Each command is terminated by a carriage return.
                ConnectionManager.outputStream.write("ATS520=57600\r".getBytes());
                ConnectionManager.outputStream.write("ATO\r".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // ready is set only once both writes went out.
            this.manager.ready = true;
        }
        return null;
    }

    /**
     * Called on the UI thread through onPostExecute, after the background step has finished.
     */
    protected void onHandshakeResult(Void result) {
        if (this.manager.ready) {
            try {
                // If any close throws, the rest of this try is skipped, including
                // onConnected(true), but the MAC lookup and onStatus below still run.
                ConnectionManager.outputStream.close();
                ConnectionManager.inputStream.close();
                this.manager.listener.onConnected(true);
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The address comes from the preferences file named after MacAddressStore's class
            // name, and is empty if none was saved.
            String macAddress = new MacAddressStore(KeyValueStoreFactory.create(MainApplication.getInstance().getApplicationContext(), MacAddressStore.class.getName())).getMacAddress();
            try {
                // The one-second pause happens on the UI thread, before onStatus.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.manager.listener.onStatus(macAddress);
            return;
        }
        // Reached when the wait for a reply timed out, the reply check failed, or a command write
        // failed.
        this.manager.listener.onConnected(false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return handshake(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onHandshakeResult(result);
    }
}
