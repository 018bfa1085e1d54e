package app.ui;

/**
 * Listens to the "no quick game found" dialog: its only button, id 3 (offered to guests), opens
 * the registration.
 */
final class QuickGameListener implements FocusListener {

    @Override
    public final void onFocusChange(int eventType, Widget sender, Widget target) {
        switch (eventType) {
            case 2:
                if (((MenuWindow) target).resultCode == 3) {
                    GameMenu.showRegistrationDialog();
                }
                break;
        }
    }
}
