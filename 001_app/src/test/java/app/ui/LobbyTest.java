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
        Host.key(Screen.leftSoftKey);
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
        Host.waitFor("the field laid out", () -> field.isShown() && field.bounds.width > 0);
        Host.tap(field);
        Host.tap(field);
        Host.type(text);
    }

    /**
     * Job 15: the list's "_createtable" opens the creation form; its access "protected" shows the password, refused empty
     * (_errpassword); the typed name and password and the highest big blind create the table (the server keeps the password)
     * and open it.
     */
    @Test
    public void t1_j15_createATable() throws Exception {
        Host.tap(tabs().tabAt(0));
        menu("_createtable");
        GameSetupScreen form = setupScreen("_gamecreation");
        PlayerModel bb = (PlayerModel) params(form).get(input(form, "bb"));
        choose(form, "bb", bb.options.size() - 1);
        choose(form, "access", 1);   // protected
        Host.key(Screen.leftSoftKey);   // save with the password left empty
        dismiss("_err");   // _errpassword
        Host.waitFor("the form again", () -> WindowManager.getCurrentWindow() == form);
        type(input(form, "name"), "leo's room");
        type(input(form, "password"), "pw");
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the new table open", () -> TableManager.getCurrentTable() != null
                && "leo's room".equals(TableManager.getCurrentTable().tableInfo.title));
        assertEquals("leo", TableManager.getCurrentTable().tableInfo.owner);
        // the highest stake the form offered
        assertEquals(Long.valueOf(((RequestValues) bb.options.lastElement()).intValue), GameParams.getOptionValue(TableManager.getCurrentTable().tableInfo.roster, "bb"));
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

    /** Ann, the owner of the table leo entered by its password, renames it from another connection: leo's table takes the name. */
    @Test
    public void t1aa_theOwnersSettingsReachThePlayers() throws Exception {
        long id = TableManager.getCurrentTable().tableInfo.id;
        Socket ann = rawLogin("ann", "pw");
        byte[] name = TableTest.field(1, ImTest.b("name"), TableTest.field(2, TableTest.field(3, ImTest.b("ann's place"), new byte[0]), new byte[0]));
        TableTest.send(ann.getOutputStream(), 2, 17, TableTest.varint(1 << 3, TableTest.varint(id, TableTest.field(2, TableTest.field(4, name, new byte[0]), new byte[0]))));
        Host.waitFor("the new name at leo's table", () -> "ann's place".equals(TableManager.findTableById(id).tableInfo.title));
        dismiss("_info");   // _prflupdatedmsg
        ann.close();
    }

    /** Back to the list after a table was shown (which arms its reset): it keeps its rows once that reset is due. */
    @Test
    public void t1b_theListKeepsItsRowsAfterATable() throws Exception {
        Host.waitFor("a table shown", () -> WindowManager.getCurrentWindow() instanceof GameWindow);
        WindowTest.open(533);
        Host.waitFor("the list, its reset not pending", () -> WindowManager.getCurrentWindow() == list() && list().refreshTimer <= 0);
        Host.waitFor("its rows", () -> rows() > 0);
    }

    /** The list's "_createtable" button, tapped, opens the table creation form. */
    @Test
    public void t1c_theCreateButtonOpensTheForm() throws Exception {
        WindowTest.open(533);
        Host.tap(w -> w == list(), 100);
        setupScreen("_gamecreation");
        Host.key(Screen.rightSoftKey);
    }

    /** From the list (the main menu's cash tables), Fire on the table's row; the table asks its password: typed, OK. */
    static void enter(long id, String password) throws Exception {
        WindowTest.open(533);
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == list());
        Host.tap(tabs().tabAt(0));
        Host.waitFor("the table listed", () -> shown().contains(id));
        Widget[] row = {null};
        Host.waitFor("its row laid out", () -> (row[0] = Host.widget(list(), x -> x.getTag() == (int) id && x instanceof MarkupLabel && x.isShown() && x.bounds.width > 0)) != null);
        Host.tap(row[0]);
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
        WindowTest.open(504);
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
        myGames(2);
        Host.key(Screen.rightSoftKey);
        Host.waitFor("my games closed", () -> WindowManager.getWindowById(106) == null);
        front(2);
        other.close();
    }

    /** Opens My games from the main menu and waits for the table's row. */
    static void myGames(long table) throws Exception {
        WindowTest.open(511);
        Host.waitFor("table " + table + " listed", () -> row(table) >= 0);
    }

    /** Brings the table to the front as a user does: its row in My games (an open table's row switches to it). */
    static PokerTable front(long table) throws Exception {
        myGames(table);
        Widget[] found = new Widget[1];
        Host.waitFor("table " + table + "'s row laid out", () -> {
            synchronized (SettingsStore.lock()) {
                Grid rows = ((GridPanel) get(WindowManager.getWindowById(106), "listView")).mainGrid;
                found[0] = Host.widget(rows, x -> x != rows && x.getTag() == row(table) && x.isShown() && x.bounds.width > 0);
                return found[0] != null;
            }
        });
        Host.tap(found[0]);
        Host.waitFor("table " + table + " in front", () -> TableManager.findTableById(table) != null
                && WindowManager.getCurrentWindow() == TableManager.findTableById(table).tableView);
        return TableManager.findTableById(table);
    }

    /**
     * Job 20: the in-game panel's "_gameslist" (524, the table's right soft key, window 4095) opens the games list (panel
     * 110); its "_sitandgo" (505) opens the tournament list on the sit&go tab.
     */
    @Test
    public void t3a_j20_gamesList() throws Exception {
        front(2);
        Host.key(Screen.rightSoftKey);
        Host.tap(w -> w.getTag() == 4095, 524);
        Host.tap(w -> w.getTag() == 110, 505);
        Host.waitFor("the sit&go tab", () -> WindowManager.getCurrentWindow() instanceof TournamentListScreen
                && Settings2.getIntParam(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0) == 2);
        Host.key(Screen.rightSoftKey);
    }

    /**
     * Job 32: the players (main menu 40) open a player's hand statistics (the window factory's HandStatisticsScreen); the
     * counters are those of the hands the server dealt leo (at tom's table since the quick game, once tom buys in there).
     */
    @Test
    public void t6_j32_handStatistics() throws Exception {
        // tom, seated without chips since the first job, answers the buy-in asked (45): the hands start
        TableTest.send(tom.getOutputStream(), 2, 45, TableTest.varint(1 << 3, TableTest.varint(1, TableTest.varint(2 << 3, TableTest.varint(400, new byte[0])))));
        Host.waitFor("a hand dealt to leo", () -> stats("leo") != null && (Integer) get(stats("leo"), "played") > 0);
        int before = (Integer) get(stats("leo"), "played");
        RosterTest.mainMenu();   // the players are the main menu's alone: the tables are left
        WindowTest.tap(40);
        Host.tap(w -> w == WindowManager.getWindowById(4000), 41);
        Host.waitFor("the top list", () -> WindowManager.getCurrentWindow() instanceof TopListWindow);
        TopListWindow w = (TopListWindow) WindowManager.getCurrentWindow();
        TopPlayersScreen top = ((TopPlayersScreen[]) AdsTest.field(w, TopListWindow.class, "screens"))[0];
        int row = -1;
        Host.waitFor("leo listed", () -> top.items.count() > 0);
        for (int i = 0; i < top.items.count(); i++) if ("leo".equals(((ListItem) top.items.get(i)).name)) row = i;
        Group page = ((Group[]) AdsTest.field(w, TopListWindow.class, "pages"))[0];
        Host.waitFor("the rows", () -> Host.widget(page, x -> x instanceof GridPanel) != null);
        Grid rows = ((GridPanel) Host.widget(page, x -> x instanceof GridPanel)).mainGrid;
        int leo = row + 1;
        Host.waitFor("leo's row laid out", () -> rows.getCell(2, leo).isShown() && rows.getCell(2, leo).bounds.width > 0);
        Host.tap(rows.getCell(2, leo));   // selects the row
        Host.key(Canvas.FIRE);
        Host.waitFor("leo's hand statistics", () -> WindowManager.getCurrentWindow() instanceof HandStatisticsScreen);
        HandStatisticsScreen s = (HandStatisticsScreen) WindowManager.getCurrentWindow();
        ProfileTest.statistics(s);
        // "played/won": the hands counted when the screen asked (more may be dealt meanwhile)
        Grid counters = (Grid) AdsTest.field(s, HandStatisticsScreen.class, "statsTable");
        Host.waitFor("the counters", () -> {
            String shown = ProfileTest.text(counters.getCell(1, 0));
            int played = Integer.parseInt(shown.substring(0, shown.indexOf('/')));
            return played >= before && played <= (Integer) get(stats("leo"), "played");
        });
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the statistics closed", () -> WindowManager.getCurrentWindow() == w);
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the top list closed", () -> Host.window(x -> x instanceof TopListWindow) == null);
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
     * Job 16: at leo's own table (4), the table menu's "_updtprof" asks the server for the settings form (frame 15); the form
     * (mode 2) saves a new name (frame 17) and the table takes the server's new descriptor. The table menu is the in-game
     * menu (window 4094, the table's left soft key).
     */
    @Test
    public void t5c_j16_changeTableSettings() throws Exception {
        PokerTable t = front(4);
        menu("_updtprof");
        GameSetupScreen form = setupScreen("_updtprof");
        type(input(form, "name"), "leo's den");
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the new name", () -> "leo's den".equals(t.tableInfo.title));
    }

    /** With the list filtered to two places, of the tables another player creates meanwhile only the heads-up one comes. */
    @Test
    public void t5d_tablesCreatedLaterFollowTheFilter() throws Exception {
        WindowTest.open(533);
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == list());
        Host.tap(tabs().tabAt(1));
        // the list, shown from the network thread, sets its tabs up again once in front, which may undo the tap; the filter
        // comes once the tab's list has, so no answer to an earlier request adds unfiltered tables to the filtered list
        Host.waitFor("tab 1", () -> {
            if (tabs().selectedIndex != 1) Host.tap(tabs().tabAt(1));
            return tabs().selectedIndex == 1 && shown().contains(3L);
        });
        places(1);   // 2
        shows("the heads-up table alone", 3L);
        Socket sue = rawLogin("sue", "pw");
        for (int places : new int[] {6, 2}) {
            byte[] roster = TableTest.field(4, number("maxplayers", places), TableTest.field(4, number("bb", 100), new byte[0]));
            TableTest.send(sue.getOutputStream(), 2, 13, TableTest.field(2, roster, new byte[0]));
        }
        Host.waitFor("the heads-up table listed", () -> list().tables.size() > 0 && ((TournamentDetails) list().tables.lastElement()).maxPlayers.intValue() == 2
                && "sue's table".equals(((TournamentDetails) list().tables.lastElement()).title));
        for (Object t : list().tables) assertEquals(2, ((TournamentDetails) t).maxPlayers.intValue());
        sue.close();
    }

    /** A roster entry (FieldValue) with a number. */
    static byte[] number(String name, long value) {
        return TableTest.field(1, ImTest.b(name), TableTest.field(2, TableTest.varint(1 << 3, TableTest.varint(value, new byte[0])), new byte[0]));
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
            TournamentDetails d = r.seatInfo != null ? r.seatInfo : r.players.tableInfo;   // a server's row, else an open table's
            if (d.id.longValue() == table) return i;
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
