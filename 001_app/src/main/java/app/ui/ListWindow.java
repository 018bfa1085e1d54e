package app.ui;

import java.util.Vector;

/**
 * Shows one list screen under a title key. The list builds its layout and hands it to this
 * window, which shows it on its page. The chosen row of a player list opens that player's profile (or the
 * list's actions on him, or goes to the one who asked for a choice); subclasses choose the soft key bar and
 * may act otherwise on the value of the chosen row.
 */
public class ListWindow extends MenuWindow implements LayoutHandler, MenuModel {
    private final Group page = new Group();
    private final ListScreen list;
    /** The list's actions on the row chosen last, and its player's id. */
    private Vector actions;
    private long chosen;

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

    /** The id of the player on the row chosen last. */
    public final Long getValue() {
        return new Long(chosen);
    }

    /**
     * A chosen row (its tag, or its content's, else the value as the row's index): the list's actions on the row's
     * player (getActionsList2), when it has any, in a menu (ModelMenu.wrapItems of them) whose chosen item the list
     * runs with the player's id; else the listener the window was shown with gets the choice (event -1, getValue);
     * else the player's profile opens.
     */
    public void applyValue(int value) {
        ListItem row = null;
        for (int i = 0; i < list.items.count() && row == null; i++) {
            Widget w = list.getItem(i).component;
            if (w != null && (w.getTag() == value || w instanceof SingleChildWidget && ((SingleChildWidget) w).child != null
                    && ((SingleChildWidget) w).child.getTag() == value)) row = list.getItem(i);
        }
        if (row == null && value >= 0 && value < list.items.count()) row = list.getItem(value);
        if (row == null) return;
        actions = new Vector();
        chosen = row.sortOrder;
        list.getActionsList2(actions, new PlayerRecord(row.sortOrder, row.name, 0));
        WindowDescriptor shown = WindowManager.findDescriptor(this);
        if (!actions.isEmpty()) {
            ModelMenu menu = new ModelMenu(String.valueOf(row.sortOrder));
            menu.setModel(this);
            GameController.show(menu);
        } else if (shown != null && shown.listener != null) {
            notifyListeners(-1);
        } else {
            GameMenu.showScreen(WindowManager.getWindowFactory().createScheduledScreen(row.name, row.sortOrder, true), null);
        }
    }

    public final int getCount(Object context) {
        return 1;
    }

    public final Vector getItems(int index, Object context) {
        return ModelMenu.wrapItems(actions);
    }

    public final void execute(MenuItem item, Object context) {
        list.handleActionItem2(item, (String) context);
    }

    public final void onFocusChange(int action, Widget source, Widget data) {
        // Action 8 (close) closes the window.
        if (action == 8) {
            WindowManager.destroyWindow(getTag(), true);
        }
    }
}
