package pl.com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import unnamed.AvailableDeviceClickListener;
import unnamed.BondedDeviceClickListener;
import unnamed.OpenSettingsClickListener;
import unnamed.ScanClickListener;

public class BluetoothSettingsActivity$$ViewInjector {
  /**
   * Binds each view by resource id. findRequiredView fails with the given description if the id is
   * absent from the layout. The two click-listener bindings give the lists and buttons their item
   * and click handlers.
   */
  public static void inject(Finder finder, final BluetoothSettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131361864, "field 'mBondedDevicesList' and method 'onItemClickBondedDevicesList'");
    target.mBondedDevicesList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new BondedDeviceClickListener(target));
    view = finder.findRequiredView(source, 2131361866, "field 'mAvailableDevicesList' and method 'onItemClickAvailableDevicesList'");
    target.mAvailableDevicesList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AvailableDeviceClickListener(target));
    view = finder.findRequiredView(source, 2131361860, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, 2131361861, "method 'onClickMoreSettingsButton'");
    view.setOnClickListener(
      new OpenSettingsClickListener(target)
    );
    view = finder.findRequiredView(source, 2131361859, "method 'onClickSearchDevicesButton'");
    view.setOnClickListener(
      new ScanClickListener(target)
    );
  }

  /**
   * Drops the view references so the target no longer holds views from a layout being discarded.
   */
  public static void reset(BluetoothSettingsActivity target) {
    target.mBondedDevicesList = null;
    target.mAvailableDevicesList = null;
    target.mProgressBar = null;
  }
}
