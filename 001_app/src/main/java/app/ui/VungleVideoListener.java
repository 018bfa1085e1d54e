/*
 * Receives video-view reports and logs the completion flag along with the watched and total
 * milliseconds. Only a completed view sends a bonus message event, which is answered by a bonus
 * listener bound to this instance.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.vungle.VungleEventListener;

public final class VungleVideoListener implements VungleEventListener {
    public final void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        Shell.getLogger().debug(new StringBuffer().append("onVideoView: ")
                .append(isCompletedView).append(" ")
                .append(watchedMillis).append(" ")
                .append(videoDurationMillis).toString());
        if (isCompletedView) {
            PurchaseService.sendMessageEvent(new VungleCpaBonusListener(this), "vungle");
        }
    }
}
