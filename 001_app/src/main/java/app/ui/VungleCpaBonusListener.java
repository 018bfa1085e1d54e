/*
 * Handles the bonus reply for a completed video view. Code 1 shows an info dialog with the bonus
 * and currency and records an analytics event with a fixed network label. Any other code shows the
 * server's message in an error dialog, and rejects are logged.
 */
package app.ui;

final class VungleCpaBonusListener implements MessageListener {
    private final VungleVideoListener owner;

    VungleCpaBonusListener(VungleVideoListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart(Class messageClass) {
    }

    @Override
    public final void onReject(Class messageClass, boolean byOtherRequest) {
        Shell.getLogger().error("getCpaVideoBonusRequest - reject");
    }

    @Override
    public final void onMessageEvent(ResultInfo rInfo, Integer bonus, String currency) {
        // rInfo must be non-null, and on code 1 bonus must be too, or the unboxing throws.
        if (rInfo.code == 1) {
            WindowManager.createDialog("_info", TextUtil2.formatWithTwo("_yougotchipsforadvertisement",
                                                              bonus, currency), null);
            Analytics.trackEvent("cpa_video_bonus", "earned", "vungle", new Long(bonus.longValue()));
        } else {
            WindowManager.createErrorDialog(rInfo.message, null);
        }
    }
}
