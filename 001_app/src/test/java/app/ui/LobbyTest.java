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

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The jobs run in their number order: later ones use the tables the earlier ones opened. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("leo", "secret");
        Host.waitFor("the table list", () -> list() != null && list().tables != null && list().tables.size() > 0);
    }

    /** The cash-table list (window 8) the login opens. */
    static TableListScreen list() {
        return (TableListScreen) WindowManager.getWindowById(8);
    }

    /**
     * Job 14: the table list's "_showempty" toggle (its soft-key menu) re-filters the list: at the start every table is
     * empty, so unchecked it hides them all; checked again they are back.
     */
    @Test
    public void t0_j14_tableListFilters() throws Exception {
        TableListCommands menu = new TableListCommands(list());
        synchronized (SettingsStore.lock()) {
            if (!TableListScreen.getFilterToggle11(list()).isChecked()) menu.execute(new MenuItem("_showempty", TextStyle.getMedium()), null);
        }
        int all = rows();
        assertTrue("tables listed", all > 0);
        synchronized (SettingsStore.lock()) {
            menu.execute(new MenuItem("_showempty", TextStyle.getMedium()), null);
        }
        assertEquals(0, rows());
        synchronized (SettingsStore.lock()) {
            menu.execute(new MenuItem("_showempty", TextStyle.getMedium()), null);
        }
        assertEquals(all, rows());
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

    /**
     * Job 15: the table list's "_createtable" opens the creation form; an empty password is refused
     * (_errpassword), a filled one creates the table with the chosen big blind and opens it.
     */
    @Test
    public void t1_j15_createATable() throws Exception {
        synchronized (SettingsStore.lock()) {
            list().createTable();   // the list's soft-key item "_createtable"
        }
        GameSetupScreen form = setupScreen("_gamecreation");
        synchronized (SettingsStore.lock()) {
            // the highest big blind offered: a list change rebuilds the form (event 9)
            ListBox bb = (ListBox) input(form, "bb");
            bb.setSelectedIndex(((PlayerModel) params(form).get(bb)).options.size() - 1);
            form.onFocusChange(9, null, bb);
            form.onFocusChange(7, null, null);   // save with the password left empty
        }
        Host.waitFor("the password error", () -> "_err".equals(WindowManager.getCurrentWindow().title));
        synchronized (SettingsStore.lock()) {
            WindowManager.getCurrentWindow().close2(0);
            ((TextBoxItem) input(form, "password")).setText("pw");
            form.onFocusChange(7, null, null);
        }
        Host.waitFor("the new table open", () -> TableManager.getCurrentTable() != null
                && "leo's table".equals(TableManager.getCurrentTable().tableInfo.title));
        assertEquals("leo", TableManager.getCurrentTable().tableInfo.owner);
        // the highest stake the server offers is a tenth of the user's chips
        assertEquals(Long.valueOf(UserProfile.getTotalChips() / 10), GameParams.getOptionValue(TableManager.getCurrentTable().tableInfo.roster, "bb"));
    }

    /**
     * Job 17: main menu 504 asks the quick-game form (mode 3); its "_matchtable" (frame 57) with heads-up places at the
     * smallest stake finds none: "_quickgamenotfound"; with six places a table is found and the user seated there.
     */
    @Test
    public void t2_j17_quickGame() throws Exception {
        quickGameFor(0);   // 2 places
        Host.waitFor("_quickgamenotfound", () -> "_info".equals(WindowManager.getCurrentWindow().title));
        synchronized (SettingsStore.lock()) {
            WindowManager.getCurrentWindow().close2(0);
        }
        quickGameFor(1);   // 6 places
        Host.waitFor("seated at a found table", () -> {
            PokerTable t = TableManager.getCurrentTable();
            return t != null && t.tableInfo.maxPlayers.intValue() == 6 && t.placeNumber >= 0;
        });
    }

    /** Opens the quick-game form from the main menu, chooses the places by list index and asks for a table. */
    static void quickGameFor(int places) throws Exception {
        synchronized (SettingsStore.lock()) {
            ((GameController) WindowManager.getWindowFactory()).handleCommand(504);
        }
        GameSetupScreen form = setupScreen("_fstgm");
        synchronized (SettingsStore.lock()) {
            ListBox max = (ListBox) input(form, "maxplayers");
            max.setSelectedIndex(places);
            form.onFocusChange(9, null, max);
            form.onFocusChange(7, null, null);   // what the "_matchtable" button (tag 1) runs
        }
    }

    /**
     * Job 19: main menu 511 opens My games (106), which lists the tables the user sits at (here one joined from
     * another device); choosing the row opens that table.
     */
    @Test
    public void t3_j19_myGames() throws Exception {
        Socket other = rawLogin("leo", "secret");
        TableTest.send(other.getOutputStream(), 2, 23, TableTest.varint(1 << 3, TableTest.varint(2, new byte[0])));
        Host.waitFor("leo seated at table 2 by the server", () -> seated(2, "leo"));
        synchronized (SettingsStore.lock()) {
            ((GameController) WindowManager.getWindowFactory()).handleCommand(511);
        }
        Host.waitFor("table 2 listed", () -> row(2) >= 0);
        synchronized (SettingsStore.lock()) {
            MarkupLabel cell = new MarkupLabel("");   // a cell of the row carries the row index as its tag
            cell.setTag(row(2));
            WindowManager.getWindowById(106).onFocusChange(10, null, cell);
        }
        Host.waitFor("table 2 open", () -> TableManager.findTableById(2) != null);
        other.close();
    }

    /**
     * Job 16: the owner's settings form (GameSetupScreen mode 2, on the creation form's parameters) saves a new name for
     * table 4 (frame 17); the table takes the server's new descriptor. (No request of this program brings the mode-2 form:
     * it is opened directly.)
     */
    @Test
    public void t5c_j16_changeTableSettings() throws Exception {
        PokerTable t = current(4);
        synchronized (SettingsStore.lock()) {
            list().createTable();
        }
        GameSetupScreen create = setupScreen("_gamecreation");
        Field rows = GameSetupScreen.class.getDeclaredField("rows");
        rows.setAccessible(true);
        synchronized (SettingsStore.lock()) {
            create.close2(0);
            GameController.openTableSettings((Entry[]) rows.get(create), 2, 2);
        }
        GameSetupScreen form = setupScreen("_updtprof");
        synchronized (SettingsStore.lock()) {
            TextBoxItem name = (TextBoxItem) input(form, "name");
            name.setText("leo's room");
            form.onFocusChange(9, null, name);   // the edit reported by the text box
            ((TextBoxItem) input(form, "password")).setText("pw");
            form.onFocusChange(7, null, null);
        }
        Host.waitFor("the new name", () -> "leo's room".equals(t.tableInfo.title));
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
