/*
 * Updates the main screen from connection and data broadcasts: the connect/disconnect menu item,
 * the status menu item, toasts and the numeric indicator. Connection-state actions toggle the menu
 * items, and on loss or I/O error they stop the shared AfrSampler. Data updates show the sampler's
 * reading for the chosen range and retitle the status item by its mode. Range selections store
 * which reading to show, so one broadcast decides what later data updates display.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.activities.MainActivity;

public class MainStatusReceiver extends BroadcastReceiver {

	final MainActivity activity;

	public MainStatusReceiver(MainActivity pActivity) {
		super();
		this.activity = pActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Every broadcast first points the activity's data source at the MeterConnection
		// singleton, whatever the action.
		MainActivity.setDataSource(activity, MeterConnection.getInstance());
		// "notConnected" and "connecting" are matched as literal strings, while the other actions
		// use BroadcastActions constants; both show the intent's serviceMessage extra as a toast.
		if (action.equals("notConnected")) {
			AppLog.logInfo("Main", "not connected !!!!!!!!!!!!!!!!!!!!!!!!");
			MainActivity.getBluetoothMenuItem(activity).setEnabled(true);
			MainActivity.getBluetoothMenuItem(activity).setTitle(activity.getString(R.string.main_connect));
			MainActivity.getStatusMenuItem(activity).setVisible(false);

			// On disconnect the sampler stops and the connection manager is reset. Connect is
			// re-enabled and the status item is hidden.
			AfrSampler.getInstance().stop();
			MeterConnection.getInstance().reset();
			Toast.makeText(activity.getApplicationContext(), intent.getStringExtra("serviceMessage"), Toast.LENGTH_SHORT)
					.show();
		} else if (action.equals("connecting")) {
			// While connecting, the menu item is disabled so it can't be tapped again until a
			// connected or not-connected broadcast re-enables it.
			MainActivity.getBluetoothMenuItem(activity).setEnabled(false);
			Toast.makeText(activity.getApplicationContext(), intent.getStringExtra("serviceMessage"), Toast.LENGTH_SHORT)
					.show();
		} else if (action.equals(BroadcastActions.CONNECTED)) {
			AppLog.logInfo("Main", "connected !!!!!!!!!!!!!!!!!!!!!!!!");
			MainActivity.getBluetoothMenuItem(activity).setEnabled(true);
			MainActivity.getBluetoothMenuItem(activity).setTitle(activity.getString(R.string.main_disconnect));
			MainActivity.getStatusMenuItem(activity).setVisible(true);

		} else if (action.equals(BroadcastActions.CONNECTION_CONFIRMED)) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.main_connected),
					Toast.LENGTH_SHORT).show();
		} else if (action.equals(BroadcastActions.DATA_UPDATED)) {
			AfrSampler sampler = AfrSampler.getInstance();

			// Shows two decimals in the default locale's format, e.g. a lambda of 0.987 becomes
			// 0.99; a range other than these three leaves the text as it was.
			if (MainActivity.getRange(activity).equals("Lambda"))
				activity.mIndicator.setText(String.format("%.2f", sampler.getLambda()));
			else if (MainActivity.getRange(activity).equals("O2"))
				activity.mIndicator.setText(String.format("%.2f", sampler.getO2()));
			else if (MainActivity.getRange(activity).equals("AFR"))
				activity.mIndicator.setText(String.format("%.2f", sampler.getAfr()));

			// The status item is null-checked here. Mode values outside 0–3 leave its title
			// unchanged.
			if (MainActivity.getStatusMenuItem(activity) != null) {
				switch (sampler.getMode()) {
				case 0:
					MainActivity.getStatusMenuItem(activity).setTitle(activity.getString(R.string.menu_center_afr));
					break;
				case 1:
					MainActivity.getStatusMenuItem(activity).setTitle(activity.getString(R.string.menu_center_lambda));
					break;
				case 2:
					MainActivity.getStatusMenuItem(activity).setTitle(activity.getString(R.string.menu_center_o2));
					break;
				case 3:
					MainActivity.getStatusMenuItem(activity).setTitle(activity.getString(R.string.menu_center_manual));
					break;
				}
			}

		} else if (action.equals(BroadcastActions.RANGE_SELECTED)) {
			// Indexes 0, 1 and 2 select Lambda, O2 and AFR; a missing num extra counts as 0, so it
			// selects Lambda, and other values keep the current range.
			switch (intent.getIntExtra("num", 0)) {
			case 0:
				MainActivity.setRange(activity, "Lambda");
				break;
			case 1:
				MainActivity.setRange(activity, "O2");
				break;
			case 2:
				MainActivity.setRange(activity, "AFR");
				break;
			}
		} else if (action.equals(BroadcastActions.IO_ERROR)) {

			// Resets the menu items and stops the sampler as notConnected does, but does not reset
			// MeterConnection, and it shows a fixed error message.
			MainActivity.getBluetoothMenuItem(activity).setEnabled(true);
			MainActivity.getBluetoothMenuItem(activity).setTitle(activity.getString(R.string.main_connect));
			MainActivity.getStatusMenuItem(activity).setVisible(false);

			AfrSampler.getInstance().stop();
			Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.main_io_error),
					Toast.LENGTH_SHORT).show();
		}
	}

}
