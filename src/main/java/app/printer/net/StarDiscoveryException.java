package app.printer.net;

/**
 * A port operation failed.
 */
public class StarDiscoveryException extends Exception {
    /**
     * Holds a message only. A wrapped exception's cause is not kept.
     */
    public StarDiscoveryException(String message) {
        super(message);
    }
}
