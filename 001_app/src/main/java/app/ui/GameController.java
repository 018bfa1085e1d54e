package app.ui;

import java.util.Vector;

/**
 * The game's window factory: the lobby and table-list side of the menu (filters, table settings,
 * errors, invitations) and the hooks the game fills in (tables, title, menus).
 */
public abstract class GameController extends GameMenu {

    /**
     * Tab data built from the server's filter entries; null means the table list has one view.
     */
    public static ComponentData filterData;

    /** The names of the filter parameters kept in the base store. */
    private static final String FILTERS_LIST = "tablefilters";

    public abstract PokerTable createTable(LogSink sink, int flags, TournamentDetails details, Metadata metadata);

    public abstract PokerTable openTable(TournamentDetails details, Metadata metadata);

    public abstract String describeRecord(TournamentDetails details);

    public abstract String getTitleKey();

    public abstract Widget buildGiftMenu();

    public abstract boolean isLobbyHidden();

    public abstract boolean isChatEnabled();

    public abstract MenuWindow createDialog(int i, int id);

    public abstract void buildTopList(int value);

    public abstract void showMessageScreen();

    public abstract MenuWindow createAboutScreen();

    /**
     * An invitation to a table is accepted only when that table is not open here already.
     */
    public boolean canInviteToTable(long id, TournamentDetails details) {
        return details == null || details.id == null || TableManager.findTableById(details.id.longValue()) == null;
    }

    public boolean canInviteToTournament(long id, Item2 item2) {
        return item2 != null;
    }

    /**
     * The table list's tabs: the filter data the server sent, if any.
     */
    public ComponentData createBlindsSettings() {
        return filterData;
    }

