/*
 * Command codes sent to the meter, stored as single bytes.
 */
package unnamed;

public enum OutgoingCommand {
    POLECENIE_POLACZ(0x00),
    POLECENIE_ROZLACZ(0x01),
    POLECENIE_WYSLIJ_RAMKE_REJESTRATORA(0x64);

    public byte code;

    OutgoingCommand(int code) {
        this.code = (byte) code;
    }
}
