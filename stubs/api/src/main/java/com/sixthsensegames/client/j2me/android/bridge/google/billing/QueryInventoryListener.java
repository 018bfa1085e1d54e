/*
 * Stand-in for the Android Google Play billing bridge: callback of GoogleBillingBridge.queryInventory.
 */
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface QueryInventoryListener {
    void onInventoryReceived(boolean result, Purchase[] purchases);
}
