/*
 * Stand-in for the Android Google Play billing bridge: callback of GoogleBillingBridge.init.
 */
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface GoogleBillingInitializeListener {
    void onInitializationFinished(boolean success, String paymentSystemName);
}
