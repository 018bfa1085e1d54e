/*
 * Singleton service (id 11) whose start and stop callbacks look up the pending InviteStartListener
 * or InviteStopListener without calling it. Two static helpers work without the service instance.
 * One hands a localized invitation text to a listener, and the other shows a try-later error
 * dialog.
 */
package app.ui;

public final class InviteService extends ServiceBase implements InviteCallbacks {
    private static InviteService instance;

    private InviteService() {
        super(11, true);
    }

    public static InviteService getInstance() {
        if (instance == null) {
            instance = new InviteService();
        }
        return instance;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final ByteHandler createHandler() {
        return new InviteSender(Platform.getConnection(), this);
    }

    @Override
    public final void start() {
        Class class_ = InviteStartListener.class;
        takeListener(class_);
    }

    @Override
    public final void stop() {
        Class class_ = InviteStopListener.class;
        takeListener(class_);
    }

    public static void sendInviteText(InviteTextListener listener) {
        // The localization key depends on whether market mode is enabled, choosing between two
        // invitation strings.
        listener.onText(LocalizedStrings.getString(
                AppConfig.isMarketEnabled() ? "_invitationandroidtext" : "_invitationtext"));
    }

    public static void showInviteError() {
        WindowManager.createErrorDialog("_invfriendserrtrylater", null);
    }
}
