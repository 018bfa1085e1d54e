/*
 * Window listing cities: commands 2 and 8 close it, and a rejected promo event request shows an
 * error dialog.
 */
package app.ui;

public final class CityListScreen extends MenuWindow implements PromoEventListener {

    @Override
    public final void onFocusChange(int command, Widget sendingWidget, Widget topWindow) {
        if (command != 2 && command != 8) {
            if (command == 7) {
                selectedIndex();
                throw null;
            }
            if (command == 1 && topWindow.getId() == -1) {
                throw null;
            }
        } else {
            close2(0);
        }
    }

    @Override
    public final void onStart(Class promoEvent) {
    }

    @Override
    public final void onReject(Class promoEvent, boolean connectionFailed) {
        // A rejection, whether or not the connection failed, shows the cannot-receive-cities error
        // and passes this window to the dialog.
        WindowManager.createErrorDialog("_cantreceivecities", this);
    }

    @Override
    public final void applyValue(final int value) {
        throw null;
    }

}
