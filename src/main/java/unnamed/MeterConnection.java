/*
 * Runs the connect handshake with the meter. connect queues a connect request through the listener
 * and starts a watchdog timer. onPacket handles the reply on the CONNECTION channel: it marks the
 * handshake done, parses the meter's settings, and then either starts AfrSampler and broadcasts
 * CONNECTED, or asks the listener to close the link and broadcasts CONNECT_FAILED. reset returns
 * all flags to their start.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.Timer;

import pl.com.mirerio.afrmobile.MainApplication;
import pl.com.mirerio.afrmobile.services.BluetoothClientService;

public final class MeterConnection extends PacketReceiver {

    /**
     * The listener is whatever BluetoothClientService.getInstance() returns at the first call,
     * which is null if the service does not exist yet.
     */
    private static WeakReference instanceRef;
    private EcuData settings = new EcuData();
    /**
     * Volatile, since it is reset here and may be used from the timer thread.
     */
    protected volatile int retries = 0;
    protected boolean connected = false;
    private boolean connecting = false;
    /**
     * Read by HandshakeTask on the timer thread to know the reply has come.
     */
    boolean handshakeDone = false;
    private Timer connectTimer;


    private MeterConnection(ConnectionListener connectionListener) {
        super(connectionListener, BroadcastActions.CONNECTION);
    }

    public static MeterConnection getInstance() {
        if(instanceRef == null) {
            instanceRef = new WeakReference<>(new MeterConnection(BluetoothClientService.getInstance()));
        }

        return (MeterConnection) instanceRef.get();
    }

    /**
     * Returns to the unconnected state and reports false to both onReady and onClosed.
     */
    public void reset() {
        handshakeDone = false;
        connected = false;
        retries = 0;
        connecting = false;
        listener.onReady(false);
        listener.onClosed(false);
    }

    @Override
    protected void onPacket(Packet packet) {
        // Other replies on this channel are ignored.
        if(packet.getCommand() == IncomingCommand.POLECENIE_POLACZ_ODP.code) {
            // Set first so the running HandshakeTask stops at its next tick even if parsing fails.
            handshakeDone = true;
            listener.onReady(true);
            listener.onClosed(true);
            // Sampling starts only if the settings in the reply parse; otherwise CONNECT_FAILED is
            // broadcast.
            if(getInstance().getSettings().parse(packet.getPayload())) {
                AfrSampler.getInstance().start();
                connected = true;
                LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent(BroadcastActions.CONNECTED));
            } else {
                // Makes the service close the link.
                listener.onConnected(true);
                LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent(BroadcastActions.CONNECT_FAILED));
            }
        }
    }

    public EcuData getSettings() {
        return settings;
    }
    public final boolean isConnected() { return connected; }

    public void connect() {
        // The watchdog of an earlier connection would otherwise go on counting against this one.
        if (connectTimer != null)
            connectTimer.cancel();
        // Cleared before sending so a flag left from an earlier connection cannot cancel the new
        // watchdog.
        handshakeDone = false;
        // The request is built as a Packet and sent as bytes under the CONNECTION name; the
        // service queues it only while its link is up, otherwise it is dropped.
        listener.onData(BroadcastActions.CONNECTION, new Packet(OutgoingCommand.POLECENIE_POLACZ.code, (byte)0, new byte[] {(byte) 0xDF}).getBytes());
        connectTimer = new Timer();
        // Watchdog checks every 200 ms and reports onConnected(false) after about 2 s without a
        // reply.
        connectTimer.schedule(new HandshakeTask(this), 0, 200);
    }

}
