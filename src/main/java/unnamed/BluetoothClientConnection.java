/*
 * Receives the bound Bluetooth service and stores it on the application object, where
 * getConnection reads it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import pl.com.mirerio.afrmobile.MainApplication;

public class BluetoothClientConnection implements ServiceConnection {
	
	/**
	 * Where the bound service is published, through its public field.
	 */
	final MainApplication application;
	
	public BluetoothClientConnection(MainApplication pApplication) {
		this.application = pApplication;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a BluetoothClientBinder. Its service is published on the application
		// object, and a disconnect leaves it set.
		BluetoothClientBinder binder = (BluetoothClientBinder) service;
		application.service = binder.getService();
	}

	@Override 
	public void onServiceDisconnected(ComponentName name) {
	}

}
