/*
 * Forwards each spinner selection to SettingsActivity.onFuelSelected with the same arguments. When
 * the selection is cleared, nothing happens.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import pl.com.mirerio.afrmobile.activities.SettingsActivity;

public final class SettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final SettingsActivity activity;

    public SettingsItemSelectedListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.onFuelSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
