package app.ui;

/**
 * Answers a friendship request: 1 accept, 0 refuse, 2 show the profile, 3 postpone, 4 ignore.
 */
final class AuthDialogHandler implements FocusListener {
    private final String from;
    private final String name;
    private final long userId;

    AuthDialogHandler(String from, String name, long userId) {
        this.from = from;
        this.name = name;
        this.userId = userId;
    }

    public final void onFocusChange(int focusId, Widget oldFocus, Widget newFocus) {
        // The dialog is not interactive: a choice reports 9 and leaves it open, so the profile can
        // be looked at before answering; any other choice closes it, and its close (2) acts.
        int result = ((MenuWindow) newFocus).resultCode;
        if (focusId == 9 && result != 2) {
            ((MenuWindow) newFocus).close2(result);
        }
        if (focusId != 2 && (focusId != 9 || result != 2)) return;
        switch (result) {
            case 1:
                IMService.subscribeContact(this.from, this.name);
                break;
            case 0:
                IMService.cancelAuthorization2(this.from);
                break;
            case 2:
                ProfileScreen info = new ProfileScreen(this.name, this.userId, true);
                WindowManager.showWindow(info, true, WindowManager.defaultLevel, true);
                break;
            case 4:
                IMService.cancelAuthorization2(this.from);
                IMService.toggleIgnore(this.userId, this.name);
                break;
            default:
                break;
        }
    }
}
