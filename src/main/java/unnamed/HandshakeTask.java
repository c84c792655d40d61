/*
 * Timer task that watches for a completed handshake, stopping quietly on success or reporting a
 * failed connection after repeated misses.
 */
package unnamed;

import java.util.TimerTask;

class HandshakeTask extends TimerTask {

    private int ticks = 0;
    final MeterConnection manager;

    HandshakeTask(MeterConnection manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.handshakeDone) {
            cancel();
            return;
        }
        // ticks is 10 on the eleventh run without a handshake, which reports failure and cancels
        // the task.
        if (ticks == 10) {
            manager.listener.onConnected(false);
            cancel();
        }
        ticks++;
    }
}
