package pl.com.mirerio.afrmobile.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.androidplot.xy.XYPlot;

public class PlotFragment$$ViewInjector {
  public static void inject(Finder finder, final pl.com.mirerio.afrmobile.fragments.PlotFragment target, Object source) {
    View view;
    // This is a required lookup, so a layout without this id fails at inject.
    view = finder.findRequiredView(source, 2131361880, "field 'mPlot'");
    target.mPlot = (XYPlot) view;
  }

  public static void reset(pl.com.mirerio.afrmobile.fragments.PlotFragment target) {
    target.mPlot = null;
  }
}
