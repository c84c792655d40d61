/*
 * Worker loop for the Bluetooth service. On each pass it writes the next queued ServiceMessage to
 * the socket's output stream, or sleeps 10 ms when the queue is empty. While a reply is awaited,
 * it reads the reply through the service's readHeader and readPacket helpers and checks its
 * checksum. A reply that passes is sent as a local broadcast under the message's action, with the
 * collected bytes in "serviceData". The constructor caches the socket's streams on the service, so
 * the socket must already be connected. The loop runs until the thread is interrupted, which also
 * happens on any stream error.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pl.com.mirerio.afrmobile.services.BluetoothClientService;

public class DataReceiverTask implements Runnable {
    final BluetoothClientService service;

    private DataReceiverTask(BluetoothClientService service) {
        this.service = service;
        try {
            // An IOException here skips the remaining setter and is only logged.
            BluetoothClientService.setInputStream(this.service, BluetoothClientService.getSocket(this.service).getInputStream());
            BluetoothClientService.setOutputStream(this.service, BluetoothClientService.getSocket(this.service).getOutputStream());
        } catch (IOException e) {
            AppLog.logError("BluetoothClientService", "DataListeningTask() failed", e);
        }
    }

    public DataReceiverTask(BluetoothClientService service, AccessTag marker) {
        this(service);
    }

    @Override
    public void run() {
        // Shared with readHeader and readPacket, which fill it; the checksum loop below reads the
        // first packetLength bytes of it.
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Set when a message has been written and cleared only when a reply passes the checksum.
        boolean awaitingReply = false;
        // Holds the running byte sum; it is reset to 0 after every complete packet, whether or not
        // the sum matched.
        byte checksum = (byte) 0;
        ServiceMessage serviceMessage = null;
        while (!Thread.interrupted()) {
            if (!BluetoothClientService.getMessageQueue(this.service).isEmpty()) {
                try {
                    serviceMessage = BluetoothClientService.getMessageQueue(this.service).removeFirst();
                    BluetoothClientService.getOutputStream(this.service).write(serviceMessage.data);
                    // This write happens on any pass where the queue is non-empty, and it replaces
                    // serviceMessage even while an earlier reply is still awaited.
                    awaitingReply = true;
                } catch (IOException e) {
                    AppLog.logError("BluetoothClientService", "OutputStream() failed", e);
                    // The interrupt ends the while loop at its next check.
                    Thread.currentThread().interrupt();
                }
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (awaitingReply) {
                try {
                    // A -1 from either helper means no usable packet on this pass; awaitingReply
                    // stays true and reading resumes on the next pass.
                    int headerLength = BluetoothClientService.readHeader(this.service, byteArrayOutputStream, buffer, serviceMessage);
                    int packetLength = BluetoothClientService.readPacket(this.service, byteArrayOutputStream, buffer, headerLength, serviceMessage);
                    if (!(packetLength == -1 || headerLength == -1)) {
                        // The service's read counter is reset once a whole packet has been read,
                        // before the checksum is tested.
                        BluetoothClientService.setReadCounter(this.service, (short) 0);
                        // the last byte of a packet is the byte sum of all bytes before it
                        byte expectedChecksum = buffer[packetLength - 1];
                        // Byte addition wraps modulo 256. For example, bytes 0xF0 and 0x20 sum to
                        // 0x10, so a packet F0 20 10 passes.
                        for (int i = 0; i < packetLength - 1; i++) {
                            checksum += buffer[i];
                        }
                        // On a mismatch the message stays pending and awaitingReply stays true, so
                        // the next pass reads again.
                        if (expectedChecksum == checksum) {
                            Intent intent = new Intent(serviceMessage.action);
                            // The extra carries what the read helpers collected in
                            // byteArrayOutputStream, not the raw buffer.
                            intent.putExtra("serviceData", byteArrayOutputStream.toByteArray());
                            // Delivered only within this process, to receivers registered with
                            // LocalBroadcastManager for this action, such as PacketReceiver
                            // subclasses.
                            LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                            serviceMessage = null;
                            awaitingReply = false;
                        }
                        checksum = 0;
                    }
                } catch (IOException e) {
                    AppLog.logError("BluetoothClientService", "InputStream() failed", e);
                    Thread.currentThread().interrupt();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
