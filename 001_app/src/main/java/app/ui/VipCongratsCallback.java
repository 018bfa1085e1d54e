/*
 * Reacts to the congratulations dialog: when event 2 brings result 1, window 43 opens and is shown
 * at the default level.
 */
package app.ui;

final class VipCongratsCallback implements FocusListener {
    private final VipStatusListener3 listener;

    VipCongratsCallback(VipStatusListener3 listener) {
        this.listener = listener;
    }

    @Override
    public final void onFocusChange(int event, Widget prev, Widget focused) {
        if (event == 2 && ((MenuWindow) focused).resultCode == 1) {
            WindowManager.showWindow(WindowManager.openWindow(43), true, WindowManager.defaultLevel, true);
        }
    }
}
