/*
 * Runs the main meter screen: a two-page pager with a meter fragment and a plot fragment, three
 * buttons that pick the Lambda, O2 or AFR range, and an options menu that opens settings or
 * connects and disconnects the Bluetooth meter. A range button sends a local RANGE_SELECTED
 * broadcast that carries its index, and highlights itself. Between onStart and onStop a status
 * receiver listens for connection, data and range broadcasts. Button highlights, the range and the
 * state of the Bluetooth menu item go into the saved-instance bundle and are read back in onCreate
 * and onCreateOptionsMenu, while static fields and accessors share state with other classes.
 */
package pl.com.mirerio.afrmobile.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;

import pl.com.mirerio.afrmobile.MainApplication;
import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.fragments.MeterFragment;
import pl.com.mirerio.afrmobile.fragments.PlotFragment;
import pl.com.mirerio.afrmobile.views.DimmedImageButton;

import unnamed.BroadcastActions;
import unnamed.KeyValueStoreFactory;
import unnamed.MacAddressStore;
import unnamed.MainPagerAdapter;
import unnamed.MainStatusReceiver;
import unnamed.MeterConnection;
import unnamed.NoOpDialogListener;
import unnamed.OpenBluetoothSettingsListener;
import unnamed.PageChangeListener;
import unnamed.PictureCache;
import unnamed.ResourceIds;

public class MainActivity extends ActionBarActivity {

    @InjectView(R.id.button1)
    DimmedImageButton mButtonLambda;
    @InjectView(R.id.button2)
    DimmedImageButton mButtonO2;
    @InjectView(R.id.button3)
    DimmedImageButton mButtonAFR;

    @InjectView(R.id.indicator)
    public TextView mIndicator;

    /**
     * The fuel type is re-read from preferences in each onStart, with 1 as the default; it is
     * static so other classes can read it without an instance.
     */
    public static int fuelType = 1;
    /**
     * The page the pager opens on in onCreate; it is static, so it lasts as long as the process
     * does.
     */
    public static int currentPage = 0;
    public static boolean plotPageSelected = false;
    private MenuItem bluetoothMenuItem;
    private MenuItem statusMenuItem;
    private ArrayList fragments = new ArrayList();
    /**
     * Name of the selected range, Lambda by default; it is volatile so a value written through
     * setRange is seen by other threads.
     */
    private volatile String range = "Lambda";
    private BroadcastReceiver statusReceiver = new MainStatusReceiver(this);
    private MeterConnection dataSource;
    /**
     * The bundle from onCreate is kept because the options menu is built later and restores its
     * item from it.
     */
    private Bundle savedState;


