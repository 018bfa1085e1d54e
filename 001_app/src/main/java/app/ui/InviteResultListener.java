package app.ui;

/**
 * Invites the player chosen in the players list to the current table (frame 39).
 */
final class InviteResultListener implements FocusListener
{
    private final GameMenuProvider provider;

    InviteResultListener(GameMenuProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public final void onFocusChange(int focusType, Widget previousFocus, Widget newFocus)
    {
        // Focus type -1 expects newFocus to be the list the player was chosen in.
        if (focusType == -1)
        {
            GameServiceManager.sendTableEvent(((ListWindow)newFocus).getValue().longValue(), TableManager.getCurrentTable().tableInfo.id);
        }

    }
}
