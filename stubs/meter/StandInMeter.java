/*
 * open() builds each socket, pipes what the app writes to a daemon thread running serve(), and
 * keeps that socket as the link that breakLink closes. serve() splits the byte stream into frames,
 * wake-up characters and carriage-return-ended text lines, logs each to received and replies
 * through answer() and send(). The settings are static and shared by every socket, and only
 * reset() restores them. Each socket keeps the received list that was current when it opened, so a
 * reset() mid-connection leaves that connection logging to the old list.
 */
package meter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.IncomingCommand;
import unnamed.OutgoingCommand;
import unnamed.Packet;

/**
 * STAND-IN for the AFR meter and its Bluetooth module, not the real device. A Robolectric shadow
 * of BluetoothDevice: every RFCOMM socket the app opens is a ShadowBluetoothSocket served by a
 * thread that reads what the app writes and answers with frames built by the app's own Packet
 * class: the settings reply to the connect request, a data frame to each frame request, and "OK"
 * to the module's wake-up "!". The fields below are what its caller sets.
 */
@Implements(BluetoothDevice.class)
public class StandInMeter extends ShadowBluetoothDevice {

    /** Status byte of the settings reply; 60 accepts the connection. */
    public static volatile int status;
    /** The data frame's mode byte, lambda in thousandths and O2 in tenths. */
    public static volatile int mode;
    public static volatile int lambda;
    public static volatile int o2;
    /** Answers nothing at all. */
    public static volatile boolean silent;
    /** False: the module ignores frames until it is told ATS520=57600. */
    public static volatile boolean configured;
    /** Data frames go out with a wrong checksum while this is set. */
    public static volatile boolean badChecksum;
    /** Thrown by the socket's connect(). */
    public static volatile IOException connectError;
    /** connect() waits until the socket is closed. */
    public static volatile boolean connectBlocked;
    /** What the app sent since reset(): text commands as they are, frames as their command, e.g. "0x64". */
    public static volatile List<String> received;

    private static volatile ShadowBluetoothSocket link;
    private static volatile PipedInputStream fromApp;

    static {
        reset();
    }

    public static void reset() {
        status = 60;
        mode = 0;
        lambda = 1000;
        o2 = 209;
        silent = false;
        configured = true;
        badChecksum = false;
        connectError = null;
        connectBlocked = false;
        received = new CopyOnWriteArrayList<String>();
    }

    /** Breaks the current link from the meter's side. */
    public static void breakLink() throws IOException {
        link.getInputStreamFeeder().close();
        fromApp.close();
    }

    /**
     * The UUID is ignored here, unlike Android, where the socket looks up the service record for
     * that UUID when it connects.
     */
    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        return open();
    }

    @Override
    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        return open();
    }

    private static BluetoothSocket open() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final ShadowBluetoothSocket shadow = Shadow.extract(socket);
        if (connectError != null) {
            // ShadowBluetoothSocket throws it from connect() once the socket is closed.
            shadow.setConnectException(connectError);
            try {
                socket.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (connectBlocked)
            shadow.blockConnect();
        // Piped streams wake their reader only on flush, which socket writes don't call; on a
        // real link the bytes go out at once.
        final PipedInputStream in = new PipedInputStream();
        try {
            shadow.setOutputStream(new PipedOutputStream(in) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    super.write(b, off, len);
                    flush();
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        link = shadow;
        fromApp = in;
        final List<String> log = received;
        Thread server = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(in, shadow.getInputStreamFeeder(), log);
            }
        }, "StandInMeter");
        server.setDaemon(true);
        server.start();
        return socket;
    }

    private static void serve(InputStream in, OutputStream out, List<String> received) {
        StringBuilder text = new StringBuilder();
        try {
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b == 0xAC || b == 0xDF) {
                    // A frame: bytes 2-3 hold the payload length plus 3, byte 4 the command.
                    byte[] frame = new byte[6];
                    frame[0] = (byte) b;
                    readFully(in, frame, 1, 5);
                    frame = Arrays.copyOf(frame, (((frame[2] & 255) << 8) | (frame[3] & 255)) + 4);
                    readFully(in, frame, 6, frame.length - 6);
                    received.add(String.format("0x%02X", frame[4]));
                    if (configured && !silent)
                        send(out, answer(frame[4]));
                } else if (b == '!') {
                    received.add("!");
                    if (!silent)
                        send(out, "\r\nOK\r\n".getBytes());
                } else if (b == '\r') {
                    received.add(text.toString());
                    if (text.toString().equals("ATS520=57600"))
                        configured = true;
                    text.setLength(0);
                } else {
                    text.append((char) b);
                }
            }
        } catch (IOException e) {
            // The link was closed.
        }
    }

    /**
     * A reply that the app no longer reads is lost, as on a real link. (Piped streams also refuse
     * writes once the thread that last read them has ended.)
     */
    private static void send(OutputStream out, byte[] reply) {
        try {
            out.write(reply);
            out.flush();
        } catch (IOException e) {
            // Lost.
        }
    }

    private static byte[] answer(byte command) {
        if (command == OutgoingCommand.POLECENIE_POLACZ.code) {
            // EcuData reads the status at payload byte 2 and needs 37 bytes.
            byte[] settings = new byte[37];
            settings[2] = (byte) status;
            // Serial number 1289, two decimal digits a byte, the unused bytes 0xFF.
            Arrays.fill(settings, 19, 33, (byte) 0xFF);
            settings[17] = 0x12;
            settings[18] = (byte) 0x89;
            return new Packet(IncomingCommand.POLECENIE_POLACZ_ODP.code, (byte) 0, settings).getBytes();
        }
        // AfrSampler reads the mode at payload byte 0, lambda at 6-9 and O2 at 10-11.
        ByteBuffer data = ByteBuffer.allocate(12);
        data.put(0, (byte) mode).putInt(6, lambda).putShort(10, (short) o2);
        byte[] frame = new Packet(IncomingCommand.POLECENIE_WYSLIJ_RAMKE_REJESTRATORA_ODP.code, (byte) 0, data.array()).getBytes();
        if (badChecksum)
            frame[frame.length - 1]++;
        return frame;
    }

    private static void readFully(InputStream in, byte[] buffer, int offset, int count) throws IOException {
        for (int done = 0; done < count; ) {
            int n = in.read(buffer, offset + done, count - done);
            if (n == -1)
                throw new IOException("closed");
            done += n;
        }
    }
}
