/*
 * Command codes expected in replies. Each one is the matching outgoing code with the high bit set.
 */
package unnamed;

public enum IncomingCommand {
    POLECENIE_POLACZ_ODP(0x80),
    POLECENIE_ROZLACZ_ODP(0x81),
    POLECENIE_WYSLIJ_RAMKE_REJESTRATORA_ODP(0xE4);

    public byte code;

    IncomingCommand(int code) {
        this.code = (byte) code;
    }
}
