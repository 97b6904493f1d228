package es.valrarex.printerplus.billing;

/**
 * The store's answer to a billing call: 0 is success, anything else a failure.
 */
public class BillingResult {
    private final int code;

    public BillingResult(int code) {
        this.code = code;
    }

    /**
     * Any nonzero code is a failure, negative codes included.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
