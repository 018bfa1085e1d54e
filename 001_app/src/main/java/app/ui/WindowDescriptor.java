/*
 * A per-window record kept in WindowManager's stack: the caller's listener, whether the window was
 * shown non-exclusively, the descriptor whose show hid it, and its priorities.
 */
package app.ui;

final class WindowDescriptor {

    MenuWindow window;

    FocusListener listener;

    boolean active;

    WindowDescriptor owner;

    int priority = 8;
    int basePriority = -1;
    boolean focusOnShow = false;

    public WindowDescriptor(MenuWindow window, FocusListener l) {
        this.window = window;
        this.listener = l;
        window.zOrder = priority;
    }

    /**
     * A value of -1 changes nothing. The first other value fixes basePriority and zOrder, and
     * later ones change only priority, so setPriority(16) then setPriority(4) leaves base 16 and
     * priority 4.
     */
    public final void setPriority(int p) {
        if (p != -1) {
            if (this.basePriority == -1) {
                this.basePriority = p;
                window.zOrder = p;
            }
            priority = p;
        }
    }
}
