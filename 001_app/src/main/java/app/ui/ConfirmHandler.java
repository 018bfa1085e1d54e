package app.ui;

/**
 * Listener of the "registration needed" dialogs: "_yes" (result 1) opens the registration screen.
 * Every event is then passed on to the caller's listener, if any.
 */
final class ConfirmHandler implements FocusListener {
    private final FocusListener listener;

    ConfirmHandler(FocusListener listener) {
        this.listener = listener;
    }

    public final void onFocusChange(int action, Widget source, Widget data) {
        if (action == 2 && ((Screen2) data).resultCode == 1) {
            GameMenu.showRegistrationDialog();
        }
        if (listener != null) {
            listener.onFocusChange(action, source, data);
        }
    }
}
