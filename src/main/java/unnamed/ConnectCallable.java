/*
 * Opens the Bluetooth link for a ConnectTask on its executor thread. It stops discovery, creates
 * an insecure RFCOMM socket to the device stored on the service, connects it, notifies the
 * service, and returns the text of the "connected" toast.
 */
package unnamed;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.services.BluetoothClientService;

class ConnectCallable implements Callable {
    final ConnectTask task;

    ConnectCallable(ConnectTask connectTask) {
        this.task = connectTask;
    }

    public String connect() throws IOException {
        // Discovery is cancelled first because an ongoing device discovery slows down an RFCOMM
        // connect on Android.
        BluetoothClientService.getAdapter(this.task.service).cancelDiscovery();
        // Serial Port Profile UUID
        BluetoothClientService.setSocket(this.task.service, BluetoothClientService.getDevice(this.task.service).createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        // Blocks until the link is up or throws an IOException, which ConnectTask receives as an
        // ExecutionException from the future.
        BluetoothClientService.getSocket(this.task.service).connect();
        BluetoothClientService.onSocketConnected(this.task.service);
        return this.task.service.getString(R.string.toast_connnected);
    }

    @Override
    public Object call() throws IOException {
        return connect();
    }
}
