package app.ui;

/**
 * In-game menu (window 4094): the items the window factory builds for panel 4095.
 */
public final class InGameScreen extends MenuWindow {
    public InGameScreen() {
        super((String) null);
        GameMenu.getSoftKeys(-14);
        addItemWithLabel(WindowManager.getWindowFactory().createScreenItems(4095), null, 4094, -14, true);
    }

    /** A chosen item: _leavegame (522) closes the windows, the tables with them; the rest go to the window factory. */
    public final void applyValue(int action) {
        if (action == 522) {
            close2(0);
            GameController.closeAll();
        } else {
            ((GameController) WindowManager.getWindowFactory()).handleCommand(action);
        }
    }

    public final void onFocusChange(int action, Widget source, Widget data) {
        // Action 8 (close) closes the window, as in GameScreen.
        if (action == 8) {
            WindowManager.destroyWindow(getTag(), true);
        }
    }
}
