/*
 * Base for handlers of one broadcast action. Construction registers an ActionReceiver for that
 * action with the application's LocalBroadcastManager, and each matching broadcast reaches
 * onPacket through a PacketTask on a background thread.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import pl.com.mirerio.afrmobile.MainApplication;

public abstract class PacketReceiver {

    /**
     * The initializer runs before the constructor body, so the receiver exists by the time it is
     * registered.
     */
    private BroadcastReceiver receiver = new ActionReceiver(this);
    protected ConnectionListener listener;
    protected String action;

    protected abstract void onPacket(Packet packet);

    public PacketReceiver(ConnectionListener connectionListener, String action) {
        this.listener = connectionListener;
        this.action = action;
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).registerReceiver(this.receiver, new IntentFilter(action));
    }
}
