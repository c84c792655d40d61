/*
 * Shows a GaugeView meter whose scale depends on the current range name, MainActivity.fuelType and
 * the "invertedColors" preference. The range starts as "Lambda", survives recreation through the
 * saved-state bundle, and is applied again in onResume with the current fuel type and preference.
 * While the fragment is resumed, a MeterReceiver listens on the local broadcast manager for
 * RANGE_SELECTED and DATA_UPDATED. The static getRange and setRange give other classes read and
 * write access to the range field.
 */
package pl.com.mirerio.afrmobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Timer;

import pl.com.mirerio.afrmobile.MainApplication;
import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.activities.MainActivity;
import pl.com.mirerio.afrmobile.views.GaugeView;

import unnamed.BroadcastActions;
import unnamed.MeterReceiver;

public final class MeterFragment extends Fragment {

	@InjectView(R.id.analog_meter) public GaugeView mMeter;
	/**
	 * Volatile, so a value written through setRange on another thread is seen by the next read in
	 * onResume or onSaveInstanceState.
	 */
	private volatile String range;
	private boolean running = true;
	private Timer refreshTimer;
	private final BroadcastReceiver receiver = new MeterReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_afr_meter, container, false);
		ButterKnife.inject(this, view);
		SharedPreferences sharedPreferences = MainApplication.getInstance()
				.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		boolean invertedColors = sharedPreferences.getBoolean("invertedColors", false);
		if (savedInstanceState != null) {
			// The default "Lambda" covers a bundle without a range key; otherwise the range in use
			// before recreation, such as "AFR", is restored.
			mMeter.setRange(savedInstanceState.getString("range", "Lambda"), MainActivity.fuelType, invertedColors);
			range = savedInstanceState.getString("range", "Lambda");
		}
		else {
			mMeter.setRange("Lambda", MainActivity.fuelType, invertedColors);
			range = "Lambda";
		}
		// Sets the meter's target value to 0 on every newly created view.
		mMeter.setTargetValue(0f, true);
		refreshTimer = new Timer();

        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putString("range", range);
	    super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// registering an intent receiver
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.RANGE_SELECTED);
		intentFilter.addAction(BroadcastActions.DATA_UPDATED);
		SharedPreferences sharedPreferences = MainApplication.getInstance()
				.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		boolean invertedColors = sharedPreferences.getBoolean("invertedColors", false);
		// The fuel type and the preference are read again on every resume, because both can change
		// while another activity is in front; range holds the last selection.
		mMeter.setRange(range, MainActivity.fuelType, invertedColors);
		// Registered here and unregistered in onPause, so each registration is matched by one removal.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregister broadcast receiver.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view created starts a timer; it ends with the view.
		refreshTimer.cancel();
	}

  public static String getRange(MeterFragment instance) {
    return instance.range;
  }

  /**
   * Stores the value on the instance and returns the same argument unchanged.
   */
  public static String setRange(MeterFragment instance, String range) {
    instance.range = range;
    return range;
  }
}
