package unnamed;

import android.os.Binder;

import pl.com.mirerio.afrmobile.services.BluetoothClientService;

/**
 * Binder for local binding that hands clients the service object itself.
 */
public class ServiceBinder2 extends Binder {
    final BluetoothClientService service;

    public ServiceBinder2(BluetoothClientService service) {
        this.service = service;
    }

    public BluetoothClientService getService() {
        return this.service;
    }
}
