/*
 * WindowManager installs this as the child listener of every registered window. Events that have a
 * target are forwarded to the listener kept in the window's descriptor, and event 2 first removes
 * that descriptor.
 */
package app.ui;

final class WindowEventListener
        implements FocusListener {

    public final void onFocusChange(int i, Widget src, Widget target) {
        if (target != null) {
            // The listener is read before destroyDescriptor removes the descriptor from the stack.
            WindowDescriptor desc = WindowManager.findDescriptor((MenuWindow) src);
            FocusListener listener = null;
            if (desc != null) {
                listener = desc.listener;
            }
            if (i == 2) {
                // actually, destroy the window
                WindowManager.destroyDescriptor(desc, false, true);
            }
            if (listener != null) {
                listener.onFocusChange(i, target, target);
            }
        }

    }
}
