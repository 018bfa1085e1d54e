package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The tournament jobs as tina does them from the main menu, by taps and keys; other players are raw socket clients. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TournamentJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("tina", "secret");
    }

    /** A row of the list opens its tournament; the details screen's button registers and unregisters. */
    @Test
    public void a_aRowOpensItsTournamentWhereTinaRegistersAndUnregisters() throws Exception {
        list(3);
        tapRow("Sit&Go 9");
        TournamentScreen screen = details("Sit&Go 9");
        long id = tour("Sit&Go 9");
        press(screen, 1);   // _registration
        Host.waitFor("tina registered, in the players tab, the button now unregisters", () -> members(id).containsKey(me())
                && screen.tournament.info.applyState == 6 && button(screen).getTag() == 2);
        press(screen, 2);   // _unregistration
        Host.waitFor("tina unregistered", () -> !members(id).containsKey(me()) && screen.tournament.info.applyState == 1);
        // another member's registration (its event 13) leaves tina's button as it is
        Socket ivan = LobbyTest.rawLogin("ivan", "pw");
        join(ivan, id);
        Host.waitFor("ivan among the members", () -> screen.tournament.members.count() == 1);
        assertEquals(1, button(screen).getTag());
        assertEquals(1, screen.tournament.info.applyState);
        ivan.close();
    }

    /**
     * A registration holds its entry ticket (the cash desk's "_tickets"). Fire on a focused row opens it too; a second
     * tournament in the details window is its own: the freeroll lists none of the Sit&Go's members and offers its
     * standings ("_stat").
     */
    @Test
    public void b_aTicketThenFireOnARowOpensItAndAnotherTournamentShowsItsOwnData() throws Exception {
        list(3);
        tapRow("Sit&Go 6");
        press(details("Sit&Go 6"), 1);
        Host.waitFor("tina registered", () -> members(tour("Sit&Go 6")).containsKey(me()));
        dialog("Sit&Go 6");   // the registration's announcement
        // the cash desk's "_tickets" lists the registration's entry ticket
        closeDialogs();
        WindowTest.open(22);   // the cash desk
        Host.tap(w -> w == WindowManager.getWindowById(115), 1107);   // _tickets
        Host.waitFor("the ticket of Sit&Go 6", () -> {
            MenuWindow w = AdsTest.window(TicketsScreen.class);
            TicketListData tickets = w == null ? null : ((TicketsController) AdsTest.field(w, "ticketsView")).listData;
            for (int i = 0; tickets != null && i < tickets.allItems.count(); i++) if ("Sit&Go 6".equals(((TicketItem) tickets.getItemAt(i)).name)) return true;
            return false;
        });
        list(1);
        Host.waitFor("a row to focus", () -> row("Evening Freeroll") != null && row("Evening Freeroll").getView().bounds.height > 0);
        for (int i = 0; i < 5 && SettingsStore.focused() != row("Evening Freeroll").getView(); i++) Host.key(Canvas.DOWN);
        Host.key(Canvas.FIRE);
        TournamentScreen screen = details("Evening Freeroll");
        assertEquals(0, screen.tournament.members.count());
        Host.waitFor("the stat button", () -> stat(screen) != null);
    }

    /**
     * The list's left soft key opens the filter; the buy-in chosen there narrows the list and is stored: the list opened
     * again, its tab chosen anew, lists the same. "all" lists all again.
     */
    @Test
    public void c_theFilterNarrowsTheListAndIsStored() throws Exception {
        list(3);
        fee("500");
        Host.waitFor("only the 500 buy-in listed", () -> rows() != null && rows().size() == 1 && row("Sit&Go 9") != null);
        Host.key(Screen.rightSoftKey);
        list(3);
        assertEquals(1, rows().size());
        fee("all");
        Host.waitFor("all listed", () -> rows() != null && rows().size() > 1);
        Host.key(Screen.rightSoftKey);
    }

    /** The details' prizes tab, open while another player registers, shows the prizes of the pool he added to. */
    @Test
    public void c_bAnOpenPrizesTabFollowsARegistration() throws Exception {
        list(3);
        tapRow("Sit&Go 9");
        TournamentScreen screen = details("Sit&Go 9");
        tap(tabLabel(screen, "_prizes"));
        Host.waitFor("the first place's prize", () -> firstPrize(screen) != null);
        String before = firstPrize(screen);
        Socket pete = LobbyTest.rawLogin("pete", "pw");
        join(pete, screen.tournament.info.id);
        Host.waitFor("the first place's prize after pete's registration", () -> firstPrize(screen) != null && !before.equals(firstPrize(screen)));
        pete.close();
    }

    /** The text of the prizes tab's first prize ("N chips"), once shown. */
    static String firstPrize(TournamentScreen screen) throws Exception {
        synchronized (SettingsStore.lock()) {
            Widget w = Host.widget((GridPanel) AdsTest.field(screen, TournamentScreen.class, "prizeTable"),
                    x -> x instanceof MarkupLabel && ((MarkupLabel) x).label.matches("\\d+ .+") && x.isShown() && x.bounds.height > 0);
            return w == null ? null : ((MarkupLabel) w).label;
        }
    }

    /** In the list's filter (its left soft key) tina opens the buy-in box by a tap, picks the buy-in by keys, and OK while it is open. */
    static void fee(String label) throws Exception {
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the filter window", () -> WindowManager.getCurrentWindow() instanceof TournamentFilterScreen);
        ListBox fee = (ListBox) Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof ListBox);
        tap(fee);   // opens its choices
        for (int i = 0; i < 9 && !label.equals(fee.getSelectedItem().label); i++) Host.key(Canvas.DOWN);
        Host.key(Screen.leftSoftKey);
    }

    /**
     * From the details of a tournament she is registered in, tina's left soft key searches players; the one picked
     * is invited, and his "busy" answer reaches her. His invitation to another tournament shows her a dialog whose
     * "yes" registers her there.
     */
    @Test
    public void d_tinaInvitesAPlayerWhoDeclinesAndHisInvitationRegistersHer() throws Exception {
        Socket ivan = LobbyTest.rawLogin("ivan", "pw");
        list(3);
        tapRow("Sit&Go 9");
        TournamentScreen screen = details("Sit&Go 9");
        press(screen, 1);
        Host.waitFor("tina registered: the invitation key", () -> screen.tournament.info.applyState == 6);
        dialog("Sit&Go 9");   // _tournamentregsng, closed by its left soft key
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the details again", () -> WindowManager.getCurrentWindow() == screen);
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the player search", () -> WindowManager.getCurrentWindow() instanceof UserSearchScreen2);
        Widget field = Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof TextBoxItem);
        tap(field);
        tap(field);   // the second tap opens the phone's text box
        Host.type("ivan");
        tap(Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof ActionButton && x.getTag() == 1));   // _dosearch
        Host.waitFor("the players found", () -> WindowManager.getCurrentWindow() instanceof ListWindow);
        tap(Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof MarkupLabel && "ivan".equals(((MarkupLabel) x).label)));
        dialog("ivan");   // _invmsgtext: invited
        TableTest.send(ivan.getOutputStream(), 14, 27, TableTest.varint(1 << 3, TableTest.varint(screen.tournament.info.id, TableTest.varint(2 << 3,
                TableTest.varint(me(), TableTest.varint(3 << 3, TableTest.varint(1, TableTest.field(4, "_invdeclinebusy".getBytes(), new byte[0]))))))));
        dialog("invdeclinebusy");   // _invdecl with the reason
        // back to the details: the player's profile (the picked row opens it too), the players found, the search
        closeDialogs();
        for (int i = 0; i < 4 && WindowManager.getCurrentWindow() != screen; i++) {
            MenuWindow w = WindowManager.getCurrentWindow();
            Host.key(Screen.rightSoftKey);
            Host.waitFor("closed: " + w, () -> WindowManager.getCurrentWindow() != w);
        }
        assertTrue(WindowManager.getCurrentWindow() == screen);

        long jackpot = tour("Jackpot Sit&Go");
        TableTest.send(ivan.getOutputStream(), 14, 11, TableTest.varint(1 << 3, TableTest.varint(jackpot, TableTest.varint(2 << 3,
                TableTest.varint(me(), TableTest.varint(3 << 3, TableTest.varint(4, new byte[0])))))));
        // the invitation, once past the moment it takes no presses
        Host.waitFor("the invitation", () -> WindowManager.getCurrentWindow() instanceof DialogForm && "_invtournamentdialogcaption".equals(WindowManager.getCurrentWindow().title)
                && System.currentTimeMillis() - (Long) AdsTest.field(WindowManager.getCurrentWindow(), DialogForm.class, "openedAt") > ((DialogForm) WindowManager.getCurrentWindow()).timeoutMillis);
        tap(Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof ActionButton && x.getTag() == 1));   // _yes
        Host.waitFor("tina registered by the invitation", () -> members(jackpot).containsKey(me()));
        ivan.close();
    }

    /**
     * The heads-up Sit&Go (its details left to the list and opened again before tina registers) fills: tina's table opens
     * by itself with her seated and the start notice over it; her details list the table. Olga goes all-in on her turns,
     * tina checks or calls (key 2) on hers until the result tells tina's place; the freeroll's standings rank both by the
     * points of their places, no chip prize under their JM.
     */
    @Test
    public void e_theHeadsUpSitAndGoStartsAtTinasTableAndItsResultMakesTheStandings() throws Exception {
        Socket olga = LobbyTest.rawLogin("olga", "pw");
        long id = headsUp(olga, true);
        PokerTable table = TableManager.getTableByTableId(id);
        Host.waitFor("the table in the details' tables tab", () -> ((TournamentScreen) WindowManager.getWindowById(121)).tournament.tables.count() == 1);
        long tableId = table.tableInfo.id.longValue();
        String[] rank = new String[1];   // tina's place, 1 or 2, as the result tells it
        Host.waitFor("the result with tina's place", () -> {
            MenuWindow result = Host.window(w -> w instanceof DialogForm && String.valueOf(((DialogForm) w).backScreen.label).matches("(?s).*tournamentrank[12] [12]\\b.*"));
            if (result != null) rank[0] = String.valueOf(((DialogForm) result).backScreen.label).replaceAll("(?s).*tournamentrank[12] ([12])\\b.*", "$1");
            GameState g = ((TexasPokerTable) table).game;
            Object turn = g == null ? null : g.getPlayers().getCurrentPlayer();
            if (result == null && turn == table.getPlaceSession()) Host.key(Canvas.KEY_NUM2);   // check or call
            else if (result == null && turn != null) TableTest.move(olga, tableId, 1008, 0);   // all-in (out of turn the server ignores it)
            return result != null;
        });
        Host.waitFor("the table closed", () -> TableManager.getTableByTableId(id) == null && !(WindowManager.getCurrentWindow() instanceof GameWindow));
        list(1);
        tapRow("Evening Freeroll");
        tap(stat(details("Evening Freeroll")));
        // the freeroll's points table (100 players): 1000 for the first place, 990 for the second, tina's by the place shown
        // to her; its prize was chips: the column headed JM shows 0 for both
        String first = "1".equals(rank[0]) ? UserProfile.getNick() : "olga", second = "1".equals(rank[0]) ? "olga" : UserProfile.getNick();
        Host.waitFor("the standings: tina and olga", () -> ProfileTest.text((Widget) AdsTest.field(AdsTest.window(RatingScreen.class), "prizeTable"))
                .contains("|1|" + first + "|1000|0|2|" + second + "|990|0|"));
        olga.close();
    }

    /**
     * At a Sit&Go's table (the next heads-up one), the in-game panel's (right soft key) "_tournamentinfo" (532) shows the
     * table's tournament, its name and players; a tap on its tables tab's row brings the table back, and so does the
     * info's "_openmytable" a second time, mid-hand: both times tina keeps her place and acts on her turn, the second time
     * after the break's waiting event (50) in that hand, which puts no wait box over the table.
     */
    @Test
    public void f_theInGameMenuShowsTheTablesTournament() throws Exception {
        Socket olga = LobbyTest.rawLogin("olga", "pw");
        long id = headsUp(olga, false);
        closeDialogs();
        Host.key(Screen.rightSoftKey);   // the table's in-game panel
        Host.tap(w -> w.getTag() == 4095, 532);   // _tournamentinfo
        Host.waitFor("the tournament's info over the table", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(121)
                && ((TournamentScreen) WindowManager.getCurrentWindow()).tournament.info.id == id);
        // its name and its players: tina and olga, who joined it
        MenuWindow info = WindowManager.getCurrentWindow();
        Host.waitFor("the tournament's name", () -> ProfileTest.text(info).contains("Heads-up Sit&Go"));
        assertTrue(ProfileTest.text(info), ProfileTest.text(info).contains("olga") && ProfileTest.text(info).contains(UserProfile.getNick()));
        // its tables tab lists the table; a tap on its row opens it
        tap(tabLabel(info, "_tables"));
        java.util.Hashtable<?, ?> rows = (java.util.Hashtable<?, ?>) AdsTest.field(info, TournamentScreen.class, "rowToTable");
        Host.waitFor("the table's row", () -> Host.widget(info, x -> rows.containsKey(x) && x.isShown() && x.bounds.height > 0) != null);
        tap(Host.widget(info, x -> rows.containsKey(x) && x.isShown() && x.bounds.height > 0));
        Host.waitFor("the table in front", () -> WindowManager.getCurrentWindow() instanceof GameWindow);
        tinaActs(olga, id);
        Host.key(Screen.rightSoftKey);
        Host.tap(w -> w.getTag() == 4095, 532);
        Host.waitFor("the info again", () -> WindowManager.getCurrentWindow() instanceof TournamentScreen);
        PokerTable before = TableManager.getTableByTableId(id);
        Object at = LobbyTest.table(before.tableInfo.id.longValue());
        Host.waitFor("a hand on", () -> LobbyTest.get(at, "hand") != null);
        Object h = LobbyTest.get(at, "hand");
        press((TournamentScreen) WindowManager.getCurrentWindow(), 3);   // _openmytable
        Host.waitFor("the table in front again", () -> TableManager.getTableByTableId(id) != before
                && WindowManager.getCurrentWindow() == TableManager.getTableByTableId(id).tableView);
        synchronized (AdsTest.field(null, Class.forName("stub.server.Server"), "LOCK")) {   // as the stand-in's break timer sends it
            assertTrue("the same hand", LobbyTest.get(at, "hand") == h);
            Class<?> ts = Class.forName("stub.server.TournamentService"), tour = Class.forName("stub.server.TournamentService$Tour");
            java.lang.reflect.Method event = ts.getDeclaredMethod("event", int.class, tour), to = ts.getDeclaredMethod("toSubscribers", tour, event.getReturnType());
            event.setAccessible(true);
            to.setAccessible(true);
            to.invoke(null, tours().get(id), event.invoke(null, 50, tours().get(id)));
        }
        PokerTable table = TableManager.getTableByTableId(id);
        Host.waitFor("the break told", () -> table.timerMessage != null || table.tableView.timerRunning);
        assertTrue("no wait box over the table", !table.tableView.timerRunning);
        tinaActs(olga, id);
        olga.close();
    }

    /** Olga calls on her turns until tina, in her place, has checked or called (key 2) on hers at the server. */
    static void tinaActs(Socket olga, long id) throws Exception {
        Host.waitFor("tina's move", () -> {
            PokerTable table = TableManager.getTableByTableId(id);
            Object at = LobbyTest.table(table.tableInfo.id.longValue()), h = LobbyTest.get(at, "hand");
            int who = h == null ? -1 : (Integer) LobbyTest.get(h, "toAct"), moves = h == null ? 0 : (Integer) LobbyTest.get(h, "moveCount");
            if (who < 0 || table.placeNumber < 0) return false;
            if (who != table.placeNumber) TableTest.move(olga, table.tableInfo.id.longValue(), 1002, 0);
            else if (TableTest.button(table, 1005) != null) Host.key(Canvas.KEY_NUM2);
            else return false;
            Host.waitFor("the move", () -> LobbyTest.get(at, "hand") != h || (Integer) LobbyTest.get(h, "moveCount") != moves);
            return who == table.placeNumber;
        });
    }

    // ---- the user's ways in

    /** The main menu's tournaments item, the chips fee (key 1: fee type 2) and the tab of the 1-based index. */
    static void list(int tab) throws Exception {
        list(Canvas.KEY_NUM1, tab);
    }

    /** The same with the fee of the key: 1 chips (fee type 2), 2 JM (fee type 1). */
    static void list(int feeKey, int tab) throws Exception {
        closeDialogs();
        WindowTest.open(506);
        Host.waitFor("the list", () -> WindowManager.getCurrentWindow() instanceof TournamentListScreen);
        TournamentListScreen list = (TournamentListScreen) WindowManager.getCurrentWindow();
        Host.key(feeKey);
        Host.waitFor("the fee's tournaments", () -> list.selectedFeeType == (feeKey == Canvas.KEY_NUM1 ? 2 : 1) && rows() != null);
        tap(tabLabel(list, TournamentListScreen.paneKeys[tab - 1]));
        Host.waitFor("the tab's rows", () -> ((TabPane) AdsTest.field(list, TournamentListScreen.class, "tabPanel")).selectedIndex == tab - 1
                && rows() != null && rows().size() > 0);
    }

    /**
     * Tina opens the heads-up Sit&Go's details and registers there; again: she first leaves them to the list and opens
     * them again, and one "_info" dialog tells of her registration (a screen left stayed a listener and told it again).
     * The other player fills it: its id, once tina's table shows its start.
     */
    static long headsUp(Socket other, boolean again) throws Exception {
        list(3);
        tapRow("Heads-up Sit&Go");
        if (again) {
            details("Heads-up Sit&Go");
            Host.key(Screen.rightSoftKey);
            tapRow("Heads-up Sit&Go");
        }
        TournamentScreen screen = details("Heads-up Sit&Go");
        long id = screen.tournament.info.id;
        press(screen, 1);
        Host.waitFor("tina registered", () -> screen.tournament.info.applyState == 6 && Host.window(w -> "_info".equals(w.title)) != null);
        if (again) {
            java.util.List<MenuWindow> infos = new java.util.ArrayList<>();
            Host.window(w -> "_info".equals(w.title) && !infos.add(w));
            assertEquals(1, infos.size());
        }
        join(other, id);
        Host.waitFor("tina at her table", () -> TableManager.getTableByTableId(id) != null && TableManager.getTableByTableId(id).placeNumber >= 0);
        dialog("has started");
        // the server asks the buy-in (event 34): the Sit&Go's info shows her money and the payouts; its left soft key sends
        // the stake (45), whose answer (46) closes it
        closeDialogs();
        Host.waitFor("the Sit&Go's info", () -> WindowManager.getCurrentWindow() instanceof SitAndGoScreen
                && ProfileTest.text(WindowManager.getCurrentWindow()).contains("|" + UserProfile.getTotalChips() + "|")
                && ProfileTest.text(WindowManager.getCurrentWindow()).contains("|1 _place|"));
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the info closed", () -> WindowManager.getWindowById(109) == null);
        return id;
    }

    /** A raw player's registration (tournament message 11). */
    static void join(Socket player, long id) throws Exception {
        TableTest.send(player.getOutputStream(), 14, 11, TableTest.varint(1 << 3, TableTest.varint(id, new byte[0])));
    }

    static Widget tabLabel(MenuWindow w, String key) throws Exception {
        synchronized (SettingsStore.lock()) {
            return Host.widget(w, x -> x instanceof MarkupLabel && key.equals(((MarkupLabel) x).label));
        }
    }

    /** The rows of the list's selected tab, once its list reply has filled it (the tab is active then), else null. */
    static Vector rows() throws Exception {
        MenuWindow w = WindowManager.getCurrentWindow();
        if (!(w instanceof TournamentListScreen)) return null;
        java.lang.reflect.Method tab = TournamentListScreen.class.getDeclaredMethod("getSelectedTab");
        tab.setAccessible(true);
        TournamentsListData data = (TournamentsListData) tab.invoke(w);
        if (data == null || !data.active) return null;
        Vector v = new Vector();
        for (int i = 0; i < data.model.size(); i++) v.addElement(data.model.getItemAt(i));
        return v;
    }

    static TournamentEntry row(String name) throws Exception {
        Vector r = rows();
        for (int i = 0; r != null && i < r.size(); i++) if (name.equals(((TournamentEntry) r.elementAt(i)).tournament.info.name)) return (TournamentEntry) r.elementAt(i);
        return null;
    }

    static void tapRow(String name) throws Exception {
        Host.waitFor("the row of " + name, () -> row(name) != null);
        tap(row(name).getView());
    }

    /** A tap on the widget once it is laid out. */
    static void tap(Widget w) throws Exception {
        Host.waitFor("laid out " + w, () -> w.isShown() && w.bounds.height > 0);
        Host.tap(w);
    }

    /** The details window 121 once it is shown with this tournament. */
    static TournamentScreen details(String name) throws Exception {
        Host.waitFor("the details of " + name, () -> WindowManager.getCurrentWindow() instanceof TournamentScreen
                && WindowManager.getCurrentWindow() == WindowManager.getWindowById(121)
                && name.equals(((TournamentScreen) WindowManager.getCurrentWindow()).tournament.info.name));
        return (TournamentScreen) WindowManager.getWindowById(121);
    }

    /** Closes the dialogs on top by their left soft key. */
    static void closeDialogs() throws Exception {
        for (int i = 0; i < 5 && WindowManager.getCurrentWindow() instanceof DialogForm; i++) {
            MenuWindow d = WindowManager.getCurrentWindow();
            Host.key(Screen.leftSoftKey);
            Host.waitFor("the dialog closed", () -> WindowManager.getCurrentWindow() != d);
        }
    }

    /** Waits for a dialog whose text holds the words. */
    static void dialog(String words) throws Exception {
        Host.waitFor("a dialog with " + words, () -> Host.window(w -> w instanceof DialogForm && String.valueOf(((DialogForm) w).backScreen.label).contains(words)) != null);
    }

    static Widget stat(TournamentScreen screen) throws Exception {
        synchronized (SettingsStore.lock()) {
            return Host.widget(screen, x -> x instanceof ActionButton && x.getTag() == 4 && x.isShown());
        }
    }

    static Widget button(TournamentScreen screen) throws Exception {
        return (Widget) AdsTest.field(screen, TournamentScreen.class, "actionButton");
    }

    /** A tap on the details screen's action button once it has this tag. */
    static void press(TournamentScreen screen, int tag) throws Exception {
        Host.waitFor("the button " + tag, () -> button(screen) != null && button(screen).getTag() == tag);
        tap(button(screen));
    }

    // ---- state

    static long me() { return UserProfile.getRewardedVideoId(); }

    /** The stand-in server's tournaments. */
    static Map<?, ?> tours() throws Exception {
        java.lang.reflect.Field f = Class.forName("stub.server.TournamentService").getDeclaredField("TOURS");
        f.setAccessible(true);
        return (Map<?, ?>) f.get(null);
    }

    /** The open tournament of this name (a started sit-and-go's next one has the same name). */
    static long tour(String name) throws Exception {
        long id = -1;
        for (Object t : tours().values()) if (name.equals(LobbyTest.get(t, "name")) && (Integer) LobbyTest.get(t, "status") == 3) id = (Long) LobbyTest.get(t, "id");
        return id;
    }

    static Map<?, ?> members(long id) throws Exception {
        return (Map<?, ?>) LobbyTest.get(tours().get(id), "members");
    }
}
