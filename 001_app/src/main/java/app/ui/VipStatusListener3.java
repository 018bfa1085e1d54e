/*
 * Receives VIP status updates, shows a congratulations dialog with level and points when the level
 * rises, and then stores the new status.
 */
package app.ui;

final class VipStatusListener3 implements VipStatusListener {
    private final GameMenu host;

    VipStatusListener3(GameMenu host) {
        this.host = host;
    }

    @Override
    public final void onVipStatus(PlayerAction status) {
        PlayerAction current = UserProfile.getVipStatus();
        // Notify only when the new level is positive and above the stored one (or none is
        // stored), and analytics is enabled.
        if ((current == null || current.level < status.level) && status.level > 0 && AppConfig.analyticsEnabled) {
            // Level and points are turned into strings to fill the placeholders of the
            // notification text.
            String msg = TextUtil2.formatPlaceholders("_vipstatusnotification",
                    new String[]{new StringBuffer().append(status.level).toString(), new StringBuffer().append(status.points).toString()}, true);
            String[] labels = new String[]{"_vipprogram"};
            int[] types = new int[]{1};
            synchronized (SettingsStore.getLock()) {
                // The single _vipprogram button's dialog reports to a VipCongratsCallback, which
                // acts on result 1.
                WindowManager.createDialog9("_congratulations", msg, labels, types, new VipCongratsCallback(this), -1, -1, -14, Screen.highlightColor);
            }
        }
        // Stored even when no dialog appears, so the next update is compared against it.
        UserProfile.setVipStatus(status);
    }
}
