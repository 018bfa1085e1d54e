package app.ui;

/**
 * Listener of the special offer dialog (GameMenu.showTournamentBonus). Its one button (id 1, the
 * cashier) closes the dialog; the JM purchase then opens, where the bonus is earned.
 */
final class BonusDialogListener implements FocusListener {

    @Override
    public final void onFocusChange(int eventType, Widget sender, Widget target) {
        // Event 2: the dialog has closed with the id of the chosen button as its result code.
        if (eventType == 2 && ((MenuWindow) target).resultCode == 1) {
            GameMenu.openJmPurchase();
        }
    }
}