    /** The lobby windows: 8 is the cash-table list, 114 and 119 the tournament lists (game types 2 and 1), 121 a tournament's details. */
    public MenuWindow createScreen(int id) {
        if (id == 121) return createAboutScreen();
        if (id == 114 || id == 119) {
            MenuWindow window = createDialog(id == 114 ? 2 : 1, 0);
            window.setId(id);
            return window;
        }
        if (id == 8) {
            MenuWindow window = new TableListScreen(SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), "_cashtables");
            window.setId(id);
            return window;
        }
        return super.createScreen(id);
    }

    /** Offers the avatar setup a few seconds later (after the first login, or while no avatar is set). */
    public void onStart() {
        new AvatarSetupThread(this).start();
    }

    /**
     * The lobby commands of the menus; the rest go to the base menu.
     */
    protected boolean handleCommand(int command) {
        switch (command) {
            case 504:
                // quick game: the server's quick-game parameters come back as the GameSetupScreen
                // of mode 3, or go out at once as a matching-table request
                GameServiceManager.sendTableAction(new Integer(AppConfig.fontSize));
                return true;
            case 508:
            case 507:
            case 512:
                // the games list's chips, JM and team games: the cash-table list of that game type
                TableManager.teamGameListType = command;
                TableManager.setGameType(command == 508 ? "chips" : command == 507 ? "jm" : "command");
                return handleCommand(533);
            case 533:
                WindowManager.requestNetworkWindow(8, new ReleaseCallback(this), true);
                return true;
            case 505:
                // the games list's sit&go: the tournament list on its sit&go tab
                Settings2.setInt(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 2);
                return handleCommand(506);
            case 506:
                WindowManager.requestNetworkWindow(getScreenId(506), new OpenTableAction(this), true);
                return true;
            case 511:
                showMessageScreen();
                return true;
            case 40:
                WindowManager.requestNetworkWindow(4000, null, true);
                return true;
            case 41:
            case 42:
                // top players, top friends
                buildTopList(command == 41 ? 2 : 1);
                return true;
            case 49:
                show(new ListWindow(new RandomPlayersScreen(), "_players"));
                return true;
            case 35:
                show(new ListWindow(new OnlineStatusScreen(), "_online"));
                return true;
            case 44:
                // friends who stopped playing, to call back
                SessionRequests.requestList(new FriendsListCallback(this));
                return true;
            case 525:
                show(new PingTestScreen());
                return true;
            case 529:
                // the games list's _updatemidlet, offered while a declined update is newer
                UpdateManager.askForUpdate();
                return true;
            case 15:
            case 16:
                // the settings panel's sound (mode 1) and vibration (mode 2) items
                show(new SoundSettingsScreen(command - 14));
                return true;
            case 530:
                show(new ChatSettingsScreen());
                return true;
            case 531:
                WindowManager.showWindow(WindowManager.openWindow(361), true, WindowManager.defaultLevel, true);
                return true;
            default:
                return super.handleCommand(command);
        }
    }

    /**
     * Opens the cash-table list: the filter parameters are asked for first, and their answer
     * (TableListFilter) shows the list.
     */
    public void release() {
        GameServiceManager.handleGmResponse(new Integer(AppConfig.fontSize), new TableListFilter());
    }

    /**
     * Shows a service error: the title defaults to "_err" and the text to the response message.
     */
    public void showError(ObjectRef error, String title, String text) {
        WindowManager.createDialog(title != null ? title : "_err",
                text != null ? text : (error.message != null ? error.message : "#" + error.code), null);
    }

    public static MenuWindow getActiveScreen() {
        return WindowManager.getCurrentWindow();
    }

    /** The window a menu command opens; the tournaments (506) open the tournament list 114. */
    public static int getScreenId(int command) {
        return command == 506 ? 114 : getTargetScreen(command);
    }

    public static void closeAll() {
        WindowManager.closeAllWindows();
    }

    public static int getRowCount() {
        return AppConfig.getAdjustedHeight();
    }

    /**
     * Orders the rows with the comparator; null keeps the order the server sent.
     */
    public static void bindRows(Vector rows, ObjectComparator order) {
        if (order != null) {
            Object[] sorted = new Object[rows.size()];
            rows.copyInto(sorted);
            Helpers.sort(sorted, order);
            rows.removeAllElements();
            for (int i = 0; i < sorted.length; i++) {
                rows.addElement(sorted[i]);
            }
        }
    }

    /**
     * Opens the game settings screen on the entries: state 2 sends on OK, mode 1 creates a table,
     * 2 changes the current one and 3 asks for a matching table.
     */
    public static void openTableSettings(Entry[] entries, int state, int mode) {
        GameSetupScreen screen = new GameSetupScreen(entries, state, mode);
        WindowManager.registerWindow(screen, null);
        WindowManager.showWindow(screen, true, WindowManager.defaultLevel, true);
    }

    public static void showFilterDialog(Entry[] entries, int state, int mode) {
        openTableSettings(entries, state, mode);
    }

    /** The table-list filter window (GameSettings); its OK asks for the table list again. */
    public static void openFilters(Entry[] entries) {
        show(new GameSettings(SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), "_tablesfilter", entries));
    }

    /** The tournament list's filter parameters arrived: the filter screen opens on them. */
    public static void applyFilterParameters(Entry[] entries) {
        show(new TournamentFilterScreen(SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), "_tablesfilter", entries));
    }

    public static String[] getStoredFilterKeys() {
        Vector names = Settings2.loadListFromRms(Settings2.getBaseStore(), FILTERS_LIST, "");
        if (names == null || names.size() == 0) {
            return null;
        }
        String[] keys = new String[names.size()];
        names.copyInto(keys);
        return keys;
    }

    public static void storeFilters(Entry[] entries) {
        Vector names = new Vector();
        for (int i = 0; i < entries.length; i++) {
            names.addElement(entries[i].param.name);
        }
        Settings2.saveListToRms(Settings2.getBaseStore(), FILTERS_LIST, names);
    }

    /**
     * A header with one item for each text.
     */
    public static Widget createHeader(String[] texts, int kind) {
        FixedPanel header = GameMenu.createContainer();
        for (int i = 0; i < texts.length; i++) {
            header.addChild(GameMenu.createHeaderItem(texts[i]));
        }
        return header;
    }

    /** The table's action buttons wear the game skin. */
    public static void register(ActionButton button) {
        button.setBackground(Resources.getSprite(ContextHolder.gameSkin));
    }

    /**
     * Opens the list of the players online with the listener, which gets the list when a player is
     * chosen in it (event -1).
     */
    public static void setListener(FocusListener listener) {
        showScreen(new ListWindow(new OnlineStatusScreen(), "_invtplrs"), listener);
    }

    /** The focus left the sender: the top window closes. */
    public static void onFocusLost() {
        WindowManager.getCurrentWindow().close2(0);
    }

    public static void show(MenuWindow dialog) {
        WindowManager.registerWindow(dialog, null);
        WindowManager.showWindow(dialog, true, WindowManager.defaultLevel, true);
    }

    /** The in-game panel (window 4095), as the table's right soft key opens it: its first item leaves the table. */
    public static void showMenu() {
        WindowManager.showWindow(WindowManager.openWindow(4095), true, 16, true);
    }

    /** Asks whether to leave the game: "_no" answers 101 and "_yes" 100. */
    public static void showExitDialog(FocusListener listener) {
        WindowManager.createDialogFull("_exitgamehdr", "_exitgamemsg", new String[] {"_no", "_yes"},
                new int[] {101, 100}, listener, false, 2, 101, -11, Screen.layoutNarrow, 9);
    }
}
