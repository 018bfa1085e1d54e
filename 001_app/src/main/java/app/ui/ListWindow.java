package app.ui;

/**
 * Shows one list screen under a title key. The list builds its layout and hands it to this
 * window, which shows it on its page. Subclasses choose the soft key bar and act on the value
 * of the chosen row.
 */
public class ListWindow extends MenuWindow implements LayoutHandler {
    private final Group page = new Group();

    public ListWindow(ListScreen list, String titleKey) {
        super(titleKey);
        GameMenu.getSoftKeys(getCommandId());
        page.setMatchParent(true);
        list.layoutHandler = this;
        list.populate();
        addItemWithLabel(page, titleKey, 0, getCommandId(), true);
    }

    /** The soft key bar of the window; -14 has only the back key. */
    protected int getCommandId() {
        return -14;
    }

    /**
     * Replaces the page with the layout the list built.
     */
    public final void onLayoutChanged(Widget dataLayout, ListScreen owner) {
        page.removeAllChildren();
        page.addChild(dataLayout);
        page.requestLayout();
    }

    public void applyValue(int value) {
    }

    public final void onFocusChange(int action, Widget source, Widget data) {
        // Action 8 (close) closes the window.
        if (action == 8) {
            WindowManager.destroyWindow(getTag(), true);
        }
    }
}
