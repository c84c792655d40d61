/*
 * Holds one decoded ECU reading. parse fills every field from fixed offsets of a raw packet. Most
 * values are single unsigned bytes; rpm and the two thresholds are two big-endian bytes each, and
 * the serial number is built from the nibbles of sixteen bytes. parse returns true only when the
 * status byte is 60.
 */
package unnamed;

public final class EcuData {
    public int battery;
    public int coolantTemp;
    public int ecuStatus;
    public int engineLoad;
    public int fuelPulse;
    public int gear;
    /**
     * A default that holds until parse overwrites both thresholds.
     */
    public int highThreshold = 251;
    public int iacPosition;
    public int ignitionAdvance;
    public int intakeTemp;
    public int lambda;
    public int lowThreshold = 251;
    public int mapPressure;
    public int o2Sensor;
    public String serialNumber;
    public int speed;
    public int throttle;
    public int rpm;

    public boolean parse(byte[] rawPacket) {
        // Masking with 255 turns the signed byte into 0 to 255. Byte 0 is never read, and the
        // packet needs at least 37 bytes, since offsets up to 36 are used.
        this.engineLoad = rawPacket[1] & 255;
        this.ecuStatus = rawPacket[2] & 255;
        this.coolantTemp = rawPacket[3] & 255;
        this.intakeTemp = rawPacket[4] & 255;
        this.throttle = rawPacket[5] & 255;
        this.speed = rawPacket[6] & 255;
        this.lambda = rawPacket[7] & 255;
        this.o2Sensor = rawPacket[8] & 255;
        this.mapPressure = rawPacket[9] & 255;
        this.ignitionAdvance = rawPacket[10] & 255;
        // A big-endian 16-bit value cast to short, so raw values above 32767 come out negative.
        // For example, bytes 0x0B and 0xB8 give 3000.
        this.rpm = (short) ((rawPacket[11] << 8) & 65280 | rawPacket[12] & 255);
        this.fuelPulse = rawPacket[13] & 255;
        this.iacPosition = rawPacket[14] & 255;
        this.gear = rawPacket[15] & 255;
        this.battery = rawPacket[16] & 255;
        StringBuilder serial = new StringBuilder();
        for (int i = 17; i <= 32; i++) {
            // Bytes equal to 0xFF are skipped. Every other byte adds its high and low nibble as
            // decimal text, so 0x42 gives "42" and 0x1A gives "110".
            if (rawPacket[i] != (byte) -1) {
                serial.append(Integer.toString((rawPacket[i] & 255) >> 4));
                serial.append(Integer.toString(rawPacket[i] & 15));
            }
        }
        this.serialNumber = serial.toString();
        // Stored as 5 less than the raw 16-bit value; for example, bytes 0x01 and 0x00 give 256 -
        // 5 = 251.
        this.lowThreshold = (short) ((rawPacket[33] << 8) & 65280 | rawPacket[34] & 255) - 5;
        this.highThreshold = (short) ((rawPacket[35] << 8) & 65280 | rawPacket[36] & 255) - 5;
        // The result depends only on the status byte; all fields are updated in either case.
        switch (this.ecuStatus) {
            case 60:
                return true;
            default:
                return false;
        }
    }
}
