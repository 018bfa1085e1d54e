/*
 * Stand-in for the Android Google Play billing bridge: no store here. The program loads its
 * implementation by name and runs without it, as with nothing bought (unpaid).
 */
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

import java.util.Vector;

public interface GoogleBillingBridge {

    void init(GoogleBillingInitializeListener listener, String skin);

    void queryInventory(QueryInventoryListener listener);

    /** Returns the product ids the store sells, out of the ones given. */
    String[] validateProductIds(String[] skus);

    void buyContent(int amount, String sku, String contentName, BuyContentListener listener);

    void consumePurchase(String purchaseDataJson, ConsumeFinishedListener listener);

    /** The listener may be null. */
    void consumePurchases(Vector purchases, ConsumeFinishedListener listener);
}
