/*
 * Binds SettingsActivity's three view fields to views in the source by resource id and attaches
 * the fuel spinner's item-selected listener. Each lookup uses findRequiredView, so a missing view
 * fails the injection; reset nulls the same three fields.
 */
package pl.com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.views.SmartSpinner;

import unnamed.SettingsItemSelectedListener;

public class SettingsActivity$$ViewInjector {
  public static void inject(Finder finder, final SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.invertedColors, "field 'mCheckBox'");
    target.mCheckBox = (CheckBox) view;
    // The spinner view is cast twice: to SmartSpinner for the field, and to AdapterView to attach
    // a SettingsItemSelectedListener built around the target activity.
    view = finder.findRequiredView(source, R.id.fuel_spinner, "field 'mFuelSpinner' and method 'onFuelSelected'");
    target.mFuelSpinner = (SmartSpinner) view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new SettingsItemSelectedListener(target));
    view = finder.findRequiredView(source, R.id.content_layout_new, "field 'mLayout'");
    target.mLayout = (LinearLayout) view;
  }

  public static void reset(SettingsActivity target) {
    target.mCheckBox = null;
    target.mFuelSpinner = null;
    target.mLayout = null;
  }
}
