package common;

// How a connection to the measurement service failed.
public final class ConnectionOutcome {
    public static final int SERVICE_MISSING = 1;
    // The service's process died; the binding has to be made again.
    public static final int BINDING_DIED = 7777;
    public final int errorCode;

    public ConnectionOutcome(int errorCode) {
        this.errorCode = errorCode;
    }
}
