/*
 * Keeps a static pointer to the running application so code without a Context can reach it. At
 * start it asks Android to bind BluetoothClientService and then fills the picture cache. The bound
 * service is stored later by the connection callback, so getConnection returns null until then.
 */
package pl.com.mirerio.afrmobile;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import pl.com.mirerio.afrmobile.services.BluetoothClientService;

import unnamed.BluetoothClientConnection;
import unnamed.PictureCache;

/**
 * Holds the process-wide instance, binds the Bluetooth service at start and renders the pictures
 * into the cache.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    /**
     * Set by BluetoothClientConnection once the service is bound.
     */
    public BluetoothClientService service;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    public BluetoothClientService getConnection() {
        return service;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bindService(new Intent(this, BluetoothClientService.class), new BluetoothClientConnection(this), BIND_AUTO_CREATE);
        PictureCache.getInstance().save();
    }
}
