/*
 * Binds PlotFragment.mPlot to the required XYPlot with id plot in the source view; reset drops the
 * reference.
 */
package pl.com.mirerio.afrmobile.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.androidplot.xy.XYPlot;

import pl.com.mirerio.afrmobile.R;

public class PlotFragment$$ViewInjector {
  public static void inject(Finder finder, final PlotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plot, "field 'mPlot'");
    target.mPlot = (XYPlot) view;
  }

  public static void reset(PlotFragment target) {
    target.mPlot = null;
  }
}
