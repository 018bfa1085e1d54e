/*
 * Handles event 9 from a DialogForm: a negative result just closes the dialog, result 1 calls
 * GameMenu.openJmPurchase and then closes it, and any other result leaves it open.
 */
package app.ui;

final class ConfirmationStepHandler implements FocusListener {
    ConfirmationStepHandler() {
    }

    @Override
    public final void onFocusChange(int event, Widget prev, Widget current) {
        if (event == 9) {
            DialogForm dialog = (DialogForm) current;
            int resultCode = dialog.resultCode;
            if (resultCode < 0) {
                dialog.close2(0);
            } else if (resultCode == 1) {
                GameMenu.openJmPurchase();
                dialog.close2(0);
            }
        }
    }
}
