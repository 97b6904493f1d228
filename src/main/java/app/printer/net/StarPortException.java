package app.printer.net;

/**
 * A port operation failed.
 */
public class StarPortException extends Exception {
    public StarPortException(String message) {
        super(message);
    }
}
