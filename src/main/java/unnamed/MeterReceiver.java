/*
 * Drives a MeterFragment's gauge from local broadcasts. A range-selected broadcast maps its "num"
 * extra to a range name (0 Lambda, 1 O2, 2 AFR) and applies it to the meter, together with the
 * fuel type and the inverted-colors preference. When the range actually changed, the needle is
 * reset to zero. A data-updated broadcast, handled only while the meter page is showing, moves the
 * needle to the AfrSampler value for the current range.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.com.mirerio.afrmobile.MainApplication;
import pl.com.mirerio.afrmobile.activities.MainActivity;
import pl.com.mirerio.afrmobile.fragments.MeterFragment;

public class MeterReceiver extends BroadcastReceiver {
    final MeterFragment fragment;

    public MeterReceiver(MeterFragment meterFragment) {
        this.fragment = meterFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BroadcastActions.RANGE_SELECTED)) {
            // A missing extra counts as 0, which selects Lambda.
            int intExtra = intent.getIntExtra("num", 0);
            MeterConnection.getInstance();
            // The preference is read on every range broadcast, so a changed setting takes effect
            // with the next selection.
            boolean invertedColors = MainApplication.getInstance().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("invertedColors", false);
            // Saved so the code can tell afterwards whether this broadcast changed the range.
            String previousRange = MeterFragment.getRange(fragment);
            switch (intExtra) {
                case 0:
                    MeterFragment.setRange(fragment, "Lambda");
                    fragment.mMeter.setRange(MeterFragment.getRange(fragment), MainActivity.fuelType, invertedColors);
                    break;
                case 1:
                    MeterFragment.setRange(fragment, "O2");
                    fragment.mMeter.setRange(MeterFragment.getRange(fragment), MainActivity.fuelType, invertedColors);
                    break;
                case 2:
                    MeterFragment.setRange(fragment, "AFR");
                    fragment.mMeter.setRange(MeterFragment.getRange(fragment), MainActivity.fuelType, invertedColors);
                    break;
                // Any other index leaves the range and the meter untouched, so the reset below is
                // also skipped.
                default:
                    break;
            }
            if (!previousRange.equals(MeterFragment.getRange(fragment))) {
                // Reselecting the same range keeps the current needle. This call passes true,
                // while data updates pass false.
                fragment.mMeter.setTargetValue(0.0f, true);
            }
        } else if (action.equals(BroadcastActions.DATA_UPDATED) && !MainActivity.plotPageSelected && MainActivity.currentPage == 0) {
            // A range name other than these three leaves the needle where it is.
            if (MeterFragment.getRange(fragment).equals("Lambda")) {
                fragment.mMeter.setTargetValue(AfrSampler.getInstance().getLambda(), false);
            } else if (MeterFragment.getRange(fragment).equals("O2")) {
                fragment.mMeter.setTargetValue(AfrSampler.getInstance().getO2(), false);
            } else if (MeterFragment.getRange(fragment).equals("AFR")) {
                fragment.mMeter.setTargetValue(AfrSampler.getInstance().getAfr(), false);
            }
        }
    }
}
