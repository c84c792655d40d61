package pl.com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import pl.com.mirerio.afrmobile.views.DimmedImageButton;

public class MainActivity$$ViewInjector {
  /**
   * Binds the three range buttons and the indicator by resource id. A missing id fails with the
   * given description.
   */
  public static void inject(Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131361867, "field 'mButtonLambda'");
    target.mButtonLambda = (DimmedImageButton) view;
    view = finder.findRequiredView(source, 2131361868, "field 'mButtonO2'");
    target.mButtonO2 = (DimmedImageButton) view;
    view = finder.findRequiredView(source, 2131361869, "field 'mButtonAFR'");
    target.mButtonAFR = (DimmedImageButton) view;
    view = finder.findRequiredView(source, 2131361871, "field 'mIndicator'");
    target.mIndicator = (TextView) view;
  }

  /**
   * Clears the view references held by the activity.
   */
  public static void reset(MainActivity target) {
    target.mButtonLambda = null;
    target.mButtonO2 = null;
    target.mButtonAFR = null;
    target.mIndicator = null;
  }
}
