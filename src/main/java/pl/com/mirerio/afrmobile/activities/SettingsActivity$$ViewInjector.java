package pl.com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import pl.com.mirerio.afrmobile.views.SmartSpinner;

import unnamed.SettingsItemSelectedListener;

public class SettingsActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout without one of these ids fails here. The description
   * string names the field it was looking for.
   */
  public static void inject(Finder finder, final pl.com.mirerio.afrmobile.activities.SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131361876, "field 'mCheckBox'");
    target.mCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, 2131361875, "field 'mFuelSpinner' and method 'onFuelSelected'");
    target.mFuelSpinner = (SmartSpinner) view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new SettingsItemSelectedListener(target));
    view = finder.findRequiredView(source, 2131361872, "field 'mLayout'");
    target.mLayout = (LinearLayout) view;
  }

  /**
   * Clears every view that inject assigned.
   */
  public static void reset(pl.com.mirerio.afrmobile.activities.SettingsActivity target) {
    target.mCheckBox = null;
    target.mFuelSpinner = null;
    target.mLayout = null;
  }
}
