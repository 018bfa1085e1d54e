/*
 * Receives transfer settings for a user, then either reports that transfers are disabled or opens
 * a transfer dialog listing the known limits and rake, passing on the stored allowed flag and
 * focus callback.
 */
package app.ui;

final class TransferSettingsListener implements FlagsCallback {
    private final boolean transferAllowed;
    private final String userId;
    private final FocusListener callback;

    TransferSettingsListener(boolean transferAllowed, String userId, FocusListener callback) {
        this.transferAllowed = transferAllowed;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public final void onStatus(Boolean flag, Long dailyLimit, Long monthlyLimit, Integer rake) {
        // Only an explicit false disables transfers; a null flag counts as enabled.
        if (flag != null && !flag.booleanValue()) {
            WindowManager.createErrorDialog("_jmtransferdisabled", null);
        } else {
            // Each limit that is present adds its own line and absent ones are left out, so with
            // none present the text is empty.
            StringBuffer info = new StringBuffer();
            if (dailyLimit != null) {
                info.append("\n_jmtransferdailylimit: " + dailyLimit);
            }
            if (monthlyLimit != null) {
                info.append("\n_jmtransfermonthlylimit: " + monthlyLimit);
            }
            if (rake != null) {
                // The rake is divided by 100 before the percent sign, so 250 is shown as 2.5%.
                info.append(new StringBuffer("\n_jmtransferrake: ").append((float)rake.intValue() / 100.0F).append("%").toString());
            }
            JmTransferDialog dialog = new JmTransferDialog(transferAllowed, userId, info.toString(), rake);
            GameMenu.showScreen(dialog, callback);
        }
    }

    @Override
    public final void onStart(Class pane) {}

    @Override
    public final void onReject(Class pane, boolean success) {}
}
