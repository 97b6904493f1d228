package es.valrarex.printerplus.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The licences the store holds for this app, by product.
 */
public class Inventory {
    /**
     * Package-private so that BillingClient can fill it.
     */
    final Map<String, LicenseInfo> licenses = new HashMap<>();

    /**
     * Null when the store holds no licence for this product.
     */
    public LicenseInfo getLicense(String sku) {
        return licenses.get(sku);
    }
}
