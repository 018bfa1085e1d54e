/*
 * Target holder that WindowManager hands out. getTarget returns the soft keys of style -21, and
 * setTarget registers an unknown window and then shows it non-exclusively at level 16 with
 * activation.
 */
package app.ui;

final class WindowHandlerImpl implements TargetHolder {

    public final SoftkeyScreen getTarget() {
        return GameMenu.getSoftKeys(-21);

    }

    public final void setTarget(final MenuWindow window) {
        if (WindowManager.findDescriptor(window) == null) {
            WindowManager.registerWindow(window, window.childListener);
        }
        WindowManager.showWindow(window, false, 16, true);
    }

    private WindowHandlerImpl() {}

    WindowHandlerImpl(byte b) {
        this();
    }
}
