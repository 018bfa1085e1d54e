/*
 * Dialog that createScreen builds for window id 1101, holding the preflop and postflop choice
 * lists placed in its grid. On event 7 it copies each list's selected index, position for
 * position, into two arrays and passes them to GameCanvas2.setHotKeys, then closes with code 1.
 * Event 8 closes with code 0 and leaves the stored hotkeys as they were.
 */
package app.ui;

final class HotkeysScreen extends MenuWindow {
    private final PokerMain owner;
    private final ListBox[] preflopButtons;
    private final ListBox[] postflopButtons;

    HotkeysScreen(final PokerMain owner, final ListBox[] preflopButtons, final ListBox[] postflopButtons) {
        this.owner = owner;
        this.preflopButtons = preflopButtons;
        this.postflopButtons = postflopButtons;
    }

    @Override
    public final void onFocusChange(final int eventType, final Widget oldFocus, final Widget newFocus) {
        switch (eventType) {
            case 8:
                close2( 0 );
                break;
            // Index i of each key array matches list i, which createScreen seeded from the same
            // slot of GameCanvas2.slotKeys or hotKeys.
            case 7: {
                final int[] preflopKeys = new int[preflopButtons.length];
                for (int i = 0; i < preflopButtons.length; ++i) {
                    preflopKeys[i] = preflopButtons[i].selectedIndex;
                }
                final int[] postflopKeys = new int[postflopButtons.length];
                for (int j = 0; j < postflopButtons.length; ++j) {
                    postflopKeys[j] = postflopButtons[j].selectedIndex;
                }
                GameCanvas2.setHotKeys( preflopKeys, postflopKeys );
                close2( 1 );
                break;
            }
        }
    }

    /**
     * Nothing is applied here; the lists are read only when event 7 arrives.
     */
    @Override
    public final void applyValue(final int n) {
    }
}
