/*
 * Before each test, connects MainActivity to StandInMeter at lambda 1000 thousandths and O2 209
 * tenths. The tests then check how AfrSampler's polling feeds the indicator, status item, gauge
 * and series, and that losing the meter ends the connection. Readings are set through
 * StandInMeter's static fields, and the gauge is read by reflection from analog_meter's value
 * field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.mirerio.afrmobile.Fixtures.idle;
import static pl.com.mirerio.afrmobile.Fixtures.waitFor;

import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.androidplot.xy.SimpleXYSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

import meter.StandInMeter;
import pl.com.mirerio.afrmobile.Fixtures;
import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AfrSamplerTest {

    private MainActivity activity;

    @Before
    public void connect() throws Exception {
        Fixtures.freshProcess();
        Fixtures.pairMeter(true);
        StandInMeter.lambda = 1000;
        StandInMeter.o2 = 209;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_bluetooth);
        // 1.00 is lambda 1000 thousandths shown to two decimals, and it shows that polling runs.
        waitFor(() -> "1.00".equals(indicator()), 5000);
    }

    private String indicator() {
        return activity.mIndicator.getText().toString();
    }

    private float gauge() {
        return ReflectionHelpers.<Float>getField(activity.findViewById(R.id.analog_meter), "value");
    }

    /**
     * Counts log entries between the first and the last 0x64. This equals the requests made only
     * while nothing else is logged between them.
     */
    private int requests() {
        return StandInMeter.received.lastIndexOf("0x64") - StandInMeter.received.indexOf("0x64");
    }

    @Test
    public void readsTheSelectedRangeEveryHundredMilliseconds() throws Exception {
        int before = requests();
        idle(1000);
        int asked = requests() - before;
        // Polling every 100 ms gives about 10 requests a second; the range 7 to 13 leaves room for
        // timing.
        assertTrue("asked " + asked + " times in a second", asked >= 7 && asked <= 13);

        // button2 shows O2, 209 tenths as 20.90; button3 shows AFR, lambda 1.000 times 14.7.
        activity.findViewById(R.id.button2).performClick();
        waitFor(() -> "20.90".equals(indicator()), 1000);
        activity.findViewById(R.id.button3).performClick();
        waitFor(() -> "14.70".equals(indicator()), 1000);

        // At lambda 0.500, a reading of 8.60 means fuelType 3 multiplies by 17.2 instead of 14.7.
        MainActivity.fuelType = 3;
        StandInMeter.lambda = 500;
        waitFor(() -> "8.60".equals(indicator()), 1000);
    }

    @Test
    public void theStatusItemShowsTheMetersMode() throws Exception {
        MenuItem status = MainActivity.getStatusMenuItem(activity);
        // The titles are listed in the order of the mode byte, 0 to 3.
        int[] titles = {R.string.menu_center_afr, R.string.menu_center_lambda, R.string.menu_center_o2, R.string.menu_center_manual};
        for (int mode = 0; mode < titles.length; mode++) {
            StandInMeter.mode = mode;
            String title = activity.getString(titles[mode]);
            waitFor(() -> status.getTitle().equals(title), 1000);
        }
    }

    @Test
    public void dropsAFrameWithAWrongChecksum() throws Exception {
        // Frames with a bad checksum carry lambda 1.5. The indicator still stays at 1.00, and no
        // series point lies near 1.5.
        StandInMeter.badChecksum = true;
        StandInMeter.lambda = 1500;
        idle(500);
        assertEquals("1.00", indicator());
        StandInMeter.lambda = 900;
        StandInMeter.badChecksum = false;
        waitFor(() -> "0.90".equals(indicator()), 1000);
        SimpleXYSeries series = AfrSampler.getInstance().getLambdaSeries();
        for (int i = 0; i < series.size(); i++)
            assertTrue(Math.abs(series.getY(i).floatValue() - 1.5f) > 0.01f);
    }

    @Test
    public void theGaugeAndThePlotFollowWhileTheirPageShows() throws Exception {
        View plot = activity.findViewById(R.id.plot);
        // While the gauge page shows, the plot gets no redraws. Once page 1 shows, a new reading
        // redraws the plot while the gauge stays at 1.0 instead of following lambda 0.8.
        waitFor(() -> Math.abs(gauge() - 1.0f) < 0.001f, 1000);
        shadowOf(plot).clearWasInvalidated();
        idle(300);
        assertFalse("the hidden plot is not redrawn", shadowOf(plot).wasInvalidated());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle(100);
        StandInMeter.lambda = 800;
        shadowOf(plot).clearWasInvalidated();
        waitFor(() -> shadowOf(plot).wasInvalidated(), 1000);
        idle(300);
        assertEquals("the hidden gauge keeps its value", 1.0f, gauge(), 0.001f);
    }

    @Test
    public void keepsTheLastThreeHundredSamples() {
        AfrSampler sampler = AfrSampler.getInstance();
        // Stopping the sampler keeps live frames out. Frame i carries lambda 1000+i thousandths
        // and O2 i tenths, and it passes through getBytes and back into a Packet before onPacket.
        sampler.stop();
        for (int i = 0; i < 350; i++) {
            ByteBuffer data = ByteBuffer.allocate(12).putInt(6, 1000 + i).putShort(10, (short) i);
            sampler.onPacket(new Packet(new Packet(IncomingCommand.POLECENIE_WYSLIJ_RAMKE_REJESTRATORA_ODP.code, (byte) 0, data.array()).getBytes()));
        }
        for (SimpleXYSeries series : new SimpleXYSeries[]{sampler.getLambdaSeries(), sampler.getAfrSeries(), sampler.getO2Series()})
            assertEquals(300, series.size());
        assertEquals(1.349f, sampler.getLambdaSeries().getY(299).floatValue(), 0.0001f);
        assertEquals(34.9f, sampler.getO2Series().getY(299).floatValue(), 0.001f);
        assertEquals(1.349f * 14.7f, sampler.getAfrSeries().getY(299).floatValue(), 0.001f);
    }

    @Test
    public void aSilentMeterOrABrokenLinkEndsTheConnection() throws Exception {
        // A silent meter must count as lost within 6000 ms. After reconnecting, a link broken from
        // the meter's side must count as lost within 2000 ms.
        StandInMeter.silent = true;
        assertLost(6000);

        StandInMeter.silent = false;
        shadowOf(activity).clickMenuItem(R.id.menu_bluetooth);
        waitFor(() -> MainActivity.getStatusMenuItem(activity).isVisible(), 5000);
        StandInMeter.breakLink();
        assertLost(2000);
    }

    /**
     * A lost link shows as the item back to Connect, the IO error toast, a hidden status item and
     * a log that stops growing.
     */
    private void assertLost(long ms) throws Exception {
        MenuItem bluetooth = MainActivity.getBluetoothMenuItem(activity);
        waitFor(() -> bluetooth.getTitle().equals(activity.getString(R.string.main_connect)), ms);
        assertEquals(activity.getString(R.string.main_io_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.getStatusMenuItem(activity).isVisible());
        int sent = StandInMeter.received.size();
        idle(300);
        assertEquals("the sampler stopped", sent, StandInMeter.received.size());
    }
}
