/*
 * Owns the single Bluetooth link to the meter and runs the threads that use it. Connecting runs on
 * a one-thread executor; when a socket opens, onSocketConnected starts a receiver thread, and its
 * exit marks the link as lost. Requests reach the link through onData and the shared message
 * queue. Replies are framed by readHeader and readPacket, which share the input stream and the
 * silence counter. The connected and settingUp flags and the receiver field are read by both the
 * service and the receiver thread, so the receiver is swapped under the service's lock.
 */
package pl.com.mirerio.afrmobile.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import pl.com.mirerio.afrmobile.R;

import unnamed.AppLog;
import unnamed.BluetoothClientBinder;
import unnamed.BroadcastActions;
import unnamed.ConnectTask;
import unnamed.ConnectionListener;
import unnamed.ConnectionManager;
import unnamed.DataReceiverTask;
import unnamed.ServiceMessage;

/**
 * Keeps the RFCOMM link to the meter: ConnectTask opens it, DataReceiverTask writes the queued
 * requests and broadcasts the replies, and the ConnectionListener callbacks report on it.
 */
public class BluetoothClientService extends Service implements ConnectionListener {

    private static final String TAG = "BluetoothClientService";
    /** Bytes 0 to 5 of a frame, up to the command; see Packet. */
    private static final int HEADER_LENGTH = 6;
    /** Empty polls, about 10 ms apart, after which a silent meter counts as lost. */
    private static final int READ_LIMIT = 300;

    /**
     * Set in onCreate and null until Android creates the service; MeterConnection takes its
     * listener from here.
     */
    private static BluetoothClientService instance;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds outgoing requests added by onData. It is cleared whenever a link closes or opens, so a
     * request is never written to a later link.
     */
    private final LinkedBlockingDeque<ServiceMessage> messageQueue = new LinkedBlockingDeque<ServiceMessage>();
    /**
     * A single thread, so connect attempts run one after another and two ConnectTasks never run at
     * once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread receiver;
    /**
     * Counts empty polls since the last reset. It is not reset when data arrives here, so polls
     * add up across calls until something resets it.
     */
    private short readCounter;
    /**
     * Volatile because onData, the receiver thread and the callbacks read it from different
     * threads.
     */
    private volatile boolean connected = false;
    /** Set while the Bluetooth module is set up after the meter did not answer. */
    private volatile boolean settingUp = false;

