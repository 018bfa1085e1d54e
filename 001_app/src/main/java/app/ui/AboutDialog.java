package app.ui;

/**
 * Window of the "About" menu command: one content widget under a caption, with a soft key bar.
 */
public final class AboutDialog extends MenuWindow {

    public AboutDialog(int width, int height, String title) {
        super(width, height, title);
    }

    /** Same as addItemWithLabel: content, caption, command id, soft key bar id, wrap. */
    public final void setContent(Widget content, String caption, int commandId, int softKeys, boolean wrap) {
        addItemWithLabel(content, caption, commandId, softKeys, wrap);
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
