/*
 * Keeps one shared sampler that, once started, has a timer send a recorder-frame request to the
 * connection listener every samplePeriod milliseconds. Replies come back through onPacket, which
 * decodes mode, lambda and O2 and derives AFR from a stoichiometric ratio picked by fuel type. It
 * then appends the values to three rolling series and broadcasts DATA_UPDATED. All mutable data
 * lives in one SamplerState, which the getters expose for display. stop cancels the timer and
 * zeroes the latest readings but keeps the series.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;

import com.androidplot.xy.SimpleXYSeries;

import java.nio.ByteBuffer;
import java.util.Timer;

import pl.com.mirerio.afrmobile.MainApplication;
import pl.com.mirerio.afrmobile.activities.MainActivity;
import pl.com.mirerio.afrmobile.services.BluetoothClientService;

public class AfrSampler extends PacketReceiver {

    /**
     * Created lazily on the first getInstance call and bound to the BluetoothClientService
     * instance.
     */
    private static AfrSampler instance;
    private SamplerState state = new SamplerState();

    private AfrSampler(ConnectionListener connectionListener) {
        super(connectionListener, BroadcastActions.SAMPLER);
    }

    public static AfrSampler getInstance() {
        if (instance == null) {
            instance = new AfrSampler(BluetoothClientService.getInstance());
        }

        return instance;
    }

    @Override
    protected void onPacket(Packet packet) {
        // Only recorder-frame replies are handled; packets with any other command are ignored.
        if(packet.getCommand() == IncomingCommand.POLECENIE_WYSLIJ_RAMKE_REJESTRATORA_ODP.code) {
            // Fuel types 1 to 6 each select a ratio, and any other value falls back to 14.7, the
            // same as type 1. For example, type 3 with lambda 1.0 gives an AFR of 17.2.
            switch (MainActivity.fuelType) {
                case 1:
                    state.stoichRatio = 14.7f;
                    break;
                case 2:
                    state.stoichRatio = 15.5f;
                    break;
                case 3:
                    state.stoichRatio = 17.2f;
                    break;
                case 4:
                    state.stoichRatio = 14.6f;
                    break;
                case 5:
                    state.stoichRatio = 14.1f;
                    break;
                case 6:
                    state.stoichRatio = 9.7f;
                    break;
                default:
                    state.stoichRatio = 14.7f;
                    break;
            }

            // ByteBuffer reads are big-endian and absolute: mode is at byte 0, lambda is an int in
            // thousandths at offset 6, and O2 is a short in tenths at offset 10. The payload needs
            // at least 12 bytes. For example, 1020 gives lambda 1.02, and with ratio 14.7 that is
            // AFR 14.994.
            ByteBuffer byteBuffer = ByteBuffer.wrap(packet.getPayload());

            state.mode = byteBuffer.get(0);

            state.lambdaSeries.addLast(null, 0.001f*byteBuffer.getInt(6));
            state.lambda = 0.001f*byteBuffer.getInt(6);
            state.afrSeries.addLast(null, state.lambda*state.stoichRatio);
            state.afr = state.lambda*state.stoichRatio;
            state.o2Series.addLast(null, byteBuffer.getShort(10)*0.1f);
            state.o2 = byteBuffer.getShort(10)*0.1f;

            // The broadcast goes out before trimming, so receivers can briefly see maxSamples + 1
            // points.
            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent(BroadcastActions.DATA_UPDATED));

            // All three series grow together, so removing one point from each keeps them aligned
            // and at most maxSamples long.
            if(state.lambdaSeries.size() > state.maxSamples) {
                state.afrSeries.removeFirst();
                state.o2Series.removeFirst();
                state.lambdaSeries.removeFirst();
            }
        }
    }

    public int getMaxSamples() {
        return state.maxSamples;
    }

    /**
     * The running flag stops a second timer from being created. The first request fires
     * immediately, then one every samplePeriod ms.
     */
    public void start() {
        if(!state.running) {
            state.timer = new Timer();
            state.timer.schedule(new SamplerTask(this), 0, state.samplePeriod);
            state.running = true;
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why start builds a new one. The readings
     * are zeroed even if the sampler was not running.
     */
    public void stop() {
        if(state.running) {
            state.timer.purge();
            state.timer.cancel();
            state.running = false;
        }
        state.lambda = 0.0f;
        state.afr = 0.0f;
        state.o2 = 0.0f;
    }

    public SimpleXYSeries getLambdaSeries() {
        return state.lambdaSeries;
    }

    public SimpleXYSeries getO2Series() {
        return state.o2Series;
    }

    public SimpleXYSeries getAfrSeries() {
        return state.afrSeries;
    }

    public float getLambda() {
        return state.lambda;
    }

    public float getO2() {
        return state.o2;
    }

    public float getAfr() {
        return state.afr;
    }

    public short getMode() {return state.mode;}

}
