/*
 * Stand-in for the Android Ogury interstitial ad bridge: no ad service here. The program loads
 * the implementation by name and, with none present, shows no interstitial; only the type is needed.
 */
package com.sixthsensegames.client.android2me.bridge.advertisement.ogury;

public interface OguryBridge {
    void showInterstitial();
}
