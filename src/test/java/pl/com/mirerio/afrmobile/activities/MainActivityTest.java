/*
 * Runs MainActivity under Robolectric against StandInMeter. It checks the range buttons with their
 * highlight, scales and readings, state kept over recreation, the meter timer ending with its
 * view, and the picture cache. The cache tests cover rendering, reuse and rejection of a file
 * whose ids differ. launch resets the process, sets up the activity and idles so its startup work
 * lands. Helpers read the gauge's private fields by reflection, capture the text it draws and
 * sample pixels.
 */
package pl.com.mirerio.afrmobile.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static pl.com.mirerio.afrmobile.Fixtures.*;

import android.app.Activity;
import android.graphics.*;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidplot.xy.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.*;

import meter.StandInMeter;
import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.views.*;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File file;

    @Before
    public void launch() throws Exception {
        freshProcess();
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle(50);
        file = new File(activity.getFilesDir(), PictureCache.cacheFileName);
    }

    private float gauge(String field) {
        // Reads a private float field of the gauge view by name; the names used here are min, max
        // and value.
        return ReflectionHelpers.<Float>getField(activity.findViewById(R.id.analog_meter), field);
    }

    private void reads(String reading) throws Exception {
        waitFor(() -> activity.mIndicator.getText().toString().equals(reading), 5000);
    }

    private void press(int button, String reading) throws Exception {
        activity.findViewById(button).performClick();
        reads(reading);
    }

    /** The gauge's scale labels as it draws them, without the reading drawn last. */
    private String labels() {
        List<String> drawn = new ArrayList<>();
        // A Canvas subclass whose drawText records the text instead of drawing it; other drawing
        // still goes to the bitmap.
        activity.findViewById(R.id.analog_meter).draw(new Canvas(Bitmap.createBitmap(400, 400, ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The last string is the reading, so it is dropped. This needs at least one drawn text,
        // since subList(0, -1) throws.
        return String.join(" ", drawn.subList(0, drawn.size() - 1));
    }

    /** Only pressed is highlighted; the gauge and the plot span min..max; labels stand at their values. */
    private void assertRange(int pressed, float min, float max, SimpleXYSeries series, String labels) {
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3})
            assertEquals(id == pressed ? activity.getResources().getColor(R.color.filter) : 0,
                    ((DimmedImageButton) activity.findViewById(id)).getFilter());
        XYPlot plot = (XYPlot) activity.findViewById(R.id.plot);
        // The plot's calculated bounds are read only after calculateMinMaxVals has run, hence the
        // explicit call.
        plot.calculateMinMaxVals();
        assertEquals(Arrays.asList(min, max, min, max), Arrays.asList(gauge("min"), gauge("max"),
                plot.getCalculatedMinY().floatValue(), plot.getCalculatedMaxY().floatValue()));
        assertTrue(plot.getSeriesSet().contains(series));
        assertEquals(labels, labels());
    }

    /**
     * Pairs and saves the meter, sets StandInMeter.lambda and connects from the menu. The first
     * reading, 0.90, matches what the button1 range shows later in the test.
     */
    private void connect() throws Exception {
        pairMeter(true);
        StandInMeter.lambda = 900;
        shadowOf(activity).clickMenuItem(R.id.menu_bluetooth);
        reads("0.90");
    }

    @Test
    public void rangeButtonsSwitchHighlightScalesAndReading() throws Exception {
        connect();
        AfrSampler sampler = AfrSampler.getInstance();
        press(R.id.button2, "20.90");
        // Seven labels split the range into six equal steps: 22 / 6 is about 3.67, shown as 3.7,
        // then 7.33 is shown as 7.3, and so on.
        assertRange(R.id.button2, 0f, 22f, sampler.getO2Series(), "0.0 3.7 7.3 11.0 14.7 18.3 22.0");
        press(R.id.button3, "13.23");
        // Here each step is (18.9 - 10.5) / 6 = 1.4, giving 10.5, 11.9, 13.3 and so on.
        assertRange(R.id.button3, 10.5f, 18.9f, sampler.getAfrSeries(), "10.5 11.9 13.3 14.7 16.1 17.5 18.9");
        // The test first waits for the gauge to reach the AFR value, so the equality after
        // pressing button3 again means the reading stayed put.
        waitFor(() -> gauge("value") == sampler.getAfr(), 2000);
        activity.findViewById(R.id.button3).performClick();
        // idle(0) skips its timed loop and only drains the main looper once.
        idle(0);
        assertEquals("same range, same reading", sampler.getAfr(), gauge("value"), 0f);
        press(R.id.button1, "0.90");
        assertRange(R.id.button1, 0.7f, 1.3f, sampler.getLambdaSeries(), "0.7 0.8 0.9 1.0 1.1 1.2 1.3");
    }

    @Test
    public void pageRangeAndHighlightSurviveRecreation() throws Exception {
        connect();
        press(R.id.button2, "20.90");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle(50);

        // recreate builds a new activity, so the reference is replaced by the one get returns.
        activity = controller.recreate().get();
        idle(50);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertRange(R.id.button2, 0f, 22f, AfrSampler.getInstance().getO2Series(), "0.0 3.7 7.3 11.0 14.7 18.3 22.0");
        StandInMeter.o2 = 150;
        reads("15.00");
        pager.setCurrentItem(0); // back on the meter page the gauge follows again
        waitFor(() -> gauge("value") == 15f, 2000);
    }

    /** The meter page's timer ends with its view, so turning the screen leaves no thread behind. */
    @Test
    public void meterTimerEndsWithItsView() throws Exception {
        // Only threads missing from this snapshot are checked, so the timer started in launch is
        // excluded, and the recreated activity's timer is the one that must end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        controller.recreate();
        idle(50);
        controller.pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer") && !before.contains(thread)) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
    }

    /** Mid-top of the view, drawn by its parent. */
    private static int pixel(Activity screen, int id) {
        View view = screen.findViewById(id), parent = (View) view.getParent();
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), ARGB_8888);
        parent.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 4);
    }

    private static PictureCache nextStart() {
        // Clearing the singleton makes getInstance build a new cache, as the next app start would.
        ReflectionHelpers.setStaticField(PictureCache.class, "instance", null);
        return PictureCache.getInstance();
    }

    private Map cached() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Map) in.readObject();
        }
    }

    /** As the app does at its first start. */
    private Map firstStart() throws Exception {
        // Deleting the file first means what save writes does not come from an earlier file, and
        // the map read back is that first-start content.
        file.delete();
        nextStart().save();
        return cached();
    }

    @Test
    public void picturesAreRenderedCachedAndShown() throws Exception {
        firstStart();
        nextStart(); // the pictures now come from graphics.ac only
        activity = controller.recreate().get();
        idle(50);
        // Each button is sampled at its middle, a quarter of the way down, against exact ARGB
        // values, so any change to the pictures or the filter changes them.
        assertEquals("#1565C0 under the filter", 0xff0d8d95, pixel(activity, R.id.button1));
        assertEquals(0xff6a1b9a, pixel(activity, R.id.button2));
        assertEquals(0xffc62828, pixel(activity, R.id.button3));

        pairMeter(false); // Bluetooth on: the buttons are shown
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Activity bluetooth = Robolectric.buildActivity(BluetoothSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(50);
        assertEquals(0xff0277bd, pixel(bluetooth, R.id.scan_devices_button));
        assertEquals(0xff37474f, pixel(bluetooth, R.id.openSettings));
        // Disabling the button must change its sampled pixel, so the disabled state is drawn
        // differently.
        bluetooth.findViewById(R.id.scan_devices_button).setEnabled(false);
        assertNotEquals(0xff0277bd, pixel(bluetooth, R.id.scan_devices_button));
    }

    @Test
    public void pictureCacheDropsAFileWithOtherIds() throws Exception {
        Map<Integer, Object> good = firstStart();
        // Each pass writes a file whose key set differs from the good one. One pass removes key 0
        // where present and the other removes button_o2, and both add an entry under button_o2 +
        // 1.
        for (int drop : new int[] {0, ResourceIds.button_o2}) {
            Map other = new HashMap<>(good);
            other.remove(drop);
            other.put(ResourceIds.button_o2 + 1, good.get(ResourceIds.button_o2));
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(other);
            }
            PictureCache cache = nextStart();
            // The cache built from such a file returns null for button_afr, and saving it writes a
            // file whose keys again equal the good set.
            assertNull(cache.getPicture(ResourceIds.button_afr));
            cache.save();
            assertEquals(good.keySet(), cached().keySet());
        }
    }
}
