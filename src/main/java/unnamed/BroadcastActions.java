package unnamed;

/**
 * Local broadcast actions. Names that stand for one event share its value.
 */
public final class BroadcastActions {
    /** Replies to the connect request, read by MeterConnection. */
    public static final String CONNECTION = "connectionReply";
    /** Replies to the frame request, read by AfrSampler. */
    public static final String SAMPLER = "samplerReply";

    public static final String DATA_RECEIVED = "dataUpdated";
    public static final String DATA_UPDATED = DATA_RECEIVED;
    public static final String VALUE_CHANGED = DATA_RECEIVED;
    public static final String ACTION_SECOND = DATA_RECEIVED;

    public static final String RANGE_SELECTED = "rangeSelected";
    public static final String RANGE_CHANGED = RANGE_SELECTED;
    public static final String ACTION_FIRST = RANGE_SELECTED;

    public static final String CONNECTED = "connected";
    /** The meter answered the connect request. */
    public static final String STATUS_CHANGED = "statusChanged";
    public static final String CONNECTION_CONFIRMED = STATUS_CHANGED;
    /** The link broke, or the meter refused the connection. */
    public static final String IO_ERROR = "disconnected";
    public static final String CONNECT_FAILED = IO_ERROR;
    public static final String STATE_CHANGED = "stateChanged";
    public static final String DISCONNECTED_BY_USER = "disconnectedByUser";
}
