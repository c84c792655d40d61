/*
 * Click listener that ignores the clicked view and calls openBluetoothSettings on the
 * BluetoothSettingsActivity it was given at construction.
 */
package unnamed;

import android.view.View;

import pl.com.mirerio.afrmobile.activities.BluetoothSettingsActivity;

public final class OpenSettingsClickListener implements View.OnClickListener {

	final BluetoothSettingsActivity activity;

	public OpenSettingsClickListener(BluetoothSettingsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// The click is delegated to the activity, and the view is ignored.
		activity.openBluetoothSettings();
	}

}
