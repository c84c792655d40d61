/*
 * Lets the user choose which paired Bluetooth device the app uses, and pair new devices. onCreate
 * binds the views, wires one adapter to each list and opens the MAC address store. Each onResume
 * calls refreshState, which reloads the sorted paired-device labels, re-checks the stored address,
 * registers the receiver for discovery, bond and adapter-state broadcasts, and picks the enabled
 * or disabled layout. onPause unregisters that receiver and stops any scan. Every row label has
 * the form name, newline, address, and the handlers recover the address as the second part of that
 * split.
 */
package pl.com.mirerio.afrmobile.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import pl.com.mirerio.afrmobile.R;

import unnamed.BluetoothEventReceiver;
import unnamed.KeyValueStoreFactory;
import unnamed.MacAddressStore;
import unnamed.PictureCache;
import unnamed.ResourceIds;

public final class BluetoothSettingsActivity extends Activity {
    @InjectView(R.id.bonded_devices_list)
    public ListView mBondedDevicesList;

    @InjectView(R.id.search_devices_list)
    ListView mAvailableDevicesList;

    @InjectView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * The receiver is built with this activity; it is registered in refreshState and unregistered
     * in onPause.
     */
    private BroadcastReceiver discoveryReceiver = new BluetoothEventReceiver(this);
    private ArrayAdapter bondedDevicesAdapter;
    private ArrayAdapter availableDevicesAdapter;
    private MacAddressStore deviceStore;

    /**
     * Returns the index of the first label that contains the address as a plain substring, or
     * INVALID_POSITION. An empty address is contained in every label, so with no stored address
     * and at least one paired device the result is 0.
     */
    private int findBondedPosition(String deviceAddress) {
        for(int i = 0; i < bondedDevicesAdapter.getCount(); ++i) {
            String item = (String) bondedDevicesAdapter.getItem(i);
            if (item.contains(deviceAddress))
                return i;
        }

        return AdapterView.INVALID_POSITION;
    }

    /**
     * Like findBondedPosition, but the query is upper-cased first, so a lower-case address still
     * matches a label that holds the upper-case form; it is reached only through
     * findBondedPositionFor.
     */
    private int findPositionByAddress(String deviceAddress) {
        for(int i = 0; i < bondedDevicesAdapter.getCount(); ++i) {
            String listItem = (String) bondedDevicesAdapter.getItem(i);
            if (listItem.contains(deviceAddress.toUpperCase()))
                return i;
        }

        return AdapterView.INVALID_POSITION;
    }

    /**
     * Builds the same name, newline, address label as bondedDeviceLabels; a device without a name
     * gets the prefix "null" through string concatenation, and the address stays on the second
     * line.
     */
    private String describeDevice(BluetoothDevice bluetoothDevice) {
        return bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress();
    }

