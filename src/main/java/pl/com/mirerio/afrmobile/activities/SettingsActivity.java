/*
 * Settings screen for choosing a fuel type and toggling inverted colors, with both values kept in
 * the "MyPrefsFile" preferences. onCreate fills the fuel spinner from fuelLabels and selects the
 * stored code, and onFuelSelected writes the code back for each new pick. The checkbox gets an
 * InvertedColorsListener over the same preferences. onStop copies the stored fuel code into the
 * static MainActivity.fuelType, which MeterFragment and PlotFragment read when they set their
 * scales.
 */
package pl.com.mirerio.afrmobile.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemSelected;

import java.util.Map;
import java.util.TreeMap;

import pl.com.mirerio.afrmobile.MainApplication;
import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.views.SmartSpinner;

import unnamed.AdapterUtils;
import unnamed.CollectionUtils;
import unnamed.InvertedColorsListener;

public final class SettingsActivity extends Activity {

	@InjectView(R.id.content_layout_new) LinearLayout mLayout;
	@InjectView(R.id.invertedColors) CheckBox mCheckBox;
	@InjectView(R.id.fuel_spinner) SmartSpinner mFuelSpinner;

	/**
	 * TreeMap iterates keys in ascending order, so adapter position equals key - 1 for the
	 * contiguous keys 1..6. onCreate depends on this.
	 */
	private static final Map<Integer, String> fuelLabels = new TreeMap<Integer, String>();
	static {
		// The labels are resolved once, when the class loads, through
		// MainApplication.getInstance(); the map keeps those strings for as long as the class
		// stays loaded.
		fuelLabels.put(1, MainApplication.getInstance().getString(R.string.fuel_98));
		fuelLabels.put(2, MainApplication.getInstance().getString(R.string.fuel_95));
		fuelLabels.put(3, MainApplication.getInstance().getString(R.string.fuel_lpg));
		fuelLabels.put(4, MainApplication.getInstance().getString(R.string.fuel_cng));
		fuelLabels.put(5, MainApplication.getInstance().getString(R.string.fuel_ON));
		fuelLabels.put(6, MainApplication.getInstance().getString(R.string.fuel_bioetanol));
	}
	ArrayAdapter<String> fuelAdapter;

	@OnItemSelected(R.id.fuel_spinner)
    public void onFuelSelected(AdapterView<?> parent, View view, int which, long id) {
		// Maps the spinner position back to a fuel code: the label at position which is passed
		// with fuelLabels to CollectionUtils.findKeyByValue, and the result is unboxed to int.
		// Example: position 2 holds the LPG label, so 3 is stored.
		int settingsFuel = (Integer) CollectionUtils.findKeyByValue(fuelLabels, fuelAdapter.getItem(which));
		SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
		editor.putInt("Fuel", settingsFuel);
		editor.apply();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_settings);
		ButterKnife.inject(this);
		SharedPreferences mSharedPreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		// fuel
		fuelAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		AdapterUtils.addAll(fuelLabels.values(), fuelAdapter);
		mFuelSpinner.setAdapter(fuelAdapter);
		// The stored code becomes a position by subtracting one, so the default code 1 selects the
		// first label.
		mFuelSpinner.setSelectionSilently(
				mSharedPreferences.getInt("Fuel", 1) - 1, false);

		// inverted colors
		mCheckBox.setChecked(mSharedPreferences.getBoolean(
				"invertedColors", false));
		mCheckBox.setOnCheckedChangeListener(new InvertedColorsListener(
				this, mSharedPreferences));
	}

	@Override
	protected void onStop() {
		int settingsFuel = getSharedPreferences(
				"MyPrefsFile", MODE_PRIVATE).getInt("Fuel", 1);
		MainActivity.fuelType = settingsFuel;
		super.onStop();
	}
}
