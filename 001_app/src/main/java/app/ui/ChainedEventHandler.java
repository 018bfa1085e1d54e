/*
 * Wraps another focus listener: on event 2 with result 1 it logs the client out, then forwards
 * each event to the wrapped listener when one is set.
 */
package app.ui;

final class ChainedEventHandler implements FocusListener {
    private final FocusListener delegate;

    ChainedEventHandler(FocusListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFocusChange(int event, Widget prev, Widget current) {
        if (event == 2 && ((MenuWindow) current).resultCode == 1) {
            ClientConnectionManager.logout();
        }
        if (delegate != null) {
            delegate.onFocusChange(event, prev, current);
        }
    }
}
