/*
 * Holds one store purchase as BillingClient builds it; its five fields are set once in the
 * constructor and then only read back through getters.
 */
package es.valrarex.printerplus.billing;

/**
 * A licence bought in the store: its product, order, payment method, token and developer payload.
 */
public class LicenseInfo {
    private final String sku, orderId, paymentMethod, token, payload;

    public LicenseInfo(String sku, String orderId, String paymentMethod, String token, String payload) {
        this.sku = sku;
        this.orderId = orderId;
        this.paymentMethod = paymentMethod;
        this.token = token;
        this.payload = payload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * This token is what BillingClient.consume sends to the store.
     */
    public String getToken() {
        return token;
    }

    public String getPayload() {
        return payload;
    }
}
