/*
 * Binds MeterFragment.mMeter to the required analog_meter GaugeView in the source view; reset
 * clears that reference again.
 */
package pl.com.mirerio.afrmobile.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.views.GaugeView;

public class MeterFragment$$ViewInjector {
  public static void inject(Finder finder, final MeterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.analog_meter, "field 'mMeter'");
    target.mMeter = (GaugeView) view;
  }

  public static void reset(MeterFragment target) {
    target.mMeter = null;
  }
}
