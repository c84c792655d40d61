/*
 * Listens for broadcasts on behalf of its owning PacketReceiver. When the intent's action equals
 * the owner's action, it wraps the "serviceData" bytes in a Packet and runs a new PacketTask with
 * it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {

    final PacketReceiver owner;

    ActionReceiver(PacketReceiver packetReceiver) {
        this.owner = packetReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(owner.action)) {
            // A new PacketTask is created for each broadcast, because an AsyncTask instance can be
            // executed only once.
            new PacketTask(owner).execute(new Packet(intent.getByteArrayExtra("serviceData")));
        }
    }
}
