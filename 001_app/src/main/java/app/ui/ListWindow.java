package app.ui;

/**
 * Shows one list screen under a title key. The list builds its layout and hands it to this
 * window, which shows it on its page. The chosen row of a player list opens that player's profile;
 * subclasses choose the soft key bar and may act otherwise on the value of the chosen row.
 */
public class ListWindow extends MenuWindow implements LayoutHandler {
    private final Group page = new Group();
    private final ListScreen list;

    public ListWindow(ListScreen list, String titleKey) {
        super(titleKey);
        this.list = list;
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
     * Replaces the page with the layout the list built; its rows become this window's items.
     */
    public final void onLayoutChanged(Widget dataLayout, ListScreen owner) {
        page.removeAllChildren();
        page.addChild(dataLayout);
        page.requestLayout();
        reload();
    }

    /**
     * The value is the chosen row's index; its item holds the player's nick and id.
     */
    public void applyValue(int value) {
        if (value >= 0 && value < list.items.count()) {
            ListItem player = list.getItem(value);
            GameMenu.showScreen(WindowManager.getWindowFactory().createScheduledScreen(player.name, player.sortOrder, true), null);
        }
    }

    public final void onFocusChange(int action, Widget source, Widget data) {
        // Action 8 (close) closes the window.
        if (action == 8) {
            WindowManager.destroyWindow(getTag(), true);
        }
    }
}