    /**
     * Must run after onCreate has created both adapters and deviceStore; onResume calls it.
     */
    private void refreshState() {
        String[] deviceLabels = bondedDeviceLabels();
        bondedDevicesAdapter.clear();
        bondedDevicesAdapter.addAll(deviceLabels);

        int position = findBondedPosition(deviceStore.getMacAddress());
        if (position != AdapterView.INVALID_POSITION) {
            mBondedDevicesList.setSelection(position);
            mBondedDevicesList.setItemChecked(position, true);

            // Reached only when the stored address is empty and so matched row 0: that first
            // sorted device is saved as the choice.
            if (deviceStore.getMacAddress().isEmpty()) {
                deviceStore.setMacAddress(((String) bondedDevicesAdapter.getItem(position)).split("\n")[1]);
                deviceStore.commit();
            }
        } else {
            // The stored address is not among the paired devices, so the saved choice is cleared.
            deviceStore.setMacAddress("");
            deviceStore.commit();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // This is registered on every resume and onPause unregisters it, so each resume is matched
        // by one pause.
        registerReceiver(discoveryReceiver, filter);

        if (!bluetoothAdapter.isEnabled()) {
            applyDisabledLayout();
        } else {
            applyEnabledLayout();
        }
    }

    /**
     * Sorting the labels orders them by device name, because the name comes first; devices with
     * equal names fall back to the address.
     */
    private String[] bondedDeviceLabels() {
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        ArrayList<String> deviceLabels = new ArrayList<String>();

        for (BluetoothDevice bluetoothDevice : bondedDevices) {
            String label = bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress();
            deviceLabels.add(label);
        }

        Collections.sort(deviceLabels);
        return deviceLabels.toArray(new String[bondedDevices.size()]);
    }

    /**
     * Disables scanning and hides every child of the layout except the title, then shows the
     * turn-on prompt; the prompt is shown after the loop so it ends up visible even if it is one
     * of those children.
     */
    private void applyDisabledLayout() {
        findViewById(R.id.scan_devices_button).setEnabled(false);

        ViewGroup vg = (ViewGroup) findViewById(R.id.layout);

        for(int i = 0; i < vg.getChildCount(); ++i) {
            View child = vg.getChildAt(i);
            if (child.getId() != R.id.title)
                child.setVisibility(View.GONE);
        }

        findViewById(R.id.pleaseTurnOn).setVisibility(View.VISIBLE);
    }

    /**
     * Does the reverse of applyDisabledLayout: the loop shows every child, so the prompt must be
     * hidden afterwards.
     */
    private void applyEnabledLayout() {
        findViewById(R.id.scan_devices_button).setEnabled(true);

        ViewGroup vg = (ViewGroup) findViewById(R.id.layout);

        for(int i = 0; i < vg.getChildCount(); ++i) {
            View child = vg.getChildAt(i);
            if (child.getId() != R.id.title)
                child.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.pleaseTurnOn).setVisibility(View.GONE);
    }

    @OnClick(R.id.openSettings)
    public void openBluetoothSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    /**
     * Checks the tapped row and saves the second line of its label, the address, as the chosen
     * device.
     */
    @OnItemClick(R.id.bonded_devices_list)
    public void onBondedDeviceClick(AdapterView parent, View view, int position, long itemId) {
        mBondedDevicesList.setItemChecked(position, true);

        String[] deviceAttributes = ((String) bondedDevicesAdapter.getItem(position)).split("\n");
        deviceStore.setMacAddress(deviceAttributes[1]);
        deviceStore.commit();
    }

    /**
     * Cancelling first restarts a scan that is already running, and the list of found devices is
     * emptied before the new scan begins.
     */
    @OnClick(R.id.scan_devices_button)
    public void startDiscovery() {
        bluetoothAdapter.cancelDiscovery();

        availableDevicesAdapter.clear();
        availableDevicesAdapter.notifyDataSetChanged();

        bluetoothAdapter.startDiscovery();
    }

    @OnItemClick(R.id.search_devices_list)
    public void onAvailableDeviceClick(AdapterView parent, View view, int pos, long itemId) {
        bluetoothAdapter.cancelDiscovery();

        String[] addressTable = ((String) availableDevicesAdapter.getItem(pos)).split("\n");
        String address = addressTable[1];
        // getRemoteDevice requires upper-case hex digits in the address, so the label text is
        // upper-cased first.
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address.toUpperCase());

        // Reflection failures from createBond are printed and otherwise ignored, and its boolean
        // result is not used.
        try {
            createBond(bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Calls BluetoothDevice.createBond through reflection
    private static boolean createBond(BluetoothDevice btDevice) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        // The Boolean returned by the invoked method is unboxed as the result; lookup and
        // invocation failures propagate as the declared checked exceptions.
        Class<?> deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
        Method createBondMethod = deviceClass.getMethod("createBond");
        Boolean bonded = (Boolean) createBondMethod.invoke(btDevice);
        return bonded.booleanValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_settings);

        ButterKnife.inject(this);
        ((ImageButton) findViewById(R.id.scan_devices_button)).setImageDrawable(new PictureDrawable(PictureCache.getInstance().getPicture(ResourceIds.blue_search_bluetooth)));
        ((ImageButton) findViewById(R.id.openSettings)).setImageDrawable(new PictureDrawable(PictureCache.getInstance().getPicture(ResourceIds.blue_tools_bluetooth)));

        // The single-choice row layout, together with CHOICE_MODE_SINGLE, makes setItemChecked
        // show which paired device is selected.
        bondedDevicesAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice);
        availableDevicesAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
        mBondedDevicesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mBondedDevicesList.setAdapter(bondedDevicesAdapter);
        mAvailableDevicesList.setAdapter(availableDevicesAdapter);

        // The store is keyed by the class name of MacAddressStore, the same key MainActivity uses
        // to read the chosen address.
        deviceStore = new MacAddressStore(
                KeyValueStoreFactory.create(this, MacAddressStore.class.getName())
        );
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Matches the registerReceiver call in refreshState; the scan is also stopped while the
        // screen is hidden.
        unregisterReceiver(discoveryReceiver);
        bluetoothAdapter.cancelDiscovery();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshState();
    }

    public static int findBondedPositionFor(BluetoothSettingsActivity activity, String deviceAddress) {
        return activity.findPositionByAddress(deviceAddress);
    }

    public static ArrayAdapter getAvailableAdapter(BluetoothSettingsActivity activity) {
        return activity.availableDevicesAdapter;
    }

    public static ArrayAdapter getBondedAdapter(BluetoothSettingsActivity activity) {
        return activity.bondedDevicesAdapter;
    }

    public static String getDeviceLabel(BluetoothSettingsActivity activity, BluetoothDevice bluetoothDevice) {
        return activity.describeDevice(bluetoothDevice);
    }

    public static String[] getBondedDeviceLabels(BluetoothSettingsActivity activity) {
        return activity.bondedDeviceLabels();
    }

    public static MacAddressStore getDeviceStore(BluetoothSettingsActivity activity) {
        return activity.deviceStore;
    }

    public static BluetoothAdapter getBluetoothAdapter(BluetoothSettingsActivity activity) {
        return activity.bluetoothAdapter;
    }

    public static void invokeEnabledLayout(BluetoothSettingsActivity activity) {
        activity.applyEnabledLayout();
    }

    public static void invokeDisabledLayout(BluetoothSettingsActivity activity) {
        activity.applyDisabledLayout();
    }
}
