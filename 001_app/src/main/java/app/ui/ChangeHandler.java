package app.ui;

/**
 * Reacts only to event id 2. Other focus events are ignored.
 */
final class ChangeHandler implements FocusListener {

    @Override
    public final void onFocusChange(final int eid, final Widget sender, final Widget curr) {
        // Event id 2 marks the focus leaving the sender.
        if (eid == 2) {
            GameController.onFocusLost();
        }
    }
}
