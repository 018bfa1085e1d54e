/*
 * On focus type 2 while its game window is in state 3, clears the shown screen, restores the saved
 * state and forwards the event to the window.
 */
package app.ui;

final class ActionDispatcher implements FocusListener
{
    private final GameWindow outer;

    ActionDispatcher(GameWindow outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onFocusChange(int focusType, Widget previousFocus, Widget newFocus)
    {
        if (focusType == 2 && outer.state == 3)
        {
            GameWindow.setCurrentScreen(outer, (PendingScreen)null);
            outer.state = outer.previousState;
            outer.onFocusChange(focusType, previousFocus, newFocus);
        }

    }
}
