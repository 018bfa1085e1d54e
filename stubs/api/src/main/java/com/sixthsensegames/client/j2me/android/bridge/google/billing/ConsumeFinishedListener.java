/*
 * Stand-in for the Android Google Play billing bridge: callback of the consume calls.
 */
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface ConsumeFinishedListener {
    void onConsumeFinishedListener(boolean isConsumed, Purchase purchase);
}
