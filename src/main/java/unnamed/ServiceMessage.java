/*
 * One outgoing request for the Bluetooth service: the bytes DataReceiverTask writes to the socket,
 * and the broadcast action under which it sends back the reply.
 */
package unnamed;

import pl.com.mirerio.afrmobile.services.BluetoothClientService;

public class ServiceMessage {
    final BluetoothClientService service;
    String action;
    /**
     * The constructor keeps the given array reference and does not copy it.
     */
    byte[] data;

    private ServiceMessage(BluetoothClientService service, String action, byte[] data) {
        this.service = service;
        this.action = action;
        this.data = data;
    }

    public ServiceMessage(BluetoothClientService service, String action, byte[] data, AccessTag marker) {
        this(service, action, data);
    }
}
