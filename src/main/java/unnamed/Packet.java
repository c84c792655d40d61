/*
 * Builds and reads framed packets held in a ByteBuffer. As the constructors write them, byte 0 is
 * a start marker chosen by the device, byte 1 stays zero, and bytes 2-3 hold a big-endian length
 * equal to the payload length plus 3. Byte 4 is the device, byte 5 the command, the payload starts
 * at byte 6, and the last byte is the wrapping sum of all bytes before it. The third constructor
 * wraps received bytes as they are, for getCommand and getPayload to read.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class Packet {
    private ByteBuffer buffer;

    public Packet(byte device, byte cmd) {
        this.buffer = ByteBuffer.allocate(7);
        this.buffer.put(0, device == (byte) 0 ? (byte) -84 : (byte) -33);
        // With no payload the length field holds 3 and the frame is 7 bytes long.
        this.buffer.putShort(2, (short) 3);
        this.buffer.put(4, device);
        this.buffer.put(5, cmd);
        addChecksum(this.buffer);
    }

    public Packet(byte device, byte cmd, byte[] data) {
        // For example, a 2-byte payload gives a capacity of 9 and a length field of 5.
        this.buffer = ByteBuffer.allocate(data.length + 7);
        this.buffer.put(0, device == (byte) 0 ? (byte) -84 : (byte) -33);
        this.buffer.putShort(2, (short) (data.length + 3));
        this.buffer.put(4, device);
        this.buffer.put(5, cmd);
        // Equals data.length, so the whole payload is copied to bytes 6 onward.
        int length = this.buffer.capacity() - 7;
        for (int i = 0; i < length; i++) {
            this.buffer.put(i + 6, data[i]);
        }
        addChecksum(this.buffer);
    }

    public Packet(byte[] rawPacket) {
        this.buffer = ByteBuffer.wrap(rawPacket);
    }

    /**
     * Adds every byte except the last, with byte wrap-around, and stores the sum in the last byte;
     * for example, 0x80 plus 0x90 gives 0x10. It must run after all other bytes are written.
     */
    protected static void addChecksum(ByteBuffer packet) {
        int size = packet.capacity() - 1;
        byte checksum = (byte) 0;
        for (int i = 0; i < size; i++) {
            checksum = (byte) (checksum + packet.get(i));
        }
        packet.put(packet.capacity() - 1, checksum);
    }

    public byte getCommand() {
        // Reads byte 4 of the frame.
        return this.buffer.get(4);
    }

    public byte[] getPayload() {
        // Frames of 6 bytes or fewer give an empty payload. Otherwise the length is the length
        // field minus 3, limited to the range 0 to capacity - 6; for example, a 9-byte frame with
        // field 5 gives 2 bytes.
        int available = this.buffer.capacity() - 6;
        if (available <= 0) {
            return new byte[0];
        }
        int length = Math.max(0, Math.min(this.buffer.getShort(2) - 3, available));
        byte[] payload = new byte[length];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = this.buffer.get(i + 6);
        }
        return payload;
    }

    public byte[] getBytes() {
        // Returns the backing array itself, so changes to it also change this packet.
        return this.buffer.array();
    }
}
