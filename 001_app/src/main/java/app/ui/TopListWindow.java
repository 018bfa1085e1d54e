package app.ui;

/**
 * Top players or top friends: one TopPlayersScreen list, or one tab per game module when there
 * are several. Each list hands its built layout to this window, which shows it on its page.
 */
public final class TopListWindow extends MenuWindow implements LayoutHandler {
    private final TopPlayersScreen[] screens;
    private final Group[] pages;

    public TopListWindow(TopPlayersScreen screen, String titleKey) {
        this(new TopPlayersScreen[] {screen}, titleKey);
    }

    public TopListWindow(TopPlayersScreen[] screens, String titleKey) {
        super(titleKey);
        this.screens = screens;
        this.pages = new Group[screens.length];
        GameMenu.getSoftKeys(-14);
        Widget content;
        if (screens.length == 1) {
            pages[0] = new Group();
            pages[0].setMatchParent(true);
            content = pages[0];
        } else {
            // One tab per list, labelled with the list's game module name.
            TabPane tabs = new TabPane();
            tabs.setMatchParent(true);
            for (int i = 0; i < screens.length; i++) {
                pages[i] = new Group();
                pages[i].setMatchParent(true);
                MarkupLabel label = new MarkupLabel(screens[i].label);
                label.setLayout(TextStyle.getMedium());
                tabs.addTab(pages[i], label);
            }
            tabs.childListener = this;
            addStateListener(tabs);
            content = tabs;
        }
        for (int i = 0; i < screens.length; i++) {
            screens[i].layoutHandler = this;
            screens[i].populate();
        }
        addItemWithLabel(content, titleKey, 0, -14, true);
    }

    /**
     * Replaces the page of the list that built the layout.
     */
    public final void onLayoutChanged(Widget dataLayout, ListScreen owner) {
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == owner) {
                pages[i].removeAllChildren();
                pages[i].addChild(dataLayout);
                pages[i].requestLayout();
            }
        }
    }

    public final void applyValue(int action) {
    }

    public final void onFocusChange(int action, Widget source, Widget data) {
        // Action 8 (close) closes the window, as in GameScreen.
        if (action == 8) {
            WindowManager.destroyWindow(getTag(), true);
        }
    }
}
