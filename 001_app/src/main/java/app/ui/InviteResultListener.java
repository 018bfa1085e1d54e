package app.ui;

/**
 * Sends the value chosen in a buy-in screen for the current table.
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
        // Focus type -1 expects newFocus to be a BuyInScreen.
        if (focusType == -1)
        {
            GameServiceManager.sendTableLeave(((BuyInScreen)newFocus).getValue(), TableManager.getCurrentTable().tableInfo.id);
        }

    }
}
