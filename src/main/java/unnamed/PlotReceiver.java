/*
 * Drives a PlotFragment from local broadcasts. A range-selected broadcast switches the plot to
 * Lambda, O2 or AFR according to its "num" extra, on any page. A data-updated broadcast redraws
 * the plot only while the plot page is selected and page 1 is current.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.com.mirerio.afrmobile.activities.MainActivity;
import pl.com.mirerio.afrmobile.fragments.PlotFragment;

public class PlotReceiver extends BroadcastReceiver {
    final PlotFragment fragment;

    public PlotReceiver(PlotFragment plotFragment) {
        this.fragment = plotFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BroadcastActions.RANGE_SELECTED)) {
            // A missing extra counts as 0, which shows Lambda; any other value does nothing.
            switch (intent.getIntExtra("num", 0)) {
                case 0:
                    fragment.showLambda();
                    return;
                case 1:
                    fragment.showO2();
                    return;
                case 2:
                    fragment.showAfr();
                    return;
                default:
                    return;
            }
        } else if (action.equals(BroadcastActions.DATA_UPDATED) && MainActivity.plotPageSelected && MainActivity.currentPage == 1) {
            fragment.mPlot.redraw();
        }
    }
}
