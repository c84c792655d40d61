/*
 * Action names for broadcasts inside the app. Receivers subscribe to these strings, so two
 * constants with the same value reach the same receivers.
 */
package unnamed;

/**
 * Local broadcast actions. Names that stand for one event share its value.
 */
public final class BroadcastActions {
    /** Replies to the connect request, read by MeterConnection. */
    public static final String CONNECTION = "connectionReply";
    /** Replies to the frame request, read by AfrSampler. */
    public static final String SAMPLER = "samplerReply";

    /**
     * Action of broadcasts about new data.
     */
    public static final String DATA_UPDATED = "dataUpdated";

    public static final String RANGE_SELECTED = "rangeSelected";

    public static final String CONNECTED = "connected";
    /** The meter answered the connect request. */
    public static final String CONNECTION_CONFIRMED = "statusChanged";
    /** The link broke, or the meter refused the connection. */
    public static final String IO_ERROR = "disconnected";
    /**
     * Has the same value as IO_ERROR, so a receiver cannot tell a refused connection from a broken
     * link.
     */
    public static final String CONNECT_FAILED = IO_ERROR;
    public static final String STATE_CHANGED = "stateChanged";
    public static final String DISCONNECTED_BY_USER = "disconnectedByUser";
}
