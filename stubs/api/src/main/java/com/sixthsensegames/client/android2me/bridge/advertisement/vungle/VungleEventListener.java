/*
 * Stand-in for the Android Vungle video ad bridge's listener type: no ad service here, so
 * nothing ever reports a view.
 */
package com.sixthsensegames.client.android2me.bridge.advertisement.vungle;

public interface VungleEventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
