/*
 * Returned from onBind so a client in the same process can call the service object directly.
 */
package unnamed;

import android.os.Binder;

import pl.com.mirerio.afrmobile.services.BluetoothClientService;

/**
 * Binder for local binding that hands clients the service object itself.
 */
public class BluetoothClientBinder extends Binder {
    /**
     * The service this binder hands out, fixed when onBind creates it.
     */
    final BluetoothClientService service;

    public BluetoothClientBinder(BluetoothClientService service) {
        this.service = service;
    }

    public BluetoothClientService getService() {
        return this.service;
    }
}
