/*
 * Binds MainActivity's three range buttons and its indicator text view from the layout into fields
 * by id; reset sets those four fields back to null.
 */
package pl.com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.views.DimmedImageButton;

public class MainActivity$$ViewInjector {
  /**
   * Each lookup fails if its id is missing, and the message names the field.
   */
  public static void inject(Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button1, "field 'mButtonLambda'");
    target.mButtonLambda = (DimmedImageButton) view;
    view = finder.findRequiredView(source, R.id.button2, "field 'mButtonO2'");
    target.mButtonO2 = (DimmedImageButton) view;
    view = finder.findRequiredView(source, R.id.button3, "field 'mButtonAFR'");
    target.mButtonAFR = (DimmedImageButton) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (TextView) view;
  }

  public static void reset(MainActivity target) {
    target.mButtonLambda = null;
    target.mButtonO2 = null;
    target.mButtonAFR = null;
    target.mIndicator = null;
  }
}
