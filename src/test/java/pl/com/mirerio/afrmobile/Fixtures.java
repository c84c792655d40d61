/*
 * Shared Robolectric helpers for the activity tests. freshProcess clears the singletons and static
 * fields a real restart would lose, and pairMeter makes the shadow Bluetooth adapter report one
 * bonded meter. waitFor and idle advance the main looper while also giving background threads real
 * time. Tests call freshProcess first, in their @Before, and then pair and wait as needed.
 */
package pl.com.mirerio.afrmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import meter.StandInMeter;
import pl.com.mirerio.afrmobile.activities.MainActivity;
import pl.com.mirerio.afrmobile.services.BluetoothClientService;
import unnamed.AfrSampler;
import unnamed.ConnectionManager;
import unnamed.KeyValueStoreFactory;
import unnamed.MacAddressStore;
import unnamed.MeterConnection;

/**
 * Test helpers: a fresh process's static state, the paired meter, and waiting on the main looper
 * while the app's threads work.
 */
public final class Fixtures {

    public static final String METER = "00:11:22:33:44:55";

    private Fixtures() {
    }

    /** Robolectric keeps static fields between tests; a new process starts without them. */
    public static void freshProcess() {
        // The service's link is closed through its private closeLink before the singletons below
        // are cleared.
        if (BluetoothClientService.getInstance() != null)
            ReflectionHelpers.callInstanceMethod(BluetoothClientService.getInstance(), "closeLink");
        // The sampler is stopped before its field is nulled, since nulling it first would leave a
        // running instance unreachable.
        Object sampler = ReflectionHelpers.getStaticField(AfrSampler.class, "instance");
        if (sampler != null)
            ((AfrSampler) sampler).stop();
        ReflectionHelpers.setStaticField(AfrSampler.class, "instance", null);
        ReflectionHelpers.setStaticField(MeterConnection.class, "instanceRef", null);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "instance", null);
        // LocalBroadcastManager keeps its own singleton, so clearing it drops receivers registered
        // by earlier tests' activities.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MainActivity.fuelType = 1;
        MainActivity.currentPage = 0;
        MainActivity.plotPageSelected = false;
        StandInMeter.reset();
    }

    /** Bluetooth on, the meter bonded and, when save is true, saved as the chosen device. */
    public static BluetoothDevice pairMeter(boolean save) {
        BluetoothDevice meter = ShadowBluetoothDevice.newInstance(METER);
        shadowOf(meter).setName("AFR meter");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(meter));
        if (save) {
            MacAddressStore store = new MacAddressStore(
                    KeyValueStoreFactory.create(RuntimeEnvironment.getApplication(), MacAddressStore.class.getName()));
            store.setMacAddress(METER);
            store.commit();
        }
        return meter;
    }

    /** Runs the main looper, frames included, until condition holds; fails after ms. */
    public static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once. The deadline is tested before each 20 ms slice, so the total can run over ms by
        // about one slice.
        while (!condition.call()) {
            assertTrue("waited " + ms + " ms", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Runs the main looper, frames included, for about ms. */
    public static void idle(long ms) throws InterruptedException {
        // Each 10 ms step advances the looper's clock and also sleeps for real, so other threads
        // progress in step with posted work. With idle(0) the loop never runs and only the final
        // idle drains the looper.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
