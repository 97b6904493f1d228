/*
 * Stand-in for the app store's in-app billing service, which can't be had here. Billing services
 * are not rebuilt: nothing is ever paid, so every purchase answers unpaid and the store owns
 * nothing. Only a test's own call to addPurchase makes it hold a purchase.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public final class InAppBillingService {

    public static final int OK = 0;
    public static final int UNPAID = 1;
    public static final int NOT_OWNED = 8;

    /** A purchase the store holds for this app. */
    public static final class Purchase {
        public final String sku, orderId, token, payload, paymentMethod;

        public Purchase(String sku, String orderId, String token, String payload, String paymentMethod) {
            this.sku = sku;
            this.orderId = orderId;
            this.token = token;
            this.payload = payload;
            this.paymentMethod = paymentMethod;
        }
    }

    private static final List<Purchase> owned = new ArrayList<>();

    public static synchronized void addPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    public static synchronized List<Purchase> getPurchases() {
        return new ArrayList<>(owned);
    }

    /** Asks the user to pay for sku; here the payment never happens. */
    public static int buy(String sku, String payload) {
        return UNPAID;
    }

    public static synchronized int consume(String token) {
        for (Purchase purchase : owned) {
            if (purchase.token.equals(token)) {
                owned.remove(purchase);
                return OK;
            }
        }
        return NOT_OWNED;
    }
}