    public static BluetoothClientService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BluetoothClientBinder(this);
    }

    public void connect(String address) {
        // Allows the next missed reply on the new link to try module setup once more.
        settingUp = false;
        executor.execute(new ConnectTask(this, adapter.getRemoteDevice(address), null));
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Setting false closes the link and tells the main screen; the link itself sets true.
     */
    public void setConnected(boolean connected) {
        // Only false acts; true is ignored because onSocketConnected is what raises the flag.
        if (!connected) {
            closeLink();
            broadcastStateWithToast(this, "notConnected", getString(R.string.toast_notconnnected));
        }
    }

    /**
     * Stops the receiver and waits for it, so that it reads nothing more from the link.
     */
    private void stopReceiver() {
        Thread stopped;
        // Taken under the lock that onReceiverStopped also uses, so once receiver is null the
        // stopped thread's finally returns early instead of closing the link a second time.
        synchronized (this) {
            stopped = receiver;
            receiver = null;
        }
        // A receiver that calls in here through a callback must not join itself, or it would wait
        // forever.
        if (stopped != null && stopped != Thread.currentThread()) {
            stopped.interrupt();
            try {
                stopped.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so the caller still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void closeLink() {
        // Lowered first so onData stops queuing before the queue is emptied.
        connected = false;
        stopReceiver();
        messageQueue.clear();
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            AppLog.logError(TAG, "close() failed", e);
        }
    }

    /**
     * A receiver that stopped on its own lost the link.
     */
    private void onReceiverStopped(Thread thread) {
        // If stopReceiver already replaced or cleared the field, this stop was asked for and the
        // link is left alone. Only an unexpected exit closes it and broadcasts IO_ERROR.
        synchronized (this) {
            if (receiver != thread)
                return;
        }
        closeLink();
        broadcastState(this, BroadcastActions.IO_ERROR);
    }

    @Override
    public void onData(String name, byte[] serviceData) {
        // Requests made while there is no link are dropped, not kept for later.
        if (connected)
            messageQueue.add(new ServiceMessage(this, name, serviceData, null));
    }

    /**
     * True: the meter's handshake ended (the module set up, or the meter refused), so the link is
     * closed. False: no reply. The first time the Bluetooth module is set up on the open link; if
     * that fails too, the connection fails.
     */
    @Override
    public void onConnected(boolean connected) {
        // Trace: the first false on an open link sets settingUp and hands the socket to
        // ConnectionManager. A second false while settingUp is still set fails the connection. A
        // false with no link does nothing.
        if (connected) {
            closeLink();
        } else if (this.connected && !settingUp) {
            settingUp = true;
            // The receiver must stop first so that only one reader uses the socket's stream during
            // setup.
            stopReceiver();
            ConnectionManager.getInstance().connect(socket, this);
        } else if (this.connected) {
            settingUp = false;
            setConnected(false);
        }
    }

    @Override
    public void onReady(boolean ready) {
        // onReady(false), which MeterConnection.reset sends, changes nothing here.
        if (ready) {
            settingUp = false;
            broadcastState(this, BroadcastActions.CONNECTION_CONFIRMED);
        }
    }

    /**
     * The module is set up: connects again to the saved address.
     */
    @Override
    public void onStatus(String status) {
        executor.execute(new ConnectTask(this, adapter.getRemoteDevice(status), null));
    }

    @Override
    public void onClosed(boolean closed) {
        // The link itself is closed through onConnected and setConnected.
    }

    public static void setDevice(BluetoothClientService service, BluetoothDevice device) {
        service.device = device;
    }

    public static BluetoothDevice getDevice(BluetoothClientService service) {
        return service.device;
    }

    public static BluetoothAdapter getAdapter(BluetoothClientService service) {
        return service.adapter;
    }

    public static void setSocket(BluetoothClientService service, BluetoothSocket socket) {
        service.socket = socket;
    }

    public static BluetoothSocket getSocket(BluetoothClientService service) {
        return service.socket;
    }

    /**
     * Starts the receiver on the new link. When it stops by itself, the link is lost.
     */
    public static void onSocketConnected(final BluetoothClientService service) {
        // The task is built outside the lock; only the shared state below is changed under it.
        final DataReceiverTask task = new DataReceiverTask(service, null);
        synchronized (service) {
            // A new link starts with an empty queue and a full silence allowance of READ_LIMIT
            // polls.
            service.messageQueue.clear();
            service.readCounter = 0;
            // Raised before the thread starts, so requests can be queued as soon as the receiver
            // runs.
            service.connected = true;
            service.receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        // Runs whether the task returns or throws, so every exit of the receiver
                        // reaches onReceiverStopped.
                        service.onReceiverStopped(Thread.currentThread());
                    }
                }
            });
            // Started while the lock is held, so a thread that ends at once waits in
            // onReceiverStopped until receiver refers to it.
            service.receiver.start();
        }
    }

    public static void broadcastState(BluetoothClientService service, String action) {
        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(action));
    }

    public static void broadcastStateWithToast(BluetoothClientService service, String action, String message) {
        Intent intent = new Intent(action);
        // The text under serviceMessage is what the main screen shows as a toast.
        intent.putExtra("serviceMessage", message);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void setInputStream(BluetoothClientService service, InputStream inputStream) {
        service.inputStream = inputStream;
    }

    public static void setOutputStream(BluetoothClientService service, OutputStream outputStream) {
        service.outputStream = outputStream;
    }

    public static OutputStream getOutputStream(BluetoothClientService service) {
        return service.outputStream;
    }

    public static LinkedBlockingDeque<ServiceMessage> getMessageQueue(BluetoothClientService service) {
        return service.messageQueue;
    }

    public static void setReadCounter(BluetoothClientService service, short readCounter) {
        service.readCounter = readCounter;
    }

    /**
     * Starts a reply: empties out and reads the header into buffer and out. Returns -1 while the
     * header has not arrived.
     */
    public static int readHeader(BluetoothClientService service, ByteArrayOutputStream out, byte[] buffer,
                                 ServiceMessage message) throws IOException, InterruptedException {
        // Does not block: if fewer than 6 bytes are waiting it counts one empty poll and returns
        // -1 at once.
        if (!waitFor(service, HEADER_LENGTH, false))
            return -1;
        // Emptied so that out holds only the frame being read.
        out.reset();
        return read(service, out, buffer, 0, HEADER_LENGTH);
    }

    /**
     * Reads the rest of the reply whose header is in buffer. Returns the whole frame's length, or
     * -1 when there is no header.
     */
    public static int readPacket(BluetoothClientService service, ByteArrayOutputStream out, byte[] buffer,
                                 int headerLength, ServiceMessage message) throws IOException, InterruptedException {
        // Passes on readHeader's "no header yet".
        if (headerLength == -1)
            return -1;
        // Bytes 2-3 hold the payload length plus 3, and the frame is the payload plus 7 bytes.
        int packetLength = (((buffer[2] & 255) << 8) | (buffer[3] & 255)) + 4;
        // Example: bytes 2 and 3 holding 0x00 0x0A give 10 + 4 = 14 bytes, which is the 6 header
        // bytes plus 8 more. A stored value of 0 to 2 gives 6 bytes or fewer and is rejected, as
        // is any frame longer than buffer.
        if (packetLength <= headerLength || packetLength > buffer.length)
            throw new IOException("Bad frame length " + packetLength);
        // Blocking wait. It either returns true or throws once the silence limit is passed, so its
        // result is not checked.
        waitFor(service, packetLength - headerLength, true);
        return headerLength + read(service, out, buffer, headerLength, packetLength - headerLength);
    }

    /**
     * Polls until count bytes can be read, failing once the meter has been silent too long.
     */
    private static boolean waitFor(BluetoothClientService service, int count, boolean block)
            throws IOException, InterruptedException {
        while (service.inputStream.available() < count) {
            // Example: after READ_LIMIT empty polls without a reset, the 301st throws. When
            // blocking with 10 ms sleeps, that takes about 3 s.
            if (++service.readCounter > READ_LIMIT)
                throw new IOException("The meter does not answer");
            if (!block)
                return false;
            Thread.sleep(10);
        }
        return true;
    }

    private static int read(BluetoothClientService service, ByteArrayOutputStream out, byte[] buffer, int offset,
                            int count) throws IOException {
        // A single read may return fewer bytes than asked, so the loop continues until count bytes
        // are in buffer.
        for (int done = 0; done < count; ) {
            int n = service.inputStream.read(buffer, offset + done, count - done);
            if (n == -1)
                throw new IOException("The link is closed");
            done += n;
        }
        // Copied to out only after the whole piece has arrived.
        out.write(buffer, offset, count);
        return count;
    }
}
