/*
 * Listener for the rate-app dialog that PokerMain opens on command 1106. On event 2 it reads the
 * closing window's resultCode and opens the market URL only for result 1, the "_ratenow" button.
 */
package app.ui;

final class RateAppListener implements FocusListener {
    private final PokerMain owner;

    RateAppListener(final PokerMain owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(final int recordId, final Widget oldFocus, final Widget newFocus) {
        switch (recordId) {
            case 2: {
                // The newFocus argument is cast to MenuWindow, so event 2 must carry the dialog
                // window there.
                switch (( (MenuWindow) newFocus ).resultCode) {
                    case 1: {
                        Shell.openUrl( AppConfig.getMarketUrl(), false );
                        break;
                    }
                }
            }
        }
    }
}
