/*
 * Saves the state of the inverted-colors switch. Each check change writes the boolean under
 * "invertedColors" in the given preferences, the key MeterReceiver reads when it applies a range
 * to the meter.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import pl.com.mirerio.afrmobile.activities.SettingsActivity;

public class InvertedColorsListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;
    final SharedPreferences preferences;

    public InvertedColorsListener(SettingsActivity settingsActivity, SharedPreferences preferences) {
        this.activity = settingsActivity;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("invertedColors", isChecked);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process see the new value right away.
        edit.apply();
    }
}
