/*
 * Wraps InAppBillingService's static calls and answers each listener before returning, on the
 * caller's thread. Setup always reports OK, and inventory lists every current purchase. Purchase
 * buys and then rescans purchases for the sku. Consume sends the licence's token.
 */
package es.valrarex.printerplus.billing;

import com.android.vending.billing.InAppBillingService;

/**
 * In-app billing wrapper over the store's billing service: setup, owned licences, purchase and
 * consumption, each answered through its listener.
 */
public class BillingClient {

    public interface ResultListener {
        void onResult(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryResult(BillingResult result, Inventory inv);
    }

    public interface PurchaseListener {
        void onPurchaseUpdated(BillingResult result, LicenseInfo license);
    }

    public interface PurchaseResultListener {
        void onPurchaseResult(LicenseInfo license, BillingResult result);
    }

    private static LicenseInfo toLicense(InAppBillingService.Purchase purchase) {
        return new LicenseInfo(purchase.sku, purchase.orderId, purchase.paymentMethod, purchase.token, purchase.payload);
    }

    public void startSetup(ResultListener listener) {
        listener.onResult(new BillingResult(InAppBillingService.OK));
    }

    public void queryInventory(InventoryListener listener) {
        Inventory inv = new Inventory();
        for (InAppBillingService.Purchase purchase : InAppBillingService.getPurchases()) {
            // Keyed by sku, so when two purchases share a sku the later one in getPurchases order
            // replaces the earlier.
            inv.licenses.put(purchase.sku, toLicense(purchase));
        }
        listener.onInventoryResult(new BillingResult(InAppBillingService.OK), inv);
    }

    public void launchPurchase(String sku, String payload, PurchaseListener listener) {
        int code = InAppBillingService.buy(sku, payload);
        LicenseInfo bought = null;
        for (InAppBillingService.Purchase purchase : InAppBillingService.getPurchases()) {
            // Keeps the last purchase whose sku matches, and only when buy returned OK. Otherwise
            // bought stays null, so the listener can get a null licence even when code is OK.
            if (code == InAppBillingService.OK && purchase.sku.equals(sku)) bought = toLicense(purchase);
        }
        listener.onPurchaseUpdated(new BillingResult(code), bought);
    }

    public void consume(LicenseInfo license, PurchaseResultListener listener) {
        // Only the licence's token goes to the store; the same licence object is handed back
        // alongside the result.
        listener.onPurchaseResult(license, new BillingResult(InAppBillingService.consume(license.getToken())));
    }
}
