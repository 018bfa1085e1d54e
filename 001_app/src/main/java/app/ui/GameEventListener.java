/*
 * Seat-queue callback that PokerMain registers: it redraws data that is a CardSlot, ignores other
 * seats, and swallows any Throwable the redraw throws.
 */
package app.ui;

final class GameEventListener implements Callback {
    private final PokerMain owner;

    GameEventListener(final PokerMain owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(final PlayerSeat data) {
        if (data instanceof CardSlot) {
            try {
                (( CardSlot ) data).redraw();
            } catch (Throwable t) {
            }
        }
    }
}