    /**
     * Reads the saved address with the same store key as BluetoothSettingsActivity. If the address
     * is empty, a dialog that cannot be cancelled asks the user to choose a device, with yes going
     * to OpenBluetoothSettingsListener and no to NoOpDialogListener; otherwise the application's
     * connection connects to that address.
     */
    private void connectToSavedDevice() {
        MacAddressStore store = new MacAddressStore(
                KeyValueStoreFactory.create(this, MacAddressStore.class.getName()));
        String deviceAddress = store.getMacAddress();
        if (BluetoothAdapter.getDefaultAdapter().getBondedDevices().isEmpty()) {
            store.setMacAddress("");
            store.commit();
        }

        if (deviceAddress.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.no_device_is_selected_title))
                    .setMessage(getString(R.string.no_device_is_selected_info))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new OpenBluetoothSettingsListener(this))
                    .setNegativeButton(getString(R.string.no), new NoOpDialogListener(this))
                    .show();
        } else
            MainApplication.getInstance().getConnection().connect(deviceAddress);
    }

    /**
     * Sends RANGE_SELECTED with the extra num set to 0 for Lambda, 1 for O2 or 2 for AFR. It then
     * gives the tapped button the filter colour and gives the other two Color.alpha(0), which is
     * 0. An id that matches none of the three buttons sends nothing.
     */
    public void buttonClick(View view) {
        Intent intent = new Intent(BroadcastActions.RANGE_SELECTED);
        int id = view.getId();
        if(id == mButtonLambda.getId()) {
            intent.putExtra("num", 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            mButtonLambda.setFilter(getResources().getColor(R.color.filter));
            mButtonO2.setFilter(Color.alpha(0));
            mButtonAFR.setFilter(Color.alpha(0));
        }
        else if(id == mButtonO2.getId()) {
            intent.putExtra("num", 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            mButtonO2.setFilter(getResources().getColor(R.color.filter));
            mButtonLambda.setFilter(Color.alpha(0));
            mButtonAFR.setFilter(Color.alpha(0));
        }
        else if(id == mButtonAFR.getId()) {
            intent.putExtra("num", 2);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            mButtonAFR.setFilter(getResources().getColor(R.color.filter));
            mButtonLambda.setFilter(Color.alpha(0));
            mButtonO2.setFilter(Color.alpha(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the Bluetooth enable request from the menu; a connection is attempted
        // whatever resultCode says, so also after the user has refused.
        if (requestCode == 0)
            connectToSavedDevice();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process, so the static fields fuelType, currentPage and plotPageSelected
        // start from their initial values on the next launch.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        mButtonLambda.setImageDrawable(new PictureDrawable(PictureCache.getInstance().getPicture(ResourceIds.button_lambda)));
        mButtonO2.setImageDrawable(new PictureDrawable(PictureCache.getInstance().getPicture(ResourceIds.button_o2)));
        mButtonAFR.setImageDrawable(new PictureDrawable(PictureCache.getInstance().getPicture(ResourceIds.button_afr)));

        PackageInfo packageInfo;
        try {
            String packageName = getPackageName();
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);

            // Shows the installed versionName as the action bar subtitle; if the package is not
            // found, only the stack trace is printed.
            getSupportActionBar().setSubtitle(getString(R.string.app_version) + " " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The order fixes the page indices: 0 is the meter and 1 is the plot.
        fragments.add(new MeterFragment());
        fragments.add(new PlotFragment());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 covers both pages, so neither fragment is destroyed when it goes off
        // screen.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new MainPagerAdapter(this, fragments, getSupportFragmentManager()));
        // Restores the static page index without a scroll animation.
        pager.setCurrentItem(currentPage, false);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        // Each restored value uses the same default as a fresh start: Lambda highlighted, the
        // other buttons cleared, and the range set to Lambda.
        if(savedInstanceState != null) {
            mButtonLambda.setFilter(savedInstanceState.getInt("LambdaButton",
                    getResources().getColor(R.color.filter)));
            mButtonO2.setFilter(savedInstanceState
                    .getInt("O2Button", Color.alpha(0)));
            mButtonAFR.setFilter(savedInstanceState.getInt("AFRButton",
                    Color.alpha(0)));
            range = savedInstanceState.getCharSequence("Range", "Lambda").toString();
        }
        else
            mButtonLambda.setFilter(getResources().getColor(R.color.filter));

        savedState = savedInstanceState;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        statusMenuItem = menu.findItem(R.id.menu_status);
        bluetoothMenuItem = menu.findItem(R.id.menu_bluetooth);

        // On a fresh start savedState is null, and the menu keeps the enabled state and title from
        // the menu resource.
        if (savedState != null) {
            bluetoothMenuItem.setEnabled(savedState.getBoolean("enabledButton", true));
            bluetoothMenuItem.setTitle(savedState.getCharSequence("textButton", getString(R.string.disconnect)));
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, BluetoothSettingsActivity.class));
            return true;
        }

        // With Bluetooth off, asks the user to enable it under request code 0, which
        // onActivityResult answers by connecting. With Bluetooth on, the item toggles: when not
        // connected it connects to the saved device, and when connected it marks the connection
        // closed and broadcasts DISCONNECTED_BY_USER through the application's local broadcast
        // manager.
        if (id == R.id.menu_bluetooth) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
                return super.onOptionsItemSelected(item);
            } else {
                if (!MainApplication.getInstance().getConnection().isConnected())
                    connectToSavedDevice();
                else {
                    MainApplication.getInstance().getConnection().setConnected(false);
                    LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(BroadcastActions.DISCONNECTED_BY_USER));
                }
            }
        }

        if (id == R.id.menu_more_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are the ones that onCreate and onCreateOptionsMenu read back.
        outState.putBoolean("enabledButton", bluetoothMenuItem.isEnabled());
        outState.putCharSequence("textButton",
                bluetoothMenuItem.getTitle());
        outState.putInt("LambdaButton", mButtonLambda.getFilter());
        outState.putInt("O2Button", mButtonO2.getFilter());
        outState.putInt("AFRButton", mButtonAFR.getFilter());
        outState.putCharSequence("Range", range);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Accepts both plain action strings and BroadcastActions constants; all of them go to
        // statusReceiver, which onStop unregisters, so the receiver hears them only while the
        // activity is started.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("notConnected");
        localIntentFilter.addAction("connecting");
        localIntentFilter.addAction("connected");
        localIntentFilter.addAction("disconnected");
        localIntentFilter.addAction("dataSent");

        localIntentFilter.addAction(BroadcastActions.CONNECTION_CONFIRMED);
        localIntentFilter.addAction(BroadcastActions.DATA_UPDATED);

        localIntentFilter.addAction(BroadcastActions.RANGE_SELECTED);

        localIntentFilter.addAction(BroadcastActions.DISCONNECTED_BY_USER);

        localIntentFilter.addAction(BroadcastActions.STATE_CHANGED);

        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, localIntentFilter);

        // Reloading on each start lets a fuel type saved while this screen was hidden take effect;
        // the key is Fuel and the default is 1.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        fuelType = prefs.getInt("Fuel", 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

  /**
   * The static methods below give code outside the class access to private fields, and each takes
   * the instance explicitly.
   */
  public static void setDataSource(MainActivity instance, MeterConnection dataSource) {
    instance.dataSource = dataSource;
  }

  public static MenuItem getBluetoothMenuItem(MainActivity instance) {
    return instance.bluetoothMenuItem;
  }

  public static MenuItem getStatusMenuItem(MainActivity instance) {
    return instance.statusMenuItem;
  }

  public static String getRange(MainActivity instance) {
    return instance.range;
  }

  public static void setRange(MainActivity instance, String range) {
    instance.range = range;
  }
}
