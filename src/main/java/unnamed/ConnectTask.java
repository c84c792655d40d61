/*
 * Runs one connection attempt with a ten-second limit. It submits a ConnectCallable to a fresh
 * single-thread executor, broadcasts the "connecting" state, and waits on the future. On success
 * it broadcasts "connected" and starts MeterConnection. A timeout, an interruption or a failed
 * connect each broadcast "notConnected" with a toast. The constructor stores the target device on
 * the service, and ConnectCallable later reads it back from there.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.services.BluetoothClientService;

public class ConnectTask implements Runnable {
    final BluetoothClientService service;

    private ConnectTask(BluetoothClientService service, BluetoothDevice bluetoothDevice) {
        this.service = service;
        // Must happen before run, because ConnectCallable fetches the device through getDevice on
        // the executor thread.
        BluetoothClientService.setDevice(service, bluetoothDevice);
    }

    public ConnectTask(BluetoothClientService service, BluetoothDevice bluetoothDevice, AccessTag marker) {
        this(service, bluetoothDevice);
    }

    @Override
    public void run() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The task is submitted before the "connecting" broadcast, so the connect may already be
        // running when that state is announced.
        Future future = executor.submit(new ConnectCallable(this));
        try {
            BluetoothClientService.broadcastStateWithToast(this.service, "connecting", this.service.getString(R.string.toast_connnecting));
            // Waits at most 10000 ms. The returned toast string is not used here; success is taken
            // from the absence of an exception.
            future.get(10000, TimeUnit.MILLISECONDS);
            AppLog.logInfo("BluetoothClientService", "connected");
            BluetoothClientService.broadcastState(this.service, "connected");
            MeterConnection.getInstance().connect();
        } catch (TimeoutException e) {
            // A timeout gets its own "not connected" toast, while interruption and connect
            // failures share the generic error toast.
            BluetoothClientService.broadcastStateWithToast(this.service, "notConnected", this.service.getString(R.string.toast_notconnnected));
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up on this thread still sees the
            // interruption.
            Thread.currentThread().interrupt();
            BluetoothClientService.broadcastStateWithToast(this.service, "notConnected", this.service.getString(R.string.toast_error));
        } catch (ExecutionException e) {
            BluetoothClientService.broadcastStateWithToast(this.service, "notConnected", this.service.getString(R.string.toast_error));
        } finally {
            // shutdown refuses new tasks but lets the submitted one finish, so the worker thread
            // ends once connect returns or fails.
            executor.shutdown();
        }
    }
}
