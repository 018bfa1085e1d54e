package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The jobs run in their number order: later ones use the tables the earlier ones opened. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest {
    /** A raw client seated at table 1 before leo's list opens: the fish tab has a table that is not empty. */
    static Socket tom;

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        tom = rawLogin("tom", "pw");
        sit(tom, 1);
        Host.waitFor("tom seated at table 1", () -> seated(1, "tom"));
        Host.login("leo", "secret");
        Host.waitFor("the table list", () -> list() != null && list().tables != null && list().tables.size() > 0);
    }

    /** The cash-table list (window 8) the login opens. */
    static TableListScreen list() {
        return (TableListScreen) WindowManager.getWindowById(8);
    }

    /**
     * Job 14: the list opens on its first tab (fish) filled, the empty tables hidden; the free places follow the server
     * (a player stands up and sits down again); "_showempty" (its soft-key menu) shows the empty ones, each tab and currency
     * lists the tables the server holds for it, once.
     */
    @Test
    public void t0_j14_tableList() throws Exception {
        shows("the fish tab on opening", 1L);
        TableTest.send(tom.getOutputStream(), 2, 25, TableTest.varint(1 << 3, TableTest.varint(1, new byte[0])));
        shows("table 1 empty: hidden");
        sit(tom, 1);
        shows("table 1 with a player again", 1L);
        assertEquals(5, ((TournamentDetails) list().tables.elementAt(0)).minPlayers.intValue());
        menu("_showempty");
        Host.key(Screen.rightSoftKey);   // closes the menu
        shows("the fish tab, empty tables too", 1L);
        Host.tap(tabs().tabAt(1));
        shows("the regular tab", 2L, 3L);
        Host.tap(tabs().tabAt(0));
        shows("the fish tab again, no row twice", 1L);
        Host.key('2');
        shows("no JM tables");
        Host.key('1');
        shows("the chips tables", 1L);
    }

    /** Waits for the dialog with this title and closes it with its soft key (the left one, else the right one). */
    static void dismiss(String title) throws Exception {
        MenuWindow dialog = Host.shown(title, w -> w == WindowManager.getCurrentWindow() && title.equals(w.title));
        Host.key(Screen.leftSoftKey);
        if (Host.window(w -> w == dialog) != null) Host.key(Screen.rightSoftKey);
        Host.waitFor(title + " closed", () -> Host.window(w -> w == dialog) == null);
    }

    /** The tab bar of the table list. */
    static TabPane tabs() throws Exception {
        return (TabPane) get(list(), "tabBar");
    }

    /** Waits until the list's shown tab lists these tables, in this order. */
    static void shows(String what, Long... ids) throws Exception {
        try {
            Host.waitFor(what, () -> java.util.Arrays.asList(ids).equals(shown()));
        } catch (AssertionError e) {
            throw new AssertionError(what + ": " + shown());
        }
    }

    /** The tables the list's shown tab lists, in row order. */
    static java.util.List<Long> shown() throws Exception {
        synchronized (SettingsStore.lock()) {
            java.util.List<Long> ids = new java.util.ArrayList<>();
            Object tab = ((Vector) get(list(), "tabs")).elementAt(tabs().selectedIndex);
            for (Object row : (Vector) get(tab, "rows")) ids.add(((TournamentDetails) row).id);
            return ids;
        }
    }

    /** The rows the table list's tabs show. */
    static int rows() throws Exception {
        Field tabs = TableListScreen.class.getDeclaredField("tabs");
        tabs.setAccessible(true);
        Field rows = TableList.class.getDeclaredField("rows");
        rows.setAccessible(true);
        int n = 0;
        for (Object tab : (Vector) tabs.get(list())) n += ((Vector) rows.get(tab)).size();
        return n;
    }

    /** Opens the current window's soft-key menu (its left soft key) and taps the item with this text. */
    static void menu(String text) throws Exception {
        menu(Screen.leftSoftKey, text);
    }

    /** Opens a menu with this soft key and taps the item with this text. */
    static void menu(int softKey, String text) throws Exception {
        Host.key(softKey);
        Field f = ModelMenu.class.getDeclaredField("items");
        f.setAccessible(true);
        MenuItem[] item = new MenuItem[1];
        Host.waitFor("the menu's " + text, () -> {
            for (Object o : (Vector) f.get(WindowManager.getCurrentWindow())) if (text.equals(((MenuItem) o).text)) item[0] = (MenuItem) o;
            return item[0] != null && item[0].view.isShown() && item[0].view.bounds.width > 0;
        });
        Host.tap(item[0].view);
    }

    /**
     * Job 14, the filter screen: "_tablesfilter" opens window 102 with the server's filter (the places); two places and its
     * OK close it and list the heads-up table alone; any places ("2-6") list them all again.
     */
    @Test
    public void t0a_j14_tableFilter() throws Exception {
        Host.tap(tabs().tabAt(1));
        shows("the regular tab", 2L, 3L);
        places(1);   // 2
        shows("the heads-up table alone", 3L);
        places(0);   // 2-6
        shows("both again", 2L, 3L);
    }

    /** Chooses the filter screen's places by index (-1, 2, 6) and applies them. */
    static void places(int index) throws Exception {
        menu("_tablesfilter");
        Host.waitFor("the filter screen", () -> WindowManager.getCurrentWindow() instanceof GameSettings);
        choose(WindowManager.getCurrentWindow(), "maxplayers", index);
        Host.key(Screen.leftSoftKey);   // OK
        Host.waitFor("the filter screen closed", () -> WindowManager.getCurrentWindow() == list());
    }

    /**
     * Chooses the item of a form's (or filter screen's) list box by index: Down moves the focus to it, Right and Left move
     * its choice by one (each change rebuilds the form: the box is looked up again).
     */
    static void choose(MenuWindow form, String id, int index) throws Exception {
        for (int i = 0; i < 12 && SettingsStore.focused() != box(form, id); i++) Host.key(Canvas.DOWN);
        for (int i = 0; i < 12 && box(form, id).selectedIndex != index; i++) Host.key(box(form, id).selectedIndex < index ? Canvas.RIGHT : Canvas.LEFT);
        assertEquals(index, box(form, id).selectedIndex);
    }

    static ListBox box(MenuWindow form, String id) throws Exception {
        return (ListBox) ComponentBinder.findComponentByKey(id, (Hashtable) get(form, "params"));
    }

    /** Taps a text field twice (focus, then the phone's text box) and types the text. */
    static void type(Widget field, String text) throws Exception {
        Host.tap(field);
        Host.tap(field);
        Host.type(text);
    }

    /**
     * Job 15: the list's "_createtable" opens the creation form; an empty password is refused (_errpassword); the typed name
     * and password and the highest big blind create the table (the server keeps the password) and open it.
     */
    @Test
    public void t1_j15_createATable() throws Exception {
        Host.tap(tabs().tabAt(0));
        menu("_createtable");
        GameSetupScreen form = setupScreen("_gamecreation");
        choose(form, "bb", ((PlayerModel) params(form).get(input(form, "bb"))).options.size() - 1);
        Host.key(Screen.leftSoftKey);   // save with the password left empty
        dismiss("_err");   // _errpassword
        Host.waitFor("the form again", () -> WindowManager.getCurrentWindow() == form);
        type(input(form, "name"), "leo's room");
        type(input(form, "password"), "pw");
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the new table open", () -> TableManager.getCurrentTable() != null
                && "leo's room".equals(TableManager.getCurrentTable().tableInfo.title));
        assertEquals("leo", TableManager.getCurrentTable().tableInfo.owner);
        // the highest stake the server offers is a tenth of the user's chips
        assertEquals(Long.valueOf(UserProfile.getTotalChips() / 10), GameParams.getOptionValue(TableManager.getCurrentTable().tableInfo.roster, "bb"));
        assertEquals("pw", get(table(4), "password"));
    }

    /**
     * Job 18, a protected table: another player's table asks leo for its password (table event 36, _eterpass); a wrong one
     * is refused, the right one opens the table.
     */
    @Test
    public void t1a_j18_passwordTable() throws Exception {
        Socket ann = rawLogin("ann", "pw");
        byte[] password = TableTest.field(1, ImTest.b("password"), TableTest.field(2, TableTest.field(3, ImTest.b("secret"), new byte[0]), new byte[0]));
        TableTest.send(ann.getOutputStream(), 2, 13, TableTest.field(2, TableTest.field(4, password, new byte[0]), new byte[0]));   // create
        Host.waitFor("ann's table listed", () -> list().tables != null && list().tables.size() > 0
                && "ann's table".equals(((TournamentDetails) list().tables.lastElement()).title));
        long id = ((TournamentDetails) list().tables.lastElement()).id;
        enter(id, "wrong");
        dismiss("_err");   // the server's refusal
        assertTrue("not entered", TableManager.findTableById(id) == null);
        enter(id, "secret");
        Host.waitFor("ann's table open", () -> TableManager.findTableById(id) != null);
        ann.close();
    }

    /** From the list (the main menu's cash tables), Fire on the table's row; the table asks its password: typed, OK. */
    static void enter(long id, String password) throws Exception {
        WindowTest.mainMenu();
        WindowTest.tap(533);
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == list());
        Host.tap(tabs().tabAt(0));
        Host.waitFor("the table listed", () -> shown().contains(id));
        Host.tap(Host.widget(list(), x -> x.getTag() == (int) id && x instanceof MarkupLabel));
        Host.waitFor("_eterpass", () -> WindowManager.getCurrentWindow().getTag() == 107);
        type(Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof TextBoxItem), password);
        Host.key(Screen.leftSoftKey);
    }

    /**
     * Job 17: main menu 504 asks the quick-game form (mode 3); its "_matchtable" with heads-up places at the smallest stake
     * finds none: "_quickgamenotfound", the progress gone; with six places leo is seated at tom's table.
     */
    @Test
    public void t2_j17_quickGame() throws Exception {
        quickGameFor(0);   // 2 places
        Host.waitFor("_quickgamenotfound", () -> "_info".equals(WindowManager.getCurrentWindow().title));
        assertTrue("the progress closed", WindowManager.getWindowById(AppConfig.quickGameWindowId) == null);
        dismiss("_info");
        quickGameFor(1);   // 6 places
        Host.waitFor("seated at a found table", () -> {
            PokerTable t = TableManager.getCurrentTable();
            return t != null && t.tableInfo.id.longValue() == 1 && t.placeNumber >= 0;
        });
    }

    /** Opens the quick-game form from the main menu, chooses the places by list index and taps "_matchtable". */
    static void quickGameFor(int places) throws Exception {
        WindowTest.mainMenu();
        WindowTest.tap(504);
        GameSetupScreen form = setupScreen("_fstgm");
        choose(form, "maxplayers", places);
        Host.tap(w -> w == form, 1);
    }

    /**
     * Job 19: main menu 511 opens My games (106), which lists the tables the user sits at (here one joined from another
     * device); its back soft key closes it; choosing the row opens that table.
     */
    @Test
    public void t3_j19_myGames() throws Exception {
        Socket other = rawLogin("leo", "secret");
        sit(other, 2);
        Host.waitFor("leo seated at table 2 by the server", () -> seated(2, "leo"));
        myGames();
        Host.key(Screen.rightSoftKey);
        Host.waitFor("my games closed", () -> WindowManager.getWindowById(106) == null);
        myGames();
        Grid rows = ((GridPanel) get(WindowManager.getWindowById(106), "listView")).mainGrid;
        Host.tap(Host.widget(rows, x -> x != rows && x.getTag() == row(2)));
        Host.waitFor("table 2 open", () -> TableManager.findTableById(2) != null);
        other.close();
    }

    static void myGames() throws Exception {
        WindowTest.mainMenu();
        WindowTest.tap(511);
        Host.waitFor("table 2 listed", () -> row(2) >= 0);
    }

    /**
     * Job 20: the in-game menu's "_gameslist" (524, a table's left soft key) opens the games list (panel 110); its
     * "_sitandgo" (505) opens the tournament list on the sit&go tab.
     */
    @Test
    public void t3a_j20_gamesList() throws Exception {
        current(2);
        Host.tap(w -> w.getTag() == TableManager.getCurrentTableId(), 10);   // the table's "_leavetable" opens the in-game menu
        Host.tap(w -> w.getTag() == 4094, 524);
        Host.tap(w -> w.getTag() == 110, 505);
        Host.waitFor("the sit&go tab", () -> WindowManager.getCurrentWindow() instanceof TournamentListScreen
                && Settings2.getIntParam(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0) == 2);
        Host.key(Screen.rightSoftKey);
    }

    /**
     * Job 32: the players (main menu 40) open a player's hand statistics (the window factory's HandStatisticsScreen); the
     * counters are those of the hands the server dealt leo (at tom's table since the quick game).
     */
    @Test
    public void t3b_j32_handStatistics() throws Exception {
        Host.waitFor("a hand dealt to leo", () -> stats("leo") != null && (Integer) get(stats("leo"), "played") > 0);
        int before = (Integer) get(stats("leo"), "played");
        WindowTest.mainMenu();
        WindowTest.tap(40);
        Host.waitFor("the top list", () -> WindowManager.getCurrentWindow() instanceof TopListWindow);
        TopListWindow w = (TopListWindow) WindowManager.getCurrentWindow();
        TopPlayersScreen top = ProfileTest.screens(w)[0];
        int row = -1;
        Host.waitFor("leo listed", () -> top.items.count() > 0);
        for (int i = 0; i < top.items.count(); i++) if ("leo".equals(((ListItem) top.items.get(i)).name)) row = i;
        Group page = ((Group[]) ProfileTest.get(w, TopListWindow.class, "pages"))[0];
        Host.waitFor("the rows", () -> Host.widget(page, x -> x instanceof GridPanel) != null);
        Host.tap(((GridPanel) Host.widget(page, x -> x instanceof GridPanel)).mainGrid.getCell(2, row + 1));   // selects the row
        Host.key(Canvas.FIRE);
        Host.waitFor("leo's hand statistics", () -> WindowManager.getCurrentWindow() instanceof HandStatisticsScreen);
        HandStatisticsScreen s = (HandStatisticsScreen) WindowManager.getCurrentWindow();
        TabPane tabs = (TabPane) ProfileTest.get(s, ProfileScreen.class, "menuView");
        Host.waitFor("the statistics tab", () -> ProfileTest.get(s, ProfileScreen.class, "statsNode") != null);
        Widget header = tabs.tabAt(tabs.indexOfTab((Widget) ProfileTest.get(s, ProfileScreen.class, "statsNode")));
        Host.waitFor("its header", () -> header.isShown() && header.bounds.width > 0);
        Host.tap(header);
        // "played/won": the hands counted when the screen asked (more may be dealt meanwhile)
        Grid counters = (Grid) ProfileTest.get(s, HandStatisticsScreen.class, "statsTable");
        Host.waitFor("the counters", () -> {
            String shown = ProfileTest.text(counters.getCell(1, 0));
            int played = Integer.parseInt(shown.substring(0, shown.indexOf('/')));
            return played >= before && played <= (Integer) get(stats("leo"), "played");
        });
        Host.key(Screen.rightSoftKey);
    }

    /** The stand-in server's hand statistics of this nick. */
    static Object stats(String nick) throws Exception {
        Field f = Class.forName("stub.server.Game").getDeclaredField("STATS");
        f.setAccessible(true);
        return ((java.util.Map<?, ?>) f.get(null)).get(userId(nick));
    }

    /** A raw client enters a table: its password (option 47) first, then frame 19. */
    static void admit(Socket raw, long table, String password) throws Exception {
        byte[] option = TableTest.field(1, ImTest.b("password"), TableTest.field(2, TableTest.field(3, ImTest.b(password), new byte[0]), new byte[0]));
        TableTest.send(raw.getOutputStream(), 2, 47, TableTest.varint(1 << 3, TableTest.varint(table, TableTest.field(2, option, new byte[0]))));
        TableTest.send(raw.getOutputStream(), 2, 19, TableTest.varint(1 << 3, TableTest.varint(table, new byte[0])));
    }

    /** A raw client's sit (frame 23) at the table, the server choosing the place. */
    static void sit(Socket raw, long table) throws Exception {
        TableTest.send(raw.getOutputStream(), 2, 23, TableTest.varint(1 << 3, TableTest.varint(table, new byte[0])));
    }

    /**
     * Job 21: a spectator's tap on the free seat (sendSitDown, frame 23) seats the user with the table's buy-in; at the
     * table created in job 15 (a big blind of a tenth of the user's chips) the money is not enough: "_notenough".
     */
    @Test
    public void t4_j21_sitDownAndBuyIn() throws Exception {
        synchronized (SettingsStore.lock()) {
            TableManager.enterTable(Long.valueOf(3), false);
        }
        Host.waitFor("table 3 open, a free seat chosen", () -> TableManager.findTableById(3) != null && TableManager.findTableById(3).userStatus == 1);
        PokerTable t = TableManager.findTableById(3);
        synchronized (SettingsStore.lock()) {
            t.sendSitDown();
        }
        Host.waitFor("seated at table 3", () -> t.placeNumber >= 0 && "leo".equals(t.getPlace(t.placeNumber).name));

        // the in-game menu's "_addjmbuyin" opens the buy-in screen; its max and confirm add money to the stack (no hand runs)
        final long before = t.getPlace(t.placeNumber).waitTime;
        synchronized (SettingsStore.lock()) {
            new GameMenuProvider().execute(new MenuItem("_addjmbuyin", TextStyle.getMedium()), null);
        }
        Host.waitFor("the buy-in screen", () -> WindowManager.getWindowById(109) instanceof BuyInScreen);
        synchronized (SettingsStore.lock()) {
            BuyInScreen b = (BuyInScreen) WindowManager.getWindowById(109);
            b.onFocusChange(1, null, b.maxField);
            b.onFocusChange(7, null, null);
        }
        Field tables = Class.forName("stub.server.Game").getDeclaredField("TABLES");
        tables.setAccessible(true);
        Object seat = ((Object[]) AccountTest.get(((java.util.Map<?, ?>) tables.get(null)).get(3L), "seats"))[t.placeNumber];
        Host.waitFor("the stack grown as the server holds it", () -> t.getPlace(t.placeNumber).waitTime > before
                && t.getPlace(t.placeNumber).waitTime == (Long) AccountTest.get(seat, "stack"));

        PokerTable dear = TableManager.findTableById(4);
        synchronized (SettingsStore.lock()) {
            dear.sendSitDown();
        }
        Host.waitFor("_notenough", () -> WindowManager.getCurrentWindow().title.startsWith("_notenough"));
        assertEquals(-1, dear.placeNumber);
        synchronized (SettingsStore.lock()) {
            WindowManager.getCurrentWindow().close2(0);
        }
    }

    /** Job 27: the table menu's "_gameprops" opens the properties window (800) of the current table. */
    @Test
    public void t5_j27_gameProperties() throws Exception {
        PokerTable t = current(4);
        synchronized (SettingsStore.lock()) {
            new GameMenuProvider().execute(new MenuItem("_gameprops", TextStyle.getMedium()), null);
        }
        Host.waitFor("window 800", () -> WindowManager.getWindowById(800) instanceof GamePropsScreen);
        Field f = GamePropsScreen.class.getDeclaredField("game");
        f.setAccessible(true);
        assertTrue("the properties of table 4", f.get(WindowManager.getWindowById(800)) == t);
        synchronized (SettingsStore.lock()) {
            WindowManager.getWindowById(800).close2(0);
        }
    }

    /**
     * Heads-up at table 3 (leo seated in job 21, a raw client joins): when the small blind calls preflop, the big blind
     * still has the option (the client's preflop rule, as the server's).
     */
    @Test
    public void t6_headsUpTheBigBlindHasTheOption() throws Exception {
        PokerTable t = current(3);
        Socket hugo = rawLogin("hugo", "pw");
        TableTest.send(hugo.getOutputStream(), 2, 23, TableTest.varint(1 << 3, TableTest.varint(3, new byte[0])));
        Host.waitFor("the preflop betting", () -> game(t) != null && (game(t).getStatus() == 5 || game(t).getStatus() == 7)
                && game(t).getPlayers().getCurrentPlayer() != null);
        PokerPlayer sb = game(t).getPlayers().getCurrentPlayer();
        PokerPlayer leo = (PokerPlayer) t.getPlaceSession();
        move(t, hugo, sb == leo, 1002);   // the small blind calls
        Host.waitFor("the call applied", () -> sb.getTotalWon() == game(t).getTurns().currentMaxBet());
        // the client's own rule: the betting round is not over, the big blind may still act (as the server prompts)
        Host.waitFor("the round open for the big blind", () -> !game(t).getTurns().isTradeOver(game(t)));
        hugo.close();
    }

    static GameState game(PokerTable t) {
        return ((TexasPokerTable) t).game;
    }

    /** A move: leo's through the table's own button handler (as in TableTest), else the raw client's (game 6). */
    static void move(PokerTable t, Socket raw, boolean byLeo, int action) throws Exception {
        if (byLeo) {
            synchronized (SettingsStore.lock()) {
                AmountInputScreen b = new AmountInputScreen("");
                b.setTag(action);
                b.amount = action == 1002 ? game(t).getTurns().currentMaxBet() - ((PokerPlayer) t.getPlaceSession()).getTotalWon() : 0L;
                t.tableView.onSenderAction(1, b, b);
            }
        } else {
            TableTest.send(raw.getOutputStream(), 2, 6, TableTest.varint(1 << 3, TableTest.varint(t.tableInfo.id.longValue(),
                    TableTest.field(2, TableTest.varint(1 << 3, TableTest.varint(1, TableTest.varint(3 << 3, TableTest.varint(action, new byte[0])))), new byte[0]))));
        }
    }

    /**
     * Job 26: at leo's own table (4, created in job 15) the spectator list offers "_kick" for another player, not for leo;
     * the kick (frame 41) removes the player from the table and tells the owner "_player _kicked". (No menu of this
     * program opens the SpectatorListScreen: its handlers are called directly.)
     */
    @Test
    public void t5a_j26_kickASpectator() throws Exception {
        PokerTable t = current(4);
        Socket kim = rawLogin("kim", "pw");
        admit(kim, 4, "pw");
        Host.waitFor("kim at table 4", () -> at(4, "kim"));
        SpectatorListScreen players = new SpectatorListScreen(t);
        Vector mine = new Vector(), kims = new Vector();
        players.getActionsList2(mine, new PlayerRecord(UserProfile.getRewardedVideoId(), "leo", 0));
        players.getActionsList2(kims, new PlayerRecord(userId("kim"), "kim", 0));
        assertTrue("no kick for the owner himself", mine.isEmpty());
        assertTrue("kick offered", kims.contains("_kick"));
        synchronized (SettingsStore.lock()) {
            players.handleActionItem2(new MenuItem("_kick", TextStyle.getMedium()), String.valueOf(userId("kim")));
        }
        Host.waitFor("_player _kicked", () -> "_info".equals(WindowManager.getCurrentWindow().title));
        assertTrue("kim gone from table 4", !at(4, "kim"));
        synchronized (SettingsStore.lock()) {
            WindowManager.getCurrentWindow().close2(0);
        }
        kim.close();
    }

    /**
     * Job 30: the table's chat room (joined on the server's invitation when the table was entered): what the chat panel's
     * send runs (IMService.sendChatMessage on the table's room) reaches another player at the table.
     */
    @Test
    public void t5b_j30_tableChat() throws Exception {
        PokerTable t = current(4);
        String room = "4@conference.im.local";
        Host.waitFor("the table's room joined", () -> IMService.isRoomJoined(room));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        Socket lia = rawLogin("lia", "pw", got);
        TableTest.send(lia.getOutputStream(), 5, 1, new byte[0]);
        admit(lia, 4, "pw");
        Host.waitFor("lia invited to the room", () -> ImTest.has(got, room));
        TableTest.send(lia.getOutputStream(), 5, 15, TableTest.field(1, ImTest.b(room), new byte[0]));
        Host.waitFor("lia in the room", () -> ImTest.has(got, room + "/" + userId("lia")));
        synchronized (SettingsStore.lock()) {
            IMService.sendChatMessage(IMService.getOrCreateGameRoom(t), "good luck all");
        }
        Host.waitFor("lia gets the message", () -> ImTest.has(got, "good luck all"));
        lia.close();
    }

    /**
     * Job 16: at leo's own table (4), the table menu's "_updtprof" asks the server for the settings form (frame 15); the form
     * (mode 2) saves a new name (frame 17) and the table takes the server's new descriptor. The table menu opens on the
     * table's right soft key (window 4095) once the table-play issue joins it.
     */
    @Test
    public void t5c_j16_changeTableSettings() throws Exception {
        PokerTable t = current(4);
        menu(Screen.rightSoftKey, "_updtprof");
        GameSetupScreen form = setupScreen("_updtprof");
        type(input(form, "name"), "leo's den");
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the new name", () -> "leo's den".equals(t.tableInfo.title));
    }

    /** Job 23: command 1104 opens the hot keys (window 1101); the keys chosen there are stored locally and read back. */
    @Test
    public void t7_j23_hotKeys() throws Exception {
        synchronized (SettingsStore.lock()) {
            ((GameController) WindowManager.getWindowFactory()).handleCommand(1104);
        }
        Host.waitFor("window 1101", () -> WindowManager.getWindowById(1101) instanceof HotkeysScreen);
        HotkeysScreen keys = (HotkeysScreen) WindowManager.getWindowById(1101);
        Field f = HotkeysScreen.class.getDeclaredField("postflopButtons");
        f.setAccessible(true);
        synchronized (SettingsStore.lock()) {
            ((ListBox[]) f.get(keys))[0].setSelectedIndex(4);
            keys.onFocusChange(7, null, null);   // OK
            GameCanvas2.initHotkeys();           // read back from the store
        }
        assertEquals(4, GameCanvas2.hotKeys[0]);
    }

    /**
     * Job 24: the table menu's options at table 1 (seated by the quick game): sit out (frame 49), auto-muck (47),
     * stand up (25); then the in-game menu's "_leavegame" (522) leaves the tables.
     */
    @Test
    public void t8_j24_tableOptions() throws Exception {
        PokerTable t = current(1);
        InGameMenu menu = new InGameMenu();
        synchronized (SettingsStore.lock()) {
            menu.execute(item(menu.getItems(2, null), "_sitout"), null);
        }
        Host.waitFor("sitting out", () -> t.getPlace(t.placeNumber).isWaiting);
        synchronized (SettingsStore.lock()) {
            menu.execute(item(menu.getItems(2, null), "_automuck"), null);
        }
        Host.waitFor("auto-muck on", () -> ((TexasPokerTable) t).autoMuck);
        synchronized (SettingsStore.lock()) {
            menu.execute(item(menu.getItems(2, null), "_standup"), null);
        }
        Host.waitFor("stood up", () -> t.placeNumber == -1);
        synchronized (SettingsStore.lock()) {
            GameController.showMenu();
            WindowManager.getWindowById(4094).setValue(522);   // the item "_leavegame"
        }
        Host.waitFor("the tables left", () -> TableManager.getTables().isEmpty());
    }

    /**
     * Job 31, the invitee's side: another player invites leo to table 1 (frame 39); the program shows the invitation
     * dialog, and its "_yes" answers (frame 53) and opens the table.
     */
    @Test
    public void t9_j31_answerAnInvitation() throws Exception {
        Socket ivan = rawLogin("ivan", "pw");
        TableTest.send(ivan.getOutputStream(), 2, 39, TableTest.varint(2 << 3, TableTest.varint(1,
                TableTest.varint(3 << 3, TableTest.varint(UserProfile.getRewardedVideoId(), new byte[0])))));
        Host.waitFor("the invitation dialog", () -> "_invinfidialogcaption".equals(WindowManager.getCurrentWindow().title));
        synchronized (SettingsStore.lock()) {
            WindowManager.getCurrentWindow().close2(1);   // "_yes"
        }
        Host.waitFor("table 1 open", () -> TableManager.findTableById(1) != null);
        ivan.close();
    }

    /** Makes the open table with this id the current one. */
    static PokerTable current(long id) throws Exception {
        Host.waitFor("table " + id + " open", () -> TableManager.findTableById(id) != null);
        PokerTable t = TableManager.findTableById(id);
        synchronized (SettingsStore.lock()) {
            TableManager.setCurrentGame(TableManager.getTables().indexOf(t));
        }
        return t;
    }

    /** The menu item with this text. */
    static MenuItem item(Vector items, String text) {
        for (int i = 0; i < items.size(); i++) if (text.equals(((MenuItem) items.elementAt(i)).text)) return (MenuItem) items.elementAt(i);
        return new MenuItem(text, TextStyle.getMedium());
    }

    /** Whether the stand-in server holds this nick in a place of this table. */
    static boolean seated(long table, String nick) throws Exception {
        for (Object seat : (Object[]) get(table(table), "seats")) if (get(seat, "user") != null && nick.equals(get(get(seat, "user"), "nick"))) return true;
        return false;
    }

    /** Whether this nick is at (watches) this table of the stand-in server. */
    static boolean at(long table, String nick) throws Exception {
        for (Object conn : (java.util.Set) get(table(table), "watchers")) if (get(conn, "user") != null && nick.equals(get(get(conn, "user"), "nick"))) return true;
        return false;
    }

    /** The stand-in server's user id of this login. */
    static long userId(String login) throws Exception {
        Field users = Class.forName("stub.server.Server").getDeclaredField("USERS");
        users.setAccessible(true);
        return (Long) get(((java.util.Map) users.get(null)).get(login), "id");
    }

    static Object table(long id) throws Exception {
        Field tables = Class.forName("stub.server.Game").getDeclaredField("TABLES");
        tables.setAccessible(true);
        return ((java.util.Map) tables.get(null)).get(id);
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The index of the My games row of this table, else -1. */
    static int row(long table) throws Exception {
        Object w = WindowManager.getWindowById(106);
        if (!(w instanceof MyGamesScreen)) return -1;
        Field f = MyGamesScreen.class.getDeclaredField("items");
        f.setAccessible(true);
        Vector items = (Vector) f.get(w);
        for (int i = 0; items != null && i < items.size(); i++) {
            RowEntry r = (RowEntry) items.elementAt(i);
            if (r.seatInfo != null && r.seatInfo.id.longValue() == table) return i;
        }
        return -1;
    }

    /** A second connection, a raw socket client as in TableTest, logged in (auth 3); its input is drained. */
    static Socket rawLogin(String nick, String pw) throws Exception {
        return rawLogin(nick, pw, new ByteArrayOutputStream());
    }

    /** The same, its input kept in got. */
    static Socket rawLogin(String nick, String pw, ByteArrayOutputStream got) throws Exception {
        Socket s = new Socket("127.0.0.1", Host.port);
        OutputStream out = s.getOutputStream();
        InputStream in = s.getInputStream();
        out.write(1);
        in.read();
        TableTest.send(out, 3, 3, TableTest.field(1, nick.getBytes(StandardCharsets.UTF_8), TableTest.field(2, pw.getBytes(StandardCharsets.UTF_8), new byte[0])));
        Host.daemon(() -> { try { int b; while ((b = in.read()) != -1) synchronized (got) { got.write(b); } } catch (java.io.IOException closed) { } });
        return s;
    }

    /** The game setup screen with this title, once it is shown. */
    static GameSetupScreen setupScreen(String title) throws Exception {
        Host.waitFor(title, () -> WindowManager.getCurrentWindow() instanceof GameSetupScreen
                && title.equals(WindowManager.getCurrentWindow().title));
        return (GameSetupScreen) WindowManager.getCurrentWindow();
    }

    /** The form's widgets and their parameter models. */
    static Hashtable params(GameSetupScreen form) throws Exception {
        Field f = GameSetupScreen.class.getDeclaredField("params");
        f.setAccessible(true);
        return (Hashtable) f.get(form);
    }

    /** The form's input widget of a parameter. */
    static Widget input(GameSetupScreen form, String id) throws Exception {
        return ComponentBinder.findComponentByKey(id, params(form));
    }
}
