package com.fenledex.fastcharger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/** The store's part, done by the tests alone: what the user does in the billing flow. */
final class Store {

    private Store() {
    }

    /** The user buys sku: the store records it as owned and tells the app's listener. */
    static Purchase buy(BillingClient client, String sku) {
        Purchase purchase = new Purchase(sku, "token-" + sku + "-" + System.nanoTime());
        synchronized (client) {
            client.getOwned().add(purchase);
        }
        client.getListener().onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                new ArrayList<>(List.of(purchase)));
        return purchase;
    }

    /** The user leaves the store without buying. */
    static void cancel(BillingClient client) {
        client.getListener().onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null);
    }
}
