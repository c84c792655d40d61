/*
 * Keeps the Bluetooth settings screen in step with system Bluetooth broadcasts, reaching its
 * lists, views and stored address through the activity passed in. Discovery results are added to
 * the available list. A finished bond moves the device into a rebuilt bonded list, checks its row
 * and saves its address. Adapter on and off switch the layout, and discovery start and finish show
 * and hide the progress bar; actions other than these five are ignored.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pl.com.mirerio.afrmobile.activities.BluetoothSettingsActivity;

public class BluetoothEventReceiver extends BroadcastReceiver {

    final BluetoothSettingsActivity activity;

    public BluetoothEventReceiver(BluetoothSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            // device discovered
            BluetoothDevice deviceFound = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A found device is listed as available only if it is not bonded and its address is
            // not already in the bonded list.
            // A device found again during a scan is not listed twice.
            if (deviceFound.getBondState() != BluetoothDevice.BOND_BONDED
                    && BluetoothSettingsActivity.getAvailableAdapter(activity).getPosition(
                            BluetoothSettingsActivity.getDeviceLabel(activity, deviceFound)) == AdapterView.INVALID_POSITION
                    && BluetoothSettingsActivity.findBondedPositionFor(activity, deviceFound.getAddress()) == AdapterView.INVALID_POSITION) {
                BluetoothSettingsActivity.getAvailableAdapter(activity).add(
                        BluetoothSettingsActivity.getDeviceLabel(activity, deviceFound));
                BluetoothSettingsActivity.getAvailableAdapter(activity).notifyDataSetChanged();
            }

        } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            // selected device bonded
            BluetoothDevice deviceFound = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Other bond states, such as bonding still in progress, fall through and change
            // nothing.
            if (deviceFound.getBondState() == BluetoothDevice.BOND_BONDED) {
                BluetoothSettingsActivity.getAvailableAdapter(activity).remove(
                        BluetoothSettingsActivity.getDeviceLabel(activity, deviceFound));
                // The bonded list is rebuilt from scratch rather than appended to, so it matches
                // the current bonded set without duplicate rows.
                BluetoothSettingsActivity.getBondedAdapter(activity).clear();
                BluetoothSettingsActivity.getBondedAdapter(activity).addAll(
                        BluetoothSettingsActivity.getBondedDeviceLabels(activity));

                // The bonded row is looked up by the upper-cased address and checked, making the
                // just-bonded device the selected one.
                String deviceAddressUpperCase = deviceFound.getAddress().toUpperCase();
                activity.mBondedDevicesList.setItemChecked(
                        BluetoothSettingsActivity.findBondedPositionFor(activity, deviceAddressUpperCase), true);

                // The address is stored as reported, not upper-cased, and the store is committed
                // right after setting it.
                BluetoothSettingsActivity.getDeviceStore(activity).setMacAddress(deviceFound.getAddress());
                BluetoothSettingsActivity.getDeviceStore(activity).commit();
            }
        }

        else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The adapter's current state is read rather than the intent's extra; intermediate
            // states such as turning on or turning off change nothing.
            if (BluetoothSettingsActivity.getBluetoothAdapter(activity).getState() == BluetoothAdapter.STATE_ON) {
                // enabled
                BluetoothSettingsActivity.invokeEnabledLayout(activity);

            } else if (BluetoothSettingsActivity.getBluetoothAdapter(activity).getState() == BluetoothAdapter.STATE_OFF) {
                // disabled
                BluetoothSettingsActivity.invokeDisabledLayout(activity);
            }

        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            // discovery started
            activity.mProgressBar.setVisibility(View.VISIBLE);

        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            // INVISIBLE hides the bar but keeps its layout space.
            activity.mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

}
