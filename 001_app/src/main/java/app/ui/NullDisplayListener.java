/*
 * Ignores both start and reject callbacks; the stored invite listener is never called here.
 */
package app.ui;

final class NullDisplayListener implements Listener2 {

    final private InviteListener pl;

    NullDisplayListener(final InviteListener pl) {
        this.pl = pl;
    }

    public final void onStart(Class c) {
    }

    public final void onReject(Class c, boolean b) {
    }
}
