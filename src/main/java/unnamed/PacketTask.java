/*
 * Delivers one Packet to its owner's onPacket on an AsyncTask background thread; only the first
 * packet given to execute is used.
 */
package unnamed;

import android.os.AsyncTask;

class PacketTask extends AsyncTask<Packet, Void, Void> {
    final PacketReceiver owner;

    PacketTask(PacketReceiver packetReceiver) {
        this.owner = packetReceiver;
    }

    protected Void dispatch(Packet... packets) {
        this.owner.onPacket(packets[0]);
        return null;
    }

    @Override
    protected Void doInBackground(Packet[] packets) {
        return dispatch(packets);
    }
}
