/*
 * Forwards taps on the bonded-devices list to the settings activity's onBondedDeviceClick, passing
 * the list, row view, position and row id unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import pl.com.mirerio.afrmobile.activities.BluetoothSettingsActivity;

public final class BondedDeviceClickListener implements AdapterView.OnItemClickListener {
    
	final BluetoothSettingsActivity activity;

    public BondedDeviceClickListener(BluetoothSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onItemClick(AdapterView<?> a, View view, int index, long id) {
    	activity.onBondedDeviceClick(a, view, index, id);
	}
    
}
