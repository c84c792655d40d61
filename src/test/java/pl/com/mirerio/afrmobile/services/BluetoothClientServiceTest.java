/*
 * Drives MainActivity's Bluetooth menu item against StandInMeter, whose received log records what
 * the app sent. Each test starts from Fixtures.freshProcess and a newly built activity, sets
 * StandInMeter's static fields to choose how the meter answers, then clicks the item. Outcomes are
 * judged from the item's title and enabled state, the status item's visibility, the latest toast
 * and the order of entries in received.
 */
package pl.com.mirerio.afrmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.mirerio.afrmobile.Fixtures.idle;
import static pl.com.mirerio.afrmobile.Fixtures.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import meter.StandInMeter;
import pl.com.mirerio.afrmobile.Fixtures;
import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.activities.BluetoothSettingsActivity;
import pl.com.mirerio.afrmobile.activities.MainActivity;
import unnamed.MeterConnection;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClientServiceTest {

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        Fixtures.freshProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(50);
    }

    /**
     * Returns the Bluetooth item when its id matches and the status item otherwise, so only
     * menu_bluetooth and menu_status give a meaningful result.
     */
    private MenuItem item(int id) {
        return MainActivity.getBluetoothMenuItem(activity).getItemId() == id
                ? MainActivity.getBluetoothMenuItem(activity) : MainActivity.getStatusMenuItem(activity);
    }

    private void clickConnect() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_bluetooth);
        idle(20);
    }

    /**
     * Both checks must hold: an item that shows the expected title while still disabled does not
     * count.
     */
    private boolean reads(int title) {
        MenuItem bluetooth = item(R.id.menu_bluetooth);
        return bluetooth.isEnabled() && bluetooth.getTitle().equals(activity.getString(title));
    }

    /**
     * Connected means the item offers Disconnect and at least one 0x64 request has reached the
     * meter. The entry just before the first 0x64 must be 0x00, so that frame went out before
     * polling began. The serial 1289 is the one encoded in StandInMeter's settings reply.
     */
    private void assertConnected() throws Exception {
        waitFor(() -> reads(R.string.main_disconnect) && StandInMeter.received.contains("0x64"), 5000);
        assertTrue(item(R.id.menu_status).isVisible());
        assertEquals("0x00", StandInMeter.received.get(StandInMeter.received.indexOf("0x64") - 1));
        assertEquals("1289", MeterConnection.getInstance().getSettings().serialNumber);
    }

    /**
     * Failure means the item is back to an enabled Connect and the given string is the latest
     * toast; ms is the limit handed to waitFor.
     */
    private void assertFailsWith(int toast, long ms) throws Exception {
        waitFor(() -> reads(R.string.main_connect) && activity.getString(toast).equals(ShadowToast.getTextOfLatestToast()), ms);
        assertFalse(item(R.id.menu_status).isVisible());
    }

    @Test
    public void connectsToTheSavedMeterAndDisconnects() throws Exception {
        Fixtures.pairMeter(true);
        clickConnect();
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.toast_connnecting)), 3000);
        assertConnected();

        clickConnect();
        assertFailsWith(R.string.toast_notconnnected, 1000);
        // If the log does not grow over 500 ms of idling, the frame requests stopped with the
        // disconnect.
        int sent = StandInMeter.received.size();
        idle(500);
        assertEquals("the sampler stopped", sent, StandInMeter.received.size());

        // reset clears the log before the next socket is opened and captures the new list, so
        // assertConnected's indexOf sees only this connection.
        StandInMeter.reset();
        clickConnect();
        assertConnected();
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenConnects() throws Exception {
        Fixtures.pairMeter(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        clickConnect();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        // The adapter is switched on before the OK result is delivered, so the connection that
        // follows finds it enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertConnected();
    }

    @Test
    public void withNoSavedDeviceAsksToChooseOne() throws Exception {
        Fixtures.pairMeter(false);
        clickConnect();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_device_is_selected_info), shadowOf(dialog).getMessage());
        // Cancelling the dialog starts nothing. Accepting it on the second try opens
        // BluetoothSettingsActivity, and the empty log shows that nothing reached the meter either
        // time.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        assertNull(shadowOf(activity).getNextStartedActivity());

        clickConnect();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertEquals(BluetoothSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StandInMeter.received.isEmpty());
    }

    @Test
    public void failedConnectionsComeBackToConnect() throws Exception {
        Fixtures.pairMeter(true);
        // connect() throws, so the attempt ends with the generic error toast.
        StandInMeter.connectError = new IOException("refused");
        clickConnect();
        assertFailsWith(R.string.toast_error, 2000);

        StandInMeter.connectError = null;
        // A status other than 60 in the settings reply is refused: the app shows the IO error and
        // never starts polling.
        StandInMeter.status = 61;
        clickConnect();
        assertFailsWith(R.string.main_io_error, 3000);
        assertFalse(StandInMeter.received.contains("0x64"));

        // Silent to the connect request and to the module's wake-up.
        StandInMeter.silent = true;
        clickConnect();
        // A "!" in the log shows the app tried the module wake-up before giving up.
        assertFailsWith(R.string.toast_notconnnected, 6000);
        assertTrue(StandInMeter.received.contains("!"));
    }

    @Test
    public void connectGivesUpAfterTenSeconds() throws Exception {
        Fixtures.pairMeter(true);
        // connect() hangs. The item is still disabled after 9000 ms and must fail within the next
        // 3000 ms, so the app gives up between about 9 and 12 seconds.
        StandInMeter.connectBlocked = true;
        clickConnect();
        idle(9000);
        assertFalse(item(R.id.menu_bluetooth).isEnabled());
        assertFailsWith(R.string.toast_notconnnected, 3000);
    }

    @Test
    public void setsUpTheModuleWhenTheMeterDoesNotAnswer() throws Exception {
        Fixtures.pairMeter(true);
        // With configured false the meter ignores frames. Polling can only start after three
        // wake-ups, the baud command and ATO arrive as five log entries in a row, with 0x00 as the
        // next frame.
        StandInMeter.configured = false;
        clickConnect();
        waitFor(() -> reads(R.string.main_disconnect) && StandInMeter.received.contains("0x64"), 10000);
        int wakeUp = StandInMeter.received.indexOf("!");
        assertEquals(Arrays.asList("!", "!", "!", "ATS520=57600", "ATO"),
                StandInMeter.received.subList(wakeUp, wakeUp + 5));
        assertEquals("0x00", StandInMeter.received.get(wakeUp + 5));
    }
}
