/*
 * List screen that PokerMain uses for windows 1201 and 4095. Events 7 and 8 either run the
 * selection through applyValue or destroy the window, depending on active2. active2 starts false;
 * when it is true, the two events swap roles. applyValue handles leave-game itself and forwards
 * every other command to PokerMain.handleCommand.
 */
package app.ui;

final class TableScreen2 extends BaseListScreen {
    private final PokerMain owner;
    private final boolean initialFlag;
    boolean active2;

    TableScreen2(final PokerMain owner) {
        this.owner = owner;
        // Both flags start false; initialFlag is never changed afterwards.
        active2 = (initialFlag = false);
    }

    @Override
    public final void onFocusChange(final int eventType, final Widget oldFocus, final Widget newFocus) {
        switch (eventType) {
            // With active2 false, event 8 destroys this window by its tag, and event 7 applies the
            // selection.
            case 8: {
                if (active2) {
                    applyValue( selectedIndex() );
                } else {
                    WindowManager.destroyWindow( getTag(), true );
                }
                break;
            }
            case 7: {
                if (!active2) {
                    applyValue( selectedIndex() );
                } else {
                    WindowManager.destroyWindow( getTag(), true );
                }
                break;
            }
        }
    }

    /**
     * Ignores any background image.
     */
    @Override
    public final void setBackground(final FrameImage image) {
    }

    @Override
    public final void applyValue(final int commandId) {
        switch (commandId) {
            // Command 522 closes this screen with code 0 first, then closes everything through
            // GameController.closeAll.
            case 522: {
                close2( 0 );
                GameController.closeAll();
                break;
            }
            // Every other command, including menu entries from createScreenItems, goes to the
            // owning PokerMain, which passes unknown ones on to its superclass.
            default: {
                owner.handleCommand( commandId );
                break;
            }
        }
    }
}
