package app.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Listener of a dialog's windows; actions it does not handle itself are
 * forwarded to the owning {@link GameController}.
 */
final class EventHandler extends BaseListScreen {
    private final GameController owner;
    private final boolean enabled;
    boolean pendingFlush;

    EventHandler(GameController owner) {
        this.owner = owner;
        this.enabled = false;
        // enabled is always false, so pendingFlush starts false and changes only through direct
        // package access.
        this.pendingFlush = enabled;
    }

    @Override
    public void setBackground(FrameImage image) {
    }

    @Override
    public void applyValue(int action) {
        switch (action) {
            // Action 522 closes this window and then every dialog. Every other action goes to the
            // owner.
            case 522:
                this.close2(0);
                GameController.closeAll();
                break;
            default:
                owner.handleCommand(action);
        }
    }

    @Override
    public boolean dispatchKeyUp(int keyCode) {
        switch (keyCode) {
            // Both codes on each side step through the banners. Returning true marks the key as
            // consumed.
            case Canvas.KEY_NUM4:
            case 2:
                BannerManager.showPrevious();
                return true;
            case Canvas.KEY_NUM6:
            case 5:
                BannerManager.showNext();
                return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(int state, Widget oldFocus, Widget newFocus) {
        switch (state) {
            case 2:
                // Assumes newFocus is a MenuWindow; any other widget here throws
                // ClassCastException.
                MenuWindow menu = (MenuWindow) newFocus;
                if (menu.getTag() == 9
                        && (menu.resultCode == 1 || menu.resultCode == 2
                            && menu.selectedIndex() == 1)) {
                    Shell.runBackgroundTask();
                }
                break;
            // States 7 and 8 take opposite branches, and pendingFlush swaps which branch each
            // takes.
            case 7:
                if (pendingFlush) {
                    onChanged();
                } else {
                    WindowManager.destroyWindow(getTag(), true);
                }
                break;
            case 8:
                if (pendingFlush) {
                    WindowManager.destroyWindow(getTag(), true);
                } else {
                    onChanged();
                }
                break;
        }
    }

    private void onChanged() {
        // Tag 0 asks whether to exit; any other tag names the window to activate.
        if (this.getTag() == 0) {
            BannerManager.showExitDialog();
        } else {
            WindowManager.showWindowById(this.getTag(), true, WindowManager.defaultLevel, true);
        }
    }
}
