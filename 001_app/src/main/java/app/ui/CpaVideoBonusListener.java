/*
 * Handles the server's answer to a video-bonus request. Code 1 shows an info dialog with the bonus
 * and currency and records an analytics event; any other code shows the server's message in an
 * error dialog.
 */
package app.ui;

public final class CpaVideoBonusListener implements MessageListener {
    @Override
    public final void onStart(Class messageClass) {
    }

    @Override
    public final void onReject(Class messageClass, boolean byOtherRequest) {
        Shell.getLogger().error("getCpaVideoBonusRequest - reject");
    }

    @Override
    public final void onMessageEvent(ResultInfo rInfo, Integer bonus, String currency) {
        if (rInfo.code == 1) {
            WindowManager.createDialog("_info", TextUtil2.formatWithTwo("_yougotchipsforadvertisement",
                                                              bonus, currency), null);
            // The event label is the mediation bridge name, which is null when no bridge loaded.
            // Bonus must be non-null here, or longValue throws.
            Analytics.trackEvent("cpa_video_bonus", "earned", SupersonicBridgeLoader.getName2(), new Long(bonus.longValue()));
        } else {
            WindowManager.createErrorDialog(rInfo.message, null);
        }
    }
}
