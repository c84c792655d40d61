/*
 * Pairs a fake device named "AFR meter", launches MainActivity, saves a screenshot, then clicks
 * the action bar's menu_bluetooth item and saves a second screenshot after about three seconds.
 */
package meter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.activities.MainActivity;

import unnamed.KeyValueStoreFactory;
import unnamed.MacAddressStore;

/**
 * STAND-IN for the Android system, to start the app here: `mvn -B test -Dtest=StartApp`.
 * Robolectric creates MainApplication from the manifest and, with -Drobolectric.bindRealServices
 * (pom.xml), creates BluetoothClientService and hands its binder to the app when the app binds
 * it. This pairs the stand-in meter, launches MainActivity and writes target/start.png, then
 * presses Connect as a user would and writes target/connected.png once readings arrive.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BluetoothDevice meter = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(meter).setName("AFR meter");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(meter));
        MacAddressStore store = new MacAddressStore(
                KeyValueStoreFactory.create(RuntimeEnvironment.getApplication(), MacAddressStore.class.getName()));
        store.setMacAddress(meter.getAddress());
        store.commit();
        StandInMeter.lambda = 950;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        screenshot(activity, "start.png");

        activity.findViewById(android.support.v7.appcompat.R.id.action_bar)
                .findViewById(R.id.menu_bluetooth).performClick();
        idle(3000);
        screenshot(activity, "connected.png");
    }

    /** Runs the main looper, frames included, for about ms milliseconds while the app's threads work. */
    private static void idle(long ms) throws InterruptedException {
        // On a device the main looper runs by itself; here main-thread work and frames advance
        // only inside this loop, in 20 ms scheduler steps each matched by 20 ms of real sleep so
        // the app's background threads can progress.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp wrote " + file.getAbsolutePath());
    }
}
