/*
 * Stand-in for the Android Supersonic rewarded-video bridge: no ad service here. The program
 * loads the implementation by name and, with none present, offers no video; only the type is needed.
 */
package com.sixthsensegames.client.android2me.bridge.advertisement.supersonic;

public interface SupersonicMediationBridge {
    String getName();

    void initRewardedVideo(long id);
}
