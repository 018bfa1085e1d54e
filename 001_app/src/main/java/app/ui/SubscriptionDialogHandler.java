package app.ui;

/**
 * Answers the prompt for a roster change suggested in a message: yes (1) applies it.
 */
final class SubscriptionDialogHandler implements FocusListener {
    private final IMService service;
    private final RosterAction action;

    SubscriptionDialogHandler(IMService service, RosterAction action) {
        this.service = service;
        this.action = action;
    }

    public final void onFocusChange(int focusId, Widget oldFocus, Widget newFocus) {
        if (focusId == 2 && ((MenuWindow) newFocus).resultCode == 1) {
            if (this.action.action == 2) IMService.removeRosterItem(this.action.jid);
            else IMService.updateRosterName(this.action.jid, this.action.name);
        }
    }
}
