/*
 * Titled menu window that enables navigation each time it is shown, and on event 8 closes itself
 * after the base class has handled the event; chosen values are ignored.
 */
package app.ui;

final class TimedDialog2 extends MenuWindow {
    TimedDialog2(int x, int y, String title) {
        super(x, y, title);
    }

    @Override
    public final void onShow(boolean firstTime) {
        super.onShow(firstTime);
        enableNavigation();
    }

    @Override
    public final void onFocusChange(int event, Widget prev, Widget focused) {
        super.onFocusChange(event, prev, focused);
        switch (event) {
            case 8:
                close2(0);
                break;
            default:
                break;
        }
    }

    @Override
    public final void applyValue(int eventType) {
    }
}
