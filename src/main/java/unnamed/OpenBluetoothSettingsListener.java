/*
 * Dialog button listener that opens the Bluetooth settings screen from the main activity,
 * whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import pl.com.mirerio.afrmobile.activities.BluetoothSettingsActivity;
import pl.com.mirerio.afrmobile.activities.MainActivity;

public class OpenBluetoothSettingsListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public OpenBluetoothSettingsListener(MainActivity pActivity) {
		super();
		this.activity = pActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and button arguments are ignored.
		activity.startActivity(new Intent(activity, BluetoothSettingsActivity.class));
	}

}
