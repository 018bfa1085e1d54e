/*
 * Listener2 implementation with empty start and reject callbacks, holding the InviteListener
 * passed to its constructor.
 */
package app.ui;

public final class DialogCallback implements Listener2 {
    private final InviteListener listener;

    public DialogCallback(InviteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onStart(Class requestClass) {
    }

    @Override
    public final void onReject(Class requestClass, boolean byOtherRequest) {
    }
}
