/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling; the activity
 * it holds is never read.
 */
package unnamed;

import android.content.DialogInterface;

import pl.com.mirerio.afrmobile.activities.MainActivity;

public class NoOpDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public NoOpDialogListener(MainActivity pActivity) {
		super();
		this.activity = pActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing ;)
	}

}
