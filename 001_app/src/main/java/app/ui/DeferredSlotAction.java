/*
 * Holds a menu and a slot number so that a later refresh call runs that slot's command on the
 * menu.
 */
package app.ui;

final class DeferredSlotAction implements Refreshable {
    private final GameMenu host;
    private final int slot;

    DeferredSlotAction(GameMenu host, int slot) {
        this.host = host;
        this.slot = slot;
    }

    @Override
    public final void refresh() {
        host.handleCommand(slot);
    }
}
