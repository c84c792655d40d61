/*
 * Timer task that builds one recorder-frame request packet per run and hands its bytes to the
 * sampler's listener.
 */
package unnamed;

import java.util.TimerTask;

class SamplerTask extends TimerTask {

    final AfrSampler sampler;

    SamplerTask(AfrSampler sampler) {
        this.sampler = sampler;
    }
    @Override
    public void run() {
        // The command is followed by a single zero payload byte, and the bytes are sent tagged
        // with BroadcastActions.SAMPLER.
        Packet wyslijRamke = new Packet(OutgoingCommand.POLECENIE_WYSLIJ_RAMKE_REJESTRATORA.code, (byte)0);

        sampler.listener.onData(BroadcastActions.SAMPLER, wyslijRamke.getBytes());

    }
}
