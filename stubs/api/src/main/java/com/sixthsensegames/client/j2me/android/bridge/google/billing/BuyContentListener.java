/*
 * Stand-in for the Android Google Play billing bridge: callback of GoogleBillingBridge.buyContent.
 */
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface BuyContentListener {
    void onPurchaseFinished(boolean isCompleted, Purchase purchase);
}
