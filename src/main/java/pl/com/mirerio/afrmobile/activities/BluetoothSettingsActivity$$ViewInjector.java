/*
 * Binds the views of BluetoothSettingsActivity: inject looks up each view by id in source, stores
 * the two device lists and the progress bar in the activity's fields, and attaches item-click and
 * click listeners that are built around the activity; reset sets those fields to null again.
 */
package pl.com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import pl.com.mirerio.afrmobile.R;

import unnamed.AvailableDeviceClickListener;
import unnamed.BondedDeviceClickListener;
import unnamed.OpenSettingsClickListener;
import unnamed.ScanClickListener;

public class BluetoothSettingsActivity$$ViewInjector {
  public static void inject(Finder finder, final BluetoothSettingsActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and this text names the field and method bound
    // to that view for the failure message.
    view = finder.findRequiredView(source, R.id.bonded_devices_list, "field 'mBondedDevicesList' and method 'onBondedDeviceClick'");
    target.mBondedDevicesList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new BondedDeviceClickListener(target));
    view = finder.findRequiredView(source, R.id.search_devices_list, "field 'mAvailableDevicesList' and method 'onAvailableDeviceClick'");
    target.mAvailableDevicesList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AvailableDeviceClickListener(target));
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.openSettings, "method 'openBluetoothSettings'");
    view.setOnClickListener(
      new OpenSettingsClickListener(target)
    );
    view = finder.findRequiredView(source, R.id.scan_devices_button, "method 'startDiscovery'");
    view.setOnClickListener(
      new ScanClickListener(target)
    );
  }

  /**
   * Only the three stored fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(BluetoothSettingsActivity target) {
    target.mBondedDevicesList = null;
    target.mAvailableDevicesList = null;
    target.mProgressBar = null;
  }
}
