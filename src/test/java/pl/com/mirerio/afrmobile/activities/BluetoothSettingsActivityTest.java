/*
 * Drives BluetoothSettingsActivity under Robolectric with shadow Bluetooth devices and system
 * broadcasts. It checks the sorted bonded list with one item checked and saved, the found list
 * during discovery, bonding a found device, the layout while Bluetooth is off, and the picture
 * buttons. Each test starts from Fixtures.freshProcess with the adapter on and sets bonded devices
 * before launch. Broadcasts go through send, so receivers have run before anything is asserted.
 */
package pl.com.mirerio.afrmobile.activities;

import static android.bluetooth.BluetoothAdapter.*;
import static android.bluetooth.BluetoothDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowBluetoothDevice.newInstance;

import android.bluetooth.*;
import android.content.*;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import pl.com.mirerio.afrmobile.*;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsActivityTest {

    /**
     * A is the address Fixtures.pairMeter saves, so the first test can find the saved device among
     * the bonded ones.
     */
    static final String A = Fixtures.METER, B = "00:11:22:33:44:66", C = "AA:BB:CC:DD:EE:01";
    static final int BONDED = R.id.bonded_devices_list, FOUND = R.id.search_devices_list;
    BluetoothAdapter adapter;
    BluetoothSettingsActivity activity;

    @Before
    public void freshProcess() {
        Fixtures.freshProcess();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    BluetoothDevice device(BluetoothDevice d, String name, int bond) {
        shadowOf(d).setName(name);
        shadowOf(d).setBondState(bond);
        return d;
    }

    /**
     * A LinkedHashSet keeps the given order, so the adapter reports devices exactly as passed and
     * any sorting in the lists comes from the activity.
     */
    void bond(BluetoothDevice... devices) {
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<BluetoothDevice>(Arrays.asList(devices)));
    }

    void bondUnsorted() {
        // Meter is passed before Alpha, so a name-sorted list must swap them, putting Alpha at
        // position 0 and Meter at 1.
        bond(device(newInstance(A), "Meter", BOND_BONDED), device(newInstance(B), "Alpha", BOND_BONDED));
    }

    void launch(Intent intent) {
        activity = Robolectric.buildActivity(BluetoothSettingsActivity.class, intent).setup().get();
    }

    void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery, and idling the main looper runs the receivers before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(String action, BluetoothDevice d) {
        send(new Intent(action).putExtra(EXTRA_DEVICE, d));
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    ListView list(int id) {
        return (ListView) view(id);
    }

    /**
     * Each item's text followed by ';', so an empty list reads as the empty string and two devices
     * read as name, newline, address, ';' twice.
     */
    String items(int id) {
        String items = "";
        for (int i = 0; i < list(id).getCount(); i++)
            items += list(id).getItemAtPosition(i) + ";";
        return items;
    }

    /**
     * The saved address is read through a new MacAddressStore on the same store name, so the check
     * sees what the activity wrote to the store.
     */
    void assertChecked(int position, String saved) {
        assertEquals(position, list(BONDED).getCheckedItemPosition());
        assertEquals(saved, new MacAddressStore(KeyValueStoreFactory.create(activity, MacAddressStore.class.getName()))
                .getMacAddress());
    }

    @Test
    public void fromTheMenuListsBondedSortedAndChecksTheSavedOne() {
        Fixtures.pairMeter(true);
        bondUnsorted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothSettingsActivity.class.getName(), started.getComponent().getClassName());
        launch(started);
        assertEquals("Alpha\n" + B + ";Meter\n" + A + ";", items(BONDED));
        assertChecked(1, A);
    }

    @Test
    public void withNoneSavedChecksTheFirstAndATappedOneIsSaved() {
        bondUnsorted();
        launch(null);
        // With nothing saved, the first sorted device, Alpha at address B, is both checked and
        // saved.
        assertChecked(0, B);
        list(BONDED).performItemClick(null, 1, 1);
        assertChecked(1, A);
    }

    @Test
    public void scanEmptiesFoundListThenListsEachUnbondedOnce() {
        bondUnsorted();
        launch(null);
        BluetoothDevice c = device(newInstance(C), "New", BOND_NONE);
        // c is found once before the scan, so the empty list below shows that starting a scan
        // clears earlier results.
        send(ACTION_FOUND, c);
        view(R.id.scan_devices_button).performClick();
        assertEquals("", items(FOUND));
        assertTrue(adapter.isDiscovering());

        send(new Intent(ACTION_DISCOVERY_STARTED));
        assertEquals(View.VISIBLE, activity.mProgressBar.getVisibility());
        send(ACTION_FOUND, c);
        send(ACTION_FOUND, c);
        send(ACTION_FOUND, device(newInstance("AA:BB:CC:DD:EE:02"), "Paired", BOND_BONDED));
        // Its bond state lags, but it is in the bonded list.
        send(ACTION_FOUND, device(newInstance(A), "Meter", BOND_NONE));
        // Four found broadcasts leave one item. The repeat of c is dropped, the bonded device is
        // skipped, and A is skipped because its address is already in the bonded list.
        assertEquals("New\n" + C + ";", items(FOUND));
        send(new Intent(ACTION_DISCOVERY_FINISHED));
        assertNotEquals(View.VISIBLE, activity.mProgressBar.getVisibility());
    }

    @Test
    public void tappingFoundDeviceBondsItThenChecksAndSavesIt() {
        BluetoothDevice meter = device(newInstance(A), "Meter", BOND_BONDED);
        bond(meter);
        launch(null);
        // The instance the app gets from getRemoteDevice.
        BluetoothDevice c = device(adapter.getRemoteDevice(C), "New", BOND_NONE);
        // setCreatedBond(true) lets the shadow's createBond succeed, so tapping the item leaves c
        // bonded.
        shadowOf(c).setCreatedBond(true);
        view(R.id.scan_devices_button).performClick();
        send(ACTION_FOUND, c);
        list(FOUND).performItemClick(null, 0, 0);
        assertFalse(adapter.isDiscovering());
        assertEquals(BOND_BONDED, c.getBondState());

        // The adapter is made to report c as bonded before the broadcast. The test then expects c
        // to move from the found list into the bonded list, checked and saved at position 1.
        bond(meter, c);
        send(ACTION_BOND_STATE_CHANGED, c);
        assertEquals("", items(FOUND));
        assertEquals("Meter\n" + A + ";New\n" + C + ";", items(BONDED));
        assertChecked(1, C);
    }

    void turn(boolean on) {
        shadowOf(adapter).setEnabled(on);
        send(new Intent(ACTION_STATE_CHANGED).putExtra(EXTRA_STATE, on ? STATE_ON : STATE_OFF));
    }

    void assertShown(boolean on) {
        ViewGroup layout = (ViewGroup) view(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // The title is always visible, pleaseTurnOn only while off, and every other child only
            // while on. For example, with on false, pleaseTurnOn gives true != false, so VISIBLE,
            // and any other child gives false != false, so GONE.
            boolean shown = child.getId() == R.id.title || (child.getId() == R.id.pleaseTurnOn) != on;
            assertEquals(shown ? View.VISIBLE : View.GONE, child.getVisibility());
        }
        assertEquals(on, view(R.id.scan_devices_button).isEnabled());
    }

    @Test
    public void bluetoothOffShowsOnlyTitleAndPleaseTurnOnTillOn() {
        bondUnsorted();
        shadowOf(adapter).setEnabled(false);
        launch(null);
        assertShown(false);
        turn(true);
        assertShown(true);
        turn(false);
        assertShown(false);
    }

    @Test
    public void buttonPicturesAndOpenSettingsOpensSystemOnes() {
        launch(null);
        assertPicture(ResourceIds.blue_search_bluetooth, R.id.scan_devices_button);
        assertPicture(ResourceIds.blue_tools_bluetooth, R.id.openSettings);
        view(R.id.openSettings).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * assertSame alone would also pass if both were null, so the assertNotNull after it confirms a
     * picture is really shown.
     */
    void assertPicture(int picture, int button) {
        Object shown = ((PictureDrawable) ((ImageButton) view(button)).getDrawable()).getPicture();
        assertSame(PictureCache.getInstance().getPicture(picture), shown);
        assertNotNull(shown);
    }
}
