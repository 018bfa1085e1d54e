package app.ui;

/**
 * Game menu (screen 22): the items the window factory builds for it.
 */
public final class GameScreen extends MenuWindow {

    public GameScreen() {
        super((String) null);
        GameMenu.getSoftKeys(-14);
        addItemWithLabel(WindowManager.getWindowFactory().createScreenItems(22), null, 22, -14, true);
    }

    public final void applyValue(int action) {
    }

    public final void onFocusChange(int action, Widget source, Widget data) {
        // Action 8 (close) closes the window, as in HelpScreen.
        if (action == 8) {
            WindowManager.destroyWindow(getTag(), true);
        }
    }
}
