/*
 * Shows tournaments in three tabs, keyed _mtt, _jackpot and _sitandgo, with a row of fee-type
 * radio buttons and an optional message line. requestTournamentList sends the request to
 * TournamentService. The reply arrives in notifyList, which fills the shared tournaments Vector
 * and rebuilds the tabs. Later, notifyUpdate pushes create, destroy and change events into that
 * Vector and into every tab through updateTournamentInTabs. onShow(true) creates tabList, paneMap
 * and tabPanel, so tab methods depend on it having run. onChanged unsubscribes, deactivates the
 * tabs and clears the list; a render countdown started by onGameWindowShow calls it later unless
 * the screen is shown again first.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public class TournamentListScreen extends MenuWindow implements SeatsHandler, UpdateListener, ListUpdateListener {

    /**
     * tabIds and paneKeys are parallel: tab i is built with id tabIds[i] and registered under
     * paneKeys[i].
     */
    public static final int[] tabIds = {1,2,3};
    public static final String[] paneKeys = {"_mtt","_jackpot","_sitandgo"};


    /**
     * Picks the row field source by the tab filter's gameType: 1 gives TournamentRowColumns, 2 a
     * plain FieldSource, any other value null, which callers must handle.
     */
    public static FieldSource createFieldSource(TournamentsListData tournamentsListData) {
        FieldSource fieldSource;
        switch (((TournamentFilter) tournamentsListData.model.filter).gameType) {
            case 1:
                fieldSource = new TournamentRowColumns(tournamentsListData);
                break;
            case 2:
                fieldSource = new FieldSource(tournamentsListData);
                break;
            default:
                fieldSource = null;
                break;
        }
        return fieldSource;
    }

    private ActionButton[] feeRadioButtons;
    private CheckBox[] feeCheckBoxes;
    private Vector tournaments = null;

    private Vector tabList;
    private Widget tabHeader = null;
    public int selectedFeeType;
    private TabPane tabPanel;
    private Hashtable paneMap;
    /**
     * Remaining delay before onChanged runs, counted down by the value passed to propagateRender;
     * it counts only while positive, and -1 means cancelled.
     */
    private int refreshCountdown = AppConfig.noValue;
    /**
     * One-based tab to show first; values outside 1..tabIds.length fall back to the stored tab
     * index.
     */
    private int initialTab;

    private ScrollPanel2 feeContainer;
    public Grid mainLayout;
    private MarqueeText messageInput = null;
    public int gameType;
    private boolean initialized;

    public TournamentListScreen(int id, int flags, String title, int aGameType, int aInitialTab) {
        super(id, flags, title);
        initialTab = aInitialTab;
        this.layout = Resources.getFont(Fonts.listFont);
        // One column with four rows: row 0 is the currency header, row 1 the tab pane, row 2 the
        // message line and row 3 the fee buttons.
        mainLayout = new Grid(new int[]{-200}, new int[]{-201, -200, -201, -201});
        mainLayout.selectable = true;
        mainLayout.setCellValue(0, 0, AppConfig.backColor);
        mainLayout.enabled = false;
        int width = SettingsStore.getScreenWidth();
        // Side margin is GameConfig.cardBackStyle percent of the screen width; for example, 5 on a
        // 240 px screen gives 12 px on each side.
        int left = (GameConfig.cardBackStyle * width) / 100;
        ScrollPanel2 sp = new ScrollPanel2(left);
        sp.setHeightMatchParent(false);
        sp.setMargins(left, 0, left, 0);
        sp.setTransparent(true);
        feeContainer = sp;
        feeContainer.setHeightMatchParent(false);
        feeContainer.setBorder(GameConfig.colorSeptenary);
        // The message line exists only in this mode; sendMessage does nothing without it.
        if (GameConfig.dialogCentered) {
            messageInput = new MarqueeText(null, "");
            messageInput.setLayout(this.layout);
            messageInput.textColor = GameConfig.colorSeatText;
            messageInput.setWidthMatchParent(true);
            mainLayout.placeCell(messageInput, 0, 2);
            mainLayout.getCell(0, 2).setBorder(GameConfig.colorSeptenary);
        }
        // Restores the fee type saved per game type by onDismissed, defaulting to 1. No tabs exist
        // yet, so setFeeType only stores the value and reloads.
        setFeeType(Settings2.getIntParam(GameConfig.gameParamsKey, "1.0.0", "tournamentFeeType".concat(String.valueOf(aGameType)), 1));
        // gameType starts at 0, so this branch runs for any non-zero aGameType; the filter update
        // inside is skipped because getSelectedTab is still null.
        if (gameType != aGameType) {
            gameType = aGameType;
            TournamentsListData selectedTab = getSelectedTab();
            if (selectedTab != null) {
                int newGameType = gameType;
                TournamentFilter filter = (TournamentFilter) selectedTab.model.filter;
                if (filter.gameType != newGameType) {
                    filter.gameType = newGameType;
                    filter.load(null);
                }
            }
        }
        // Must follow setFeeType, because the buttons' checked state is taken from
        // selectedFeeType.
        createFeeRadioButtons();
        mainLayout.placeCell(feeContainer, 0, 3);

        GameMenu.getSoftKeys(-11);
        // The window id comes from the game type: 119 for type 1, 114 for type 2, otherwise
        // AppConfig.noValue.
        addItemWithLabel((Widget) mainLayout, "", getWindowIdForGameType(), -11, true);
        initialized = true;
    }


    private static String withLogTag(String message) {
        return "[TLS] ".concat(String.valueOf(message));
    }

    /**
     * Pushes one tournament into every tab; tabList must already exist, since it is created in
     * onShow. Each tab is searched linearly by tournament id: a matching row is refreshed in
     * place, and otherwise the tournament is added as a new row.
     */
    private void updateTournamentInTabs(TournamentData tournament) {
        for (int i = 0; i < tabList.size(); i++) {
            TournamentsListData tournamentsListData = (TournamentsListData) tabList.elementAt(i);
            // The tab model and its view are changed under the shared UI lock, the same lock used
            // by other UI updates in this code.
            synchronized(SettingsStore.lock()) {
                TournamentListModel model = tournamentsListData.model;
                long tournamentId = tournament.info.id;
                int rowCount = model.allItems.count();
                TournamentEntry entry = null;
                for (int row = 0; row < rowCount; row++) {
                    TournamentEntry candidate = (TournamentEntry) model.getItemAt(row);
                    if (candidate.tournament.info.id == tournamentId) {
                        entry = candidate;
                        break;
                    }
                }
                if (entry != null) {
                    // the tournament is already listed in this tab: refresh its row
                    entry.tournament = tournament;
                    entry.loadFields();
                    entry.fillRows();
                    model.notifyListeners();
                    // The filter reload follows the row refresh, so the tab reapplies its filter
                    // to the changed data.
                    tournamentsListData.model.filter.load(null);
                } else {
                    tournamentsListData.addTournament(tournament);
                    // A new row changes the list size, so the view is asked to lay out again.
                    tournamentsListData.view.requestLayout();
                }
            }
        }
    }

    /**
     * Linear scan by id; tournaments must be non-null, which notifyUpdate checks before calling.
     */
    private boolean hasTournament(long tournamentId) {
        boolean b = false;
        for (int i = 0; i < tournaments.size(); i++) {
            TournamentData e = (TournamentData) tournaments.elementAt(i);
            if (e.info.id == tournamentId) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns the tournament with the given id, or null when none matches or the list has not been
     * created yet; only the missing-list case is logged here.
     */
    private TournamentData findTournament(long tournamentId) {
        if (tournaments != null ) {
            int i = 0;
            while (i < tournaments.size()) {
                TournamentData td = (TournamentData) tournaments.elementAt(i);
                if (td.info.id == tournamentId) {
                    return td;
                }
                i++;
            }
        } else {
            PokerTable.logGame(withLogTag("Warning: attemp to get table before tables list creation!"));
        }
        return null;
    }

    /**
     * Removes the tournament from every tab first, then from the shared Vector; an unknown id is
     * only logged.
     */
    private void onTournamentDestroyed2(long tournamentId) {
        PokerTable.logGame(withLogTag(new StringBuffer().append("==========> onTournamentDestroyed(").append(tournamentId).append(")").toString()));
        TournamentData tournament = findTournament(tournamentId);
        if (tournament == null) {
            PokerTable.logGameWarning(withLogTag("onTournamentDestroyed(): unknown tournament ".concat(String.valueOf(tournamentId))));
        } else {
            for (int i = 0; i < tabList.size(); i++) {
                TournamentsListData tournamentsListData = (TournamentsListData) tabList.elementAt(i);
                tournamentsListData.removeTournament(tournament);
            }
            tournaments.removeElement(tournament);
        }
    }

    @Override
    public final void notifyUpdate(int updateType, Long id, Item2 obj, int arg3, Integer arg4, Long arg5, int arg6) {
        // applies tournament updates to the tournaments list and the tabs
        long tournamentId;
        // Update types are handled as follows: 1 creates, 2 destroys, 3 sets running status from
        // arg3, 4 sets member count from arg4, 5 passes arg5 to the selected tab, and 7 sets
        // member status from arg6. Type 6 and all other types are ignored.
        switch (updateType) {
            case 1:
                tournamentId = id.longValue();
                TournamentData tournament = new TournamentData().parseFrom(obj);
                // After onChanged has cleared the list, create events are dropped until a new list
                // request makes a fresh Vector.
                if (tournaments ==  null) {
                    PokerTable.logGame(withLogTag("Warning: attemp to add tournament before tournaments list creation!"));
                    return;
                }
                PokerTable.logGame(withLogTag(new StringBuffer().append("==========> onTournamentCreated(").append(tournamentId).append(")").toString()));
                // A repeated create for an id already listed is skipped, so no tournament appears
                // twice.
                if (!hasTournament(tournamentId)) {
                    tournaments.addElement(tournament);
                    updateTournamentInTabs(tournament);
                    return;
                } else {
                    PokerTable.logGame(withLogTag(new StringBuffer().append("Tournament with id ").append(tournamentId).append(" already exists - skipping.").toString()));
                    return;
                }
            case 2:
                onTournamentDestroyed2(id.longValue());
                return;
            case 3:
                tournamentId = id.longValue();
                TournamentData td = findTournament(tournamentId);
                if (td != null) {
                    // Status, member-count and member-status changes all follow the same path:
                    // change the shared TournamentData, then refresh its row in every tab.
                    td.info.runningStatus = arg3;
                    updateTournamentInTabs(td);
                    return;
                }
                PokerTable.logGame(withLogTag("updateTableListRunningStatus(): unknown table with hashcode ".concat(String.valueOf(tournamentId))));
                return;
            case 4:
                tournamentId = id.longValue();
                int membrsCnt = arg4.intValue();
                TournamentData td1 = findTournament(tournamentId);
                if (td1 != null) {
                    td1.info.memberCount = membrsCnt;
                    updateTournamentInTabs(td1);
                    return;
                }
                PokerTable.logGame(withLogTag("onMembersChanged(): unknown tournament with id ".concat(String.valueOf(tournamentId))));
                return;
            case 5:
                tournamentId = id.longValue();
                TournamentsListData tup = getSelectedTab();
                // Only the selected tab receives this value; the others are not touched.
                if (tup != null) {
                    TournamentData td2 = findTournament(tournamentId);
                    tup.setTournamentValue(td2, arg5);
                }
                return;
            case 7:
                tournamentId = id.longValue();
                TournamentData t = findTournament(tournamentId);
                if (t != null) {
                    t.info.memberStatus = arg6;
                    updateTournamentInTabs(t);
                    return;
                } else {
                    PokerTable.logGame(withLogTag("onMemberStatusChanged(): unknown tournament with id ".concat(String.valueOf(tournamentId))));
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Stores the fee type. When a tab is selected, it also applies the type to that tab's filter
     * and replaces the header with the matching currency label. reload runs in every case.
     */
    private void setFeeType(int feeType) {
        selectedFeeType = feeType;
        TournamentsListData selectedTab = getSelectedTab();
        if (selectedTab != null) {
            int type = TournamentsListData.getDefaultValue();
            selectedTab.setFilterType(selectedFeeType);
            tabHeader = GameController.createHeader(new String[] {TournamentHelper.currencyLabel(selectedFeeType)}, type);
            mainLayout.placeCell(tabHeader, 0, 0);
        }
        reload();
    }

    /**
     * Buttons are built only when there is more than one fee type. With one or none, both arrays
     * are empty, so the number-key handling and the selection loop do nothing.
     */
    private void createFeeRadioButtons() {
        ObjectList types = TournamentService.createDefaultIds();
        int typesCount = types.count();
        if (typesCount > 1) {
            feeRadioButtons = new ActionButton[typesCount];
            feeCheckBoxes = new CheckBox[typesCount];
            for (int i = 0; i < typesCount; i++) {
                // Tag i matches the index in the fee-type list, which is how onFocusChange maps a
                // pressed button back to its fee type.
                int fee = ((Integer) types.get(i)).intValue();
                Shell.getLogger().log("creating radio button with fee type ".concat(String.valueOf(fee)));
                ActionButton[] buttons = feeRadioButtons;
                // Each label is the localized text for its one-based number key, followed by the
                // currency label; for example, the second type uses key "2.".
                String label = new StringBuffer()
                        .append(LocalizedStrings.getDefaultString(new StringBuffer().append(i + 1).append(".").toString()))
                        .append(TournamentHelper.currencyLabel(fee)).toString();
                CheckBox checkBox = new CheckBox(label);
                checkBox.setBackground(Resources.getSprite(ContextHolder.radioBackground));
                checkBox.setTag(i);
                checkBox.setVisible(false);
                checkBox.toggleOnSelect = true;
                checkBox.setWidthMatchParent(false);
                checkBox.setAlignment(3);
                checkBox.childListener = this;
                checkBox.setLayout(this.layout);
                checkBox.setLabelAlignment(Screen.defaultAlignment);
                ActionButton actionButton2 = new ActionButton();
                actionButton2.setMargins(0, actionButton2.topMargin, 0, actionButton2.bottomMargin);
                actionButton2.setContent(checkBox, -1, -2, false);
                actionButton2.lock();
                actionButton2.setTag(i);
                actionButton2.setVisible(false);
                actionButton2.childListener = this;
                actionButton2.child.setLayout(this.layout);
                buttons[i] = actionButton2;
                // The same CheckBox that was set as the button's content, kept in a second array
                // so its checked state can be set directly.
                feeCheckBoxes[i] = (CheckBox)feeRadioButtons[i].child;
                feeContainer.addChild(feeRadioButtons[i]);
            }
        } else {
            feeRadioButtons = new ActionButton[0];
            feeCheckBoxes = new CheckBox[0];
        }
        updateFeeRadioSelection();
    }

    /**
     * Fetches the fee-type list again and relies on it having the same order and length as when
     * the buttons were built.
     */
    private void updateFeeRadioSelection() {
        ObjectList types = TournamentService.createDefaultIds();
        for (int i = 0; i < feeCheckBoxes.length; i++) {
            int feeType = ((Integer) types.get(i)).intValue();
            if (feeType == selectedFeeType) {
                feeCheckBoxes[i].setChecked(true);
            } else {
                feeCheckBoxes[i].setChecked(false);
            }
        }
    }

    /**
     * On the first call, tabList is empty and all three tabs are appended. On later calls, tabList
     * holds all three: active tabs are left as they are and inactive ones are replaced in place.
     */
    private void createTabs() {
        // tabs that are already active are kept, the others are rebuilt
        boolean selected = false;
        for (int i = 0; i < tabIds.length; i++) {
            boolean replace;
            if (tabList.size() == tabIds.length) {
                selected = ((TournamentsListData) tabList.elementAt(i)).active;
                if (selected) {
                    continue;
                }
                replace = true;
            } else {
                replace = false;
            }
            TournamentsListData item = new TournamentsListData(tournaments, tabIds[i], this, selected);
            Grid grid = item.panel;
            String k = paneKeys[i];
            // paneMap remembers each key's pane, so a rebuilt tab takes the old pane's position. A
            // pane registered in paneMap but missing from tabPanel throws RuntimeException.
            Widget existingItem = (Widget) paneMap.get(k);
            if (existingItem != null) {
                int existingItemPosition = tabPanel.indexOfTab(existingItem);
                if (existingItemPosition == AppConfig.noValue) {
                    throw new RuntimeException("Can't find registered pane!");
                }
                tabPanel.replaceTab(existingItemPosition, grid);
            } else {
                MarkupLabel label = new MarkupLabel(k);
                label.setLayout(Resources.getFont(Fonts.tabFont));
                tabPanel.addTab(grid, label);
            }
            paneMap.put(k, grid);
            reload();
            if (replace) {
                tabList.setElementAt(item, i);
            } else {
                tabList.addElement(item);
            }
        }
        // Requires tabPanel.selectedIndex to point into tabList; otherwise getSelectedTab returns
        // null and this line throws.
        TournamentsListData selectedTab = getSelectedTab();
        selectedTab.ready = true;
    }


    /**
     * Returns null before onShow has built the tab pane, or when the selected index is outside
     * tabList.
     */
    private TournamentsListData getSelectedTab() {
        TournamentsListData tournamentsListData = null;
        if (tabPanel != null && tabList != null ) {
            int selectedIndex = tabPanel.selectedIndex;
            if (selectedIndex >= 0 && selectedIndex < tabList.size()) {
                tournamentsListData = (TournamentsListData) tabList.elementAt(selectedIndex);
            }
        }
        return tournamentsListData;
    }


    @Override
    public final void onStart(Class class1) {
        PokerTable.logGame(withLogTag(new StringBuffer().append(new StringBuffer().append("TournamentListScreen.onAccept()Class: ")
                .append(String.valueOf(class1)).toString()).toString()));
    }

    @Override
    public final void onReject(Class class1, boolean arg2) {
        PokerTable.logGame(withLogTag(new StringBuffer().append(new StringBuffer().append("TournamentListScreen.onReject()Class: ")
                .append(String.valueOf(class1)).toString()).toString()));
    }

    /**
     * The message is set under the shared UI lock; keys such as "_loading" are passed as they are.
     */
    public final void sendMessage(String message) {
        if (messageInput != null) {
            synchronized(SettingsStore.lock()) {
               messageInput.setText(message);
            }
        }
    }

    private int getWindowIdForGameType() {
        int id = AppConfig.noValue;
        switch (gameType) {
            case 1:
                id = 119;
                break;
            case 2:
                id = 114;
                break;
        }
        return id;
    }

    /**
     * The main menu is refreshed whatever the result; the received entries are applied only on
     * code 1.
     */
    @Override
    public final void handleSeats(Session session, Entry[] entries) {
        PokerTable.logGame(withLogTag(new StringBuffer()
                .append("TournamentListScreen.tournamentListFilterParameterResponse()result: ")
                .append(session.code)
                .toString()));
        if (session.code != 1) {
            WindowManager.refreshMainMenu();
        } else {
            GameController.applyFilterParameters(entries);
            WindowManager.refreshMainMenu();
        }
    }


    /**
     * Handles the list reply. It looks up the window registered for this game type rather than
     * using this, and writes into that window's tournaments field, since the parameter shares the
     * field's name. Every parsed tournament is added to that window's Vector and to every tab. The
     * tabs are then rebuilt, and the stored tab is made active and ready.
     */
    @Override
    public final void notifyList(Session session, Item2[] tournaments) {
        if (session.code == 1) {
            TournamentListScreen win = (TournamentListScreen) WindowManager.getWindowById(getWindowIdForGameType());
            PokerTable.logGame(withLogTag("TournamentListScreen.tournamentListResponse()" + "window: " + win));
            PokerTable.logGame(withLogTag("TournamentListScreen.tournamentListResponse()" + "tournaments: " + tournaments));
            PokerTable.logGame(withLogTag("TournamentListScreen.tournamentListResponse()" + "tournaments.len: " + tournaments.length));
            if (win != null) {
                if (win.tournaments == null) {
                    win.tournaments = new Vector();
                }
                for (int i = 0; i < tournaments.length; i++) {
                    TournamentData tournament = new TournamentData().parseFrom(tournaments[i]);
                    win.tournaments.addElement(tournament);
                    win.updateTournamentInTabs(tournament);
                }
                win.sendMessage("");
                PokerTable.logGame(withLogTag(new StringBuffer().append("TournamentListScreen.tournamentListResponse()" + "window.isTabbed(): true").toString()));
                PokerTable.logGame(withLogTag("TournamentListScreen.tournamentListResponse(addpanes)"));
                win.createTabs();
                int selectedTabIndex = Settings2.getIntParam(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0);
                // The stored tab index, 0 by default, must be 0..2 to match the three tabs.
                TournamentsListData selectedTab = (TournamentsListData) win.tabList.elementAt(selectedTabIndex);
                PokerTable.logGame(withLogTag("==> Handle tournaments list response:  Setting as initialized tab #".concat(String.valueOf(selectedTabIndex))));
                boolean active = true;
                selectedTab.setActive(active);
                boolean ready = true;
                selectedTab.ready = ready;
            }
        }
    }


    /**
     * Each showing starts from scratch. onChanged clears subscriptions and sets tournaments to
     * null, then a new pane map, tab list and TabPane are built. Tabs are therefore created before
     * any data arrives, and the list is requested at the end.
     */
    @Override
    public final void onShow(boolean b) {
        super.onShow(b);
        if (b) {
            onChanged();
            PokerTable.logGame(withLogTag("initializing layout for new game type"));
            paneMap = new Hashtable();
            tabList = new Vector();
            tabPanel = new TabPane(16, true);
            tabPanel.setFocusable(true);
            tabPanel.childListener = this;
            addStateListener(tabPanel);
            mainLayout.placeCell((Widget)tabPanel, 0, 1);
            createTabs();
            // The stored tab is the one activated here, even when initialTab later displays a
            // different tab.
            int tabIndex = Settings2.getIntParam(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0);
            TournamentsListData selectedTab = (TournamentsListData)tabList.elementAt(tabIndex);
            PokerTable.logGame(withLogTag(new StringBuffer().append("======> TournamentListScreen constructor: Setting as initialized tab #").append(String.valueOf(tabIndex)).toString()));
            boolean active = true;
            selectedTab.setActive(active);
            boolean ready = true;
            selectedTab.ready = ready;
            getSelectedTab();
            int type = TournamentsListData.getDefaultValue();
            tabHeader = GameController.createHeader(new String[] {TournamentHelper.currencyLabel(selectedFeeType)}, type);
            mainLayout.placeCell(tabHeader, 0, 0);
            PokerTable.logGame(withLogTag("====================> TableListScreen.onShow() "));
            int selectedTabIndex = Settings2.getIntParam(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0);
            // For example, initialTab 2 shows index 1, while 0 or 4 keeps the stored index.
            if (this.initialTab > 0 && this.initialTab <= tabIds.length) {
                selectedTabIndex = this.initialTab - 1;
            }
            PokerTable.logGame(withLogTag("======> GameListScreen onShow: showing tab #".concat(String.valueOf(selectedTabIndex))));
            tabPanel.setSelectedIndex(selectedTabIndex);
            // onChanged has just set tournaments to null, so a fresh list is always requested when
            // shown.
            if (this.tournaments ==  null) {
                this.tournaments = new Vector();
                requestTournamentList( null);
            }
        } else {
            // When hidden, a list is requested only if none is held.
            if (this.tournaments ==  null) {
               Shell.getLogger().log("TournamentList.onShow() - requesting tournament list");
                this.tournaments = new Vector();
                requestTournamentList(null);
            }
        }
    }



    /**
     * Replaces the shared list with an empty Vector and sends a listing request for the selected
     * tab's type and fee type. Nothing is sent when no tab is selected. The message line shows
     * "_loading" when the service accepts the request, and "_tournamentsunavailable" when it does
     * not.
     */
    public final void requestTournamentList(FieldValue[] filters) {
        sendMessage("");
        TournamentsListData selectedTab = getSelectedTab();
        tournaments  = new Vector();
        if (selectedTab != null) {
            int type = TournamentsListData.getDefaultValue();
            // without a filter passed, the one the filter screen stored applies
            byte[] stored = Settings2.getBytes(TournamentFilterScreen.FILTER_STORE, "1.0.0", "tournamentlistfilters", null);
            if (filters == null && stored != null) {
                FilterSet old = new FilterSet();
                try {
                    // If parsing fails, filters stays null and an empty filter array is sent.
                    old.parse(stored);
                    filters = old.items;
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
            FieldValue[] filtersWithoutNull = copyNonNull(filters);
            boolean result = TournamentService.requestTournamentListing(type, selectedFeeType, filtersWithoutNull, this, this);
            if (result) {
                sendMessage("_loading");
            } else {
                sendMessage("_tournamentsunavailable");
            }
        }
    }

    /**
     * Returns a new array holding every non-null element of filters in order; a null filters gives an empty
     * array.
     */
    private static FieldValue[] copyNonNull(FieldValue[] filters) {
        Vector a = new Vector();
        if (filters != null ) {
            for (int i =0; i < filters.length; i++) {
                if (filters[i] != null) {
                    a.addElement(filters[i]);
                }
            }
        }
        FieldValue[] tmp = new FieldValue[a.size()];
        int i;
        for (i = 0; i < a.size(); i++) {
            tmp[i] = (FieldValue) a.elementAt(i);
        }
        return tmp;
    }

    @Override
    public final void onFocusChange(int action, Widget oldWidget, Widget newWidget) {
        super.onFocusChange(action, oldWidget, newWidget);
        switch (action) {
            // Out-of-range tags are ignored, and choosing the fee type already selected does
            // nothing.
            case 1: {
                // a fee type radio button was selected
                int tag = newWidget.getTag();
                ObjectList types = TournamentService.createDefaultIds();
                if (tag >= 0 && tag < types.count()) {
                    int feeType = ((Integer) types.get(tag)).intValue();
                    if (feeType != selectedFeeType) {
                        // setFeeType updates the filter and header. onChanged then clears the list
                        // and subscriptions, and the new request fills a fresh Vector, so this
                        // order matters.
                        setFeeType(feeType);
                        for (int i = 0; i < feeCheckBoxes.length; i++) {
                            feeCheckBoxes[i].setChecked(tag == i);
                        }
                        onChanged();
                        requestTournamentList(null);
                    }
                }
                break;
            }
            case 7:
                SettingsStore.setDisplayMode(8);
                SettingsStore.setDisplayFlags(8);
                // the filter: its parameters come back to handleSeats, which opens the filter window
                TournamentService.requestFilterParameters(TournamentsListData.getDefaultValue(), this);
                break;
            case 8:
                WindowManager.destroyWindow(getTag(), true);
                break;
            // Tab change: every tab is marked not ready. The selected tab gets the current fee
            // filter and header, and the selected index is saved as "tournamentTab". Nothing
            // happens when no tabs exist.
            case 12:
                ResourceHolder.initialize();
                if (tabList.size() != 0) {
                    for (int i = 0; i < tabList.size(); i++) {
                        boolean ready = false;
                        ((TournamentsListData) tabList.elementAt(i)).ready = ready;
                    }
                    TournamentsListData currentTabListData = getSelectedTab();
                    currentTabListData.setFilterType(selectedFeeType);
                    boolean ready = true;
                    currentTabListData.ready = ready;
                    tabHeader = GameController.createHeader(new String[] {TournamentHelper.currencyLabel(selectedFeeType)}, TournamentsListData.getDefaultValue());
                    mainLayout.placeCell(tabHeader, 0, 0);
                    ResourceHolder.initialize();
                    Settings2.setInt(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", tabPanel.selectedIndex);
                    ResourceHolder.shutdown();
                    ResourceHolder.register("write rms");


                    // A tab that is not active has no data yet, so a new list is requested. An
                    // active but empty tab only clears its view message.
                    if (!currentTabListData.active) {
                        reload();
                        sendMessage("");
                        requestTournamentList(null);
                    } else if (currentTabListData.model.allItems.count() == 0) {
                        currentTabListData.view.sendMessage("");
                    }
                    ResourceHolder.shutdown();
                    ResourceHolder.register("ACTION_TAB_CHANGED");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void applyValue(int value) {
        // Finds the row for the focused widget in the selected tab and subscribes to its
        // tournament; responses go to the shared ResponseForwarder.
        TournamentsListData currentTab = getSelectedTab();
        Widget selectedRow = SettingsStore.getFocusedWidget(this);
        TournamentEntry entry = currentTab.model.findRow(selectedRow);
        if (entry != null ) {
            TournamentService.subscribeTournament(entry.tournament.info.id, 0, Boolean.TRUE, ResponseForwarder.getInstance(), true);
        }
    }

    @Override
    public final boolean dispatchKeyUp(int i) {
        // keys '1'..'9' select a fee type
        int radioIndex = i - 49;
        if (radioIndex >= 0 && radioIndex < feeRadioButtons.length) {
            feeRadioButtons[radioIndex].onPress();
            return true;
        }
        return super.dispatchKeyUp(i);
    }

    @Override
    public final void propagateRender(int i) {
        super.propagateRender(i);
        // For example, 3000 counted down by steps of 50 calls onChanged on the 60th render. The
        // countdown then stays at or below zero, so onChanged runs only once.
        if (refreshCountdown > 0) {
            refreshCountdown -= i;
            if (refreshCountdown <= 0) {
                onChanged();
            }
        }
    }

    /**
     * Also called at the start of onShow(true). With tournaments set to null, create events are
     * dropped and lookups log warnings until requestTournamentList makes a new Vector.
     */
    public final void onChanged() {
        TournamentService.unsubscribeAll(this);

        if (tabList != null ) {
            for (int i = 0; i < tabList.size(); i++) {
                TournamentsListData list = (TournamentsListData) tabList.elementAt(i);
                list.setActive(false);
            }
        }
        tournaments = null;
    }

    @Override
    public final void onDismissed() {
        // Saves the fee type under a key for each game type, which the constructor reads back. Any
        // Throwable is logged and stack-traced here, so it does not leave this method.
        try {
            Settings2.setInt(GameConfig.gameParamsKey, "1.0.0", new StringBuffer().append("tournamentFeeType").append(String.valueOf(gameType)).toString(), selectedFeeType);
            onChanged();
        } catch (Throwable t) {
            PokerTable.logGameWarning(withLogTag(new StringBuffer().append("TournamentListScreen.onDismissed(): ").append(t.toString()).toString()));
            t.printStackTrace();
        }
    }

    @Override
    public final boolean dispatchKeyRepeat(int repeatKeyCode) {
        // Uses the same key-to-button mapping as dispatchKeyUp, but releases the button.
        int radioIndex = repeatKeyCode - 49;
        if (radioIndex >= 0 && radioIndex < feeRadioButtons.length) {
            feeRadioButtons[radioIndex].onRelease();
            return true;
        }
        return super.dispatchKeyRepeat(repeatKeyCode);
    }

    @Override
    public final void onVisibilityChanged2() {
        PokerTable.logGame(withLogTag(new StringBuffer().append("onVisibilityChanged() isVisibleNow=").append(isShown()).toString()));
        // Showing the screen again cancels a pending countdown, so onChanged does not run.
        if (isShown()) {
            PokerTable.logGame(withLogTag("dropping unsubscribing attempt"));
            refreshCountdown = -1;
        }
    }

    public final void onGameWindowShow() {
        Shell.getLogger().log("TournamentListScreen.onGameWindowShow()");
        // Starts the countdown only when none is running; a running countdown is not restarted.
        if (refreshCountdown <= 0) {
            refreshCountdown = GameConfig.reconnectTimeoutMs;
        }
    }
}
