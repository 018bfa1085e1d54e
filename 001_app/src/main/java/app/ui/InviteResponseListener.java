/*
 * Shows the outcome of a tournament registration request made for an invited player. Success shows
 * a text with the player's name filled in; failure shows the error label followed by the server's
 * message. Only notifyItemChanged acts: onStart and onReject do nothing. The message box is shown
 * while holding the SettingsStore lock.
 */
package app.ui;

final class InviteResponseListener implements ItemChangeListener {
    private final InviteUserListener inviteUserListener;
    private final String str;

    InviteResponseListener(InviteUserListener inviteUserListener, String str) {

        this.inviteUserListener = inviteUserListener;
        this.str = str;
    }

    @Override
    public final void onStart(Class class1) {
    }

    @Override
    public final void onReject(Class class1, boolean arg2) {
    }

    @Override
    public final void notifyItemChanged(Session session) {
        Shell.getLogger().log("Tournament registration response on invite");
        String message;
        // Only code 1 counts as success; any other code shows the session message after the
        // localized error prefix.
        if (session.code == 1) {
            message = TextUtil2.formatPlaceholders("_invmsgtext", new String[] {str}, true);
        } else {
            message = new StringBuffer().append(LocalizedStrings.getDefaultString("_err")).append(" ").append(session.message).toString();
        }
        synchronized(SettingsStore.lock()) {
            MessageBox.show(message);
        }
    }
}
