package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs in name order: the invitation (Sit&Go 6) comes before the tickets and Sit&Go tests register there. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TournamentJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        // the main menu is up once the game service has registered for the connection (a login before that
        // leaves the game service without its codec: start-up race, see the report)
        Host.waitFor("the main menu", () -> WindowManager.getWindowById(0) != null);
        Host.login("tina", "secret");
    }

    @Test
    public void theDetailsScreenRegistersAndUnregistersWithItsOwnButton() throws Exception {
        long id = tour("Sit&Go 9");
        TournamentScreen screen = details(id);
        assertEquals("Sit&Go 9", screen.tournament.info.name);
        press(screen, "actionButton", 1);   // _registration
        Host.waitFor("tina registered, in the players tab, the button now unregisters", () -> members(id).containsKey(me())
                && screen.tournament.info.applyState == 6 && ((Widget) get(screen, "actionButton")).getTag() == 2 && playerRows(screen) == 1);
        press(screen, "actionButton", 2);   // _unregistration
        Host.waitFor("tina unregistered, her row gone", () -> !members(id).containsKey(me()) && screen.tournament.info.applyState == 1
                && playerRows(screen) == 0);
    }

    @Test
    public void theFilterIsStoredAndReFiltersTheList() throws Exception {
        synchronized (SettingsStore.lock()) {
            ((GameController) WindowManager.getWindowFactory()).handleCommand(506);
        }
        Host.waitFor("the list", () -> list() != null && list().size() == 3);
        // the list's filter parameters as they arrive (handleSeats): a buy-in choice of 100 or 500, 500 chosen
        ParamInfo fee = new ParamInfo();
        fee.name = "feecash";
        fee.dataType = 2;
        fee.controlType = 1;
        fee.value = new RequestValues(500, null, null, null);
        fee.options = new RequestValues[] {new RequestValues(100, null, null, null), fee.value};
        Entry entry = new Entry();
        entry.param = fee;
        entry.options = new ParamGroup[0];
        Session ok = new Session();
        ok.code = 1;
        synchronized (SettingsStore.lock()) {
            ((TournamentListScreen) WindowManager.getWindowById(114)).handleSeats(ok, new Entry[] {entry});
        }
        Host.waitFor("the filter window", () -> WindowManager.getWindowById(122) instanceof TournamentFilterScreen);
        synchronized (SettingsStore.lock()) {
            WindowManager.getWindowById(122).onFocusChange(7, null, null);   // OK
        }
        Host.waitFor("only the 500 buy-in listed", () -> list().size() == 1 && "Sit&Go 9".equals(((TournamentData) list().elementAt(0)).info.name));
        assertTrue("stored", Settings2.getBytes(TournamentFilterScreen.FILTER_STORE, "1.0.0", "tournamentlistfilters", null) != null);
    }

    /** The tournaments of the list window 114 (what command 506 opens). */
    static java.util.Vector list() throws Exception {
        Object w = WindowManager.getWindowById(114);
        return w instanceof TournamentListScreen ? (java.util.Vector) get(w, "tournaments") : null;
    }

    @Test
    public void theRatingScreenShowsTheStandings() throws Exception {
        long id = tour("Evening Freeroll");
        TournamentScreen screen = details(id);
        press(screen, "actionButton", 1);
        Host.waitFor("tina registered", () -> members(id).containsKey(me()));
        ActionButton stat = new ActionButton();
        stat.setTag(4);                     // _stat (shown for a rating tournament)
        synchronized (SettingsStore.lock()) {
            screen.onFocusChange(1, null, stat);
        }
        Host.waitFor("the rating screen", () -> AdsTest.window(RatingScreen.class) != null);
        RatingScreen rating = (RatingScreen) AdsTest.window(RatingScreen.class);
        Host.waitFor("the standings (one member)", () -> ((GridPanel) get(rating, "prizeTable")).getLastIndex() == 2);
    }

    @Test
    public void myTicketsListsTheEntryTicketOfMyRegistration() throws Exception {
        long id = tour("Sit&Go 6");
        register(id);
        synchronized (SettingsStore.lock()) {
            // the cash desk's _tickets item
            ((GameController) WindowManager.getWindowFactory()).handleCommand(1107);
        }
        Host.waitFor("the tickets window", () -> AdsTest.window(TicketsScreen.class) != null);
        TicketsController view = (TicketsController) get(AdsTest.window(TicketsScreen.class), "ticketsView");
        Host.waitFor("the ticket of Sit&Go 6", () -> view.listData.allItems.count() == 1
                && "Sit&Go 6".equals(((TicketItem) view.listData.getItemAt(0)).name));
    }

    @Test
    public void anInvitationIsShownAndItsYesRegisters() throws Exception {
        long id = tour("Sit&Go 6");
        Socket ivan = player("ivan");
        // what InviteUserListener sends: registration kind 4 with the invited player's id
        TableTest.send(ivan.getOutputStream(), 14, 11, TableTest.varint(1 << 3, TableTest.varint(id, TableTest.varint(2 << 3, TableTest.varint(me(), TableTest.varint(3 << 3, TableTest.varint(4, new byte[0])))))));
        AccountTest.closeDialog("_invtournamentdialogcaption", 1);   // _yes
        Host.waitFor("tina registered by the invitation", () -> members(id).containsKey(me()));
        ivan.close();
    }

    @Test
    public void whenTheSitAndGoFillsItsTableOpensWithItsInfo() throws Exception {
        long id = tour("Sit&Go 6");
        register(id);
        TournamentScreen screen = details(id);
        for (int i = 1; i < 6; i++) {   // five more players fill the six places
            TableTest.send(player("sng" + i).getOutputStream(), 14, 11, TableTest.varint(1 << 3, TableTest.varint(id, new byte[0])));
        }
        press(screen, "actionButton", 3);   // _openmytable
        long table = screen.tournament.info.myTableId.longValue();
        Host.waitFor("tina at her table", () -> TableManager.findTableById(table) != null && TableManager.findTableById(table).placeNumber >= 0);
        TexasPokerTable game = (TexasPokerTable) TableManager.findTableById(table);
        assertEquals("tina", game.getPlace(game.placeNumber).name);

        synchronized (SettingsStore.lock()) {
            // what the in-game _addjmbuyin item runs: a Sit&Go table shows its info instead of a buy-in
            game.queueBuyInScreen(game.getPlace(game.placeNumber));
        }
        Host.waitFor("the Sit&Go info", () -> WindowManager.getWindowById(109) instanceof SitAndGoScreen);
        assertEquals("_sitandgo Sit&Go 6", WindowManager.getWindowById(109).title);

        synchronized (SettingsStore.lock()) {
            WindowManager.destroyWindow(121, false);
            // the in-game menu's _tournamentinfo
            ((GameController) WindowManager.getWindowFactory()).handleCommand(532);
        }
        Host.waitFor("the tournament info form", () -> WindowManager.getWindowById(121) instanceof TournamentInfoForm
                && ((TournamentScreen) WindowManager.getWindowById(121)).tournament.info.id == id);
    }

    /** Registers tina as the screen's register button does (kind 5); an earlier registration stands. */
    static void register(long id) throws Exception {
        synchronized (SettingsStore.lock()) {
            TournamentService.requestRegistration(id, 5, null, new ItemChangeListener() {
                public void notifyItemChanged(Session session) { }
                public void onStart(Class type) { }
                public void onReject(Class type, boolean report) { }
            }, true);
        }
        Host.waitFor("registered", () -> members(id).containsKey(me()));
    }

    /** A second player, a raw socket client logged in (auth 3). */
    static Socket player(String nick) throws Exception {
        Socket s = new Socket("127.0.0.1", Host.port);
        OutputStream out = s.getOutputStream();
        InputStream in = s.getInputStream();
        out.write(1);
        in.read();
        TableTest.send(out, 3, 3, TableTest.field(1, nick.getBytes(StandardCharsets.UTF_8), TableTest.field(2, "pw".getBytes(StandardCharsets.UTF_8), new byte[0])));
        Host.daemon(() -> { try { while (in.read() != -1) { } } catch (java.io.IOException closed) { } });
        return s;
    }

    /** Opens the details window 121 the way a list row does (TournamentListScreen.applyValue). */
    static TournamentScreen details(long id) throws Exception {
        synchronized (SettingsStore.lock()) {
            TournamentService.subscribeTournament(id, 0, Boolean.TRUE, ResponseForwarder.getInstance(), true);
        }
        Host.waitFor("the details window", () -> WindowManager.getWindowById(121) instanceof TournamentScreen
                && ((TournamentScreen) WindowManager.getWindowById(121)).tournament != null
                && ((TournamentScreen) WindowManager.getWindowById(121)).tournament.info.id == id);
        return (TournamentScreen) WindowManager.getWindowById(121);
    }

    /** The rows of the screen's players tab. */
    static int playerRows(TournamentScreen screen) throws Exception {
        return ((GridPanel) ((Grid) ((LayoutHost) get(screen, "membersPane")).getFirstChild()).getSideCell(0, 1)).getLastIndex();
    }

    /** A button of the screen, pressed through the screen's own handler (focus event 1). */
    static void press(TournamentScreen screen, String button, int tag) throws Exception {
        Host.waitFor(button + " " + tag, () -> get(screen, button) != null && ((Widget) get(screen, button)).getTag() == tag);
        synchronized (SettingsStore.lock()) {
            screen.onFocusChange(1, null, (Widget) get(screen, button));
        }
    }

    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass's
            }
        }
        throw new NoSuchFieldException(name);
    }

    static long me() { return UserProfile.getRewardedVideoId(); }

    /** The stand-in server's tournaments. */
    static Map<?, ?> tours() throws Exception {
        Field f = Class.forName("stub.server.TournamentService").getDeclaredField("TOURS");
        f.setAccessible(true);
        return (Map<?, ?>) f.get(null);
    }

    static long tour(String name) throws Exception {
        for (Object t : tours().values()) if (name.equals(get(t, "name"))) return (Long) get(t, "id");
        throw new AssertionError(name);
    }

    static Map<?, ?> members(long id) throws Exception {
        return (Map<?, ?>) get(tours().get(id), "members");
    }
}
