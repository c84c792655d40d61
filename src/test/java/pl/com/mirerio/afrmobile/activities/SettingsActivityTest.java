/*
 * Checks SettingsActivity as opened from MainActivity's menu: the fuel list and its saved choice,
 * the inverted-colours checkbox, and that both take effect on the main screen's gauge and plot
 * after going back. open and back step both activity controllers through the lifecycle in
 * Android's order. The main activity therefore sees pause, stop, restart and resume around the
 * settings screen.
 */
package pl.com.mirerio.afrmobile.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.mirerio.afrmobile.Fixtures.idle;
import static pl.com.mirerio.afrmobile.Fixtures.waitFor;

import android.content.SharedPreferences;
import android.widget.Adapter;

import com.androidplot.xy.XYPlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import meter.StandInMeter;
import pl.com.mirerio.afrmobile.Fixtures;
import pl.com.mirerio.afrmobile.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<SettingsActivity> settings;
    private SharedPreferences prefs;

    @Before
    public void launch() throws Exception {
        Fixtures.freshProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(50);
        // The preferences file the tests inspect, with the saved fuel under "Fuel" and the
        // checkbox under "invertedColors".
        prefs = main.get().getSharedPreferences("MyPrefsFile", 0);
    }

    /** From the main menu, as the user opens it. */
    private SettingsActivity open() throws Exception {
        shadowOf(main.get()).clickMenuItem(R.id.menu_more_settings);
        main.pause();
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        main.stop();
        idle(50);
        return settings.get();
    }

    /** Back to the main screen, in Android's order. */
    private void back() throws Exception {
        settings.pause();
        main.restart().resume();
        settings.stop().destroy();
        idle(50);
    }

    private void choose(SettingsActivity screen, int position) throws Exception {
        // Idling after setSelection lets the selection callback run before the preferences are
        // read.
        screen.mFuelSpinner.setSelection(position);
        idle(20);
    }

    @Test
    public void listsTheFuelsPreselectsTheSavedOneAndSavesTheChoice() throws Exception {
        SettingsActivity screen = open();
        Adapter fuels = screen.mFuelSpinner.getAdapter();
        int[] names = {R.string.fuel_98, R.string.fuel_95, R.string.fuel_lpg, R.string.fuel_cng, R.string.fuel_ON, R.string.fuel_bioetanol};
        assertEquals(names.length, fuels.getCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(screen.getString(names[i]), fuels.getItem(i));
        assertEquals(0, screen.mFuelSpinner.getSelectedItemPosition());
        assertFalse("the preselection is not saved", prefs.contains("Fuel"));
        choose(screen, 5);
        // The saved value is the position plus one, so position 5 is stored as 6. With nothing
        // saved, position 0 is preselected, alongside the fuelType of 1 that freshProcess sets.
        assertEquals(6, prefs.getInt("Fuel", 0));
        back();

        screen = open();
        assertEquals(5, screen.mFuelSpinner.getSelectedItemPosition());
        // Choosing position 2 first makes the later choice of 5 a real change of selection, which
        // must again be saved as 6.
        choose(screen, 2);
        choose(screen, 5);
        assertEquals("a later choice of the preselected fuel", 6, prefs.getInt("Fuel", 0));
    }

    @Test
    public void invertedColorsCheckboxIsSaved() throws Exception {
        open().mCheckBox.performClick();
        assertTrue(prefs.getBoolean("invertedColors", false));
        back();
        assertTrue(open().mCheckBox.isChecked());
    }

    @Test
    public void theFuelAndColoursApplyBackOnTheMainScreen() throws Exception {
        MainActivity activity = main.get();
        // button3 selects the AFR range. With fuel position 2 its scale becomes 11.2..23.2, where
        // MainActivityTest sees 10.5..18.9 with the default fuel.
        activity.findViewById(R.id.button3).performClick();
        idle(20);
        SettingsActivity screen = open();
        choose(screen, 2);
        screen.mCheckBox.performClick();
        back();

        Fixtures.pairMeter(true);
        StandInMeter.lambda = 900;
        shadowOf(activity).clickMenuItem(R.id.menu_bluetooth);
        // The same StandInMeter.lambda that reads 13.23 on the AFR range with the default fuel
        // reads 15.48 here.
        waitFor(() -> activity.mIndicator.getText().toString().equals("15.48"), 5000);
        Object gauge = activity.findViewById(R.id.analog_meter);
        XYPlot plot = (XYPlot) activity.findViewById(R.id.plot);
        plot.calculateMinMaxVals();
        // Boxing every value as an Object in one list compares min, max, both plot bounds and the
        // inverted flag in a single assertion.
        assertEquals(Arrays.asList(11.2f, 23.2f, 11.2f, 23.2f, true), Arrays.asList(
                (Object) ReflectionHelpers.getField(gauge, "min"), ReflectionHelpers.getField(gauge, "max"),
                plot.getCalculatedMinY().floatValue(), plot.getCalculatedMaxY().floatValue(),
                ReflectionHelpers.getField(gauge, "inverted")));
    }
}
