package app.ui;

/**
 * Extras menu (screen 13): the items the window factory builds for it, under the given caption.
 */
public final class ExtrasScreen extends MenuWindow {

    public ExtrasScreen(String title) {
        super(title);
        GameMenu.getSoftKeys(-14);
        addItemWithLabel(WindowManager.getWindowFactory().createScreenItems(13), title, 13, -14, true);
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
