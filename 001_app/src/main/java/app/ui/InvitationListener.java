/*
 * Receives invitation text and shows it: on Android Market builds the text goes to the Google
 * invitation helper, and elsewhere it opens in a new invite screen at the default level.
 */
package app.ui;

import com.valvoro.client.j2me.services.invitation.google.GoogleInvitationHelper;

final class InvitationListener implements InviteTextListener {
    private final GameMenu host;

    InvitationListener(GameMenu host) {
        this.host = host;
    }

    @Override
    public final void onStart(Class pane) {
    }

    @Override
    public final void onReject(Class pane, boolean success) {
        // An error is shown only when the rejection reports no success.
        if (!success) {
            InviteService.showInviteError();
        }
    }

    @Override
    public final void onText(String text) {
        if (AppConfig.isAndroidMarket()) {
            GoogleInvitationHelper.setInviteLabel(text);
        } else {
            InviteScreen s = new InviteScreen(text);
            WindowManager.registerWindow(s, null);
            WindowManager.showWindow(s, true, WindowManager.defaultLevel, true);
        }
    }
}
