package app.ui;

import static app.ui.RosterTest.choose;
import static app.ui.RosterTest.closeDialogs;
import static app.ui.RosterTest.dialog;
import static app.ui.RosterTest.get;
import static app.ui.RosterTest.label;
import static app.ui.RosterTest.mainMenu;
import static app.ui.RosterTest.players;
import static app.ui.RosterTest.tap;
import static app.ui.RosterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Cash desk, chip refill, buying, JM gifts and money operations (jobs 53-57), driven from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CashierTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("walt", "pw");
        Host.waitFor("the day's JM gift", () -> UserProfile.getTotalJm() == 1);
    }

    /** The cash desk lists refill, buying JM and chips, tickets, operations and the JM help. */
    @Test
    public void t1CashDeskMenu() throws Exception {
        Group items = cashDesk().group;
        String tags = "";
        for (int i = 0; i < items.getChildCount(); i++) tags += items.getChild(i).getTag() + " ";
        assertEquals("31 24 45 1107 27 29 ", tags);
    }

    /** With the day's gift walt holds more than a refill gives: the cashier says so and offers none, but offers the first-buy bonus. */
    @Test
    public void t2RefillNotNeeded() throws Exception {
        CashierScreen s = cashier();
        assertEquals(TextUtil2.formatWithOne("_chipsrefillnotneeded", "10000"), ((MarkupLabel) get(s, "messageLabel")).label);
        assertFalse(s.refillChipsButton.isSelected());
        // the first-buy bonus the login asked for (the stand-in's percent) is offered above
        org.junit.Assert.assertTrue(ProfileTest.text(s.offerContainer).contains(TextUtil2.formatWithOne("_firstbuybonusactiontext",
                AccountTest.server("BonusService", "FIRST_BUY_BONUS").toString())));
    }

    /** Buying chips: the payment systems, another country picked, a price; the order ends unpaid. */
    @Test
    public void t3BuyChipsEndsUnpaid() throws Exception {
        long chips = UserProfile.getTotalChips();
        cashDesk();
        Host.tap(w -> w == WindowManager.getWindowById(115), 45);
        Host.waitFor("the payment systems", () -> WindowManager.getCurrentWindow() instanceof PaymentSystemScreen && label("Stand-in cards") != null);
        Widget before = label("Stand-in cards");
        tap((Widget) get(WindowManager.getCurrentWindow(), "changeButton"));
        Host.waitFor("the country list", () -> WindowManager.getCurrentWindow() instanceof CountryListScreen);
        tap(label("Germany"));
        Host.waitFor("the country changed", () -> WindowManager.getCurrentWindow() instanceof PaymentSystemScreen
                && "_mycountry: DE".equals(((MarkupLabel) get(WindowManager.getCurrentWindow(), "countryLabel")).label)
                && label("Stand-in cards") != null && label("Stand-in cards") != before);   // the systems of that country
        tap(label("Stand-in cards"));
        Host.waitFor("the prices", () -> WindowManager.getCurrentWindow() instanceof PriceFormatter && label("10000 = 100.00 USD") != null);
        tap(label("10000 = 100.00 USD"));
        Host.waitFor("the order's end", () -> dialog(LocalizedStrings.getDefaultString("_orderdeclined")) != null);
        assertEquals(chips, UserProfile.getTotalChips());
        closeDialogs();
    }

    /** JM gifted from a player's profile: a wrong value, too much and a nick gone are refused; one JM reaches wendy. */
    @Test
    public void t4GiftJm() throws Exception {
        RosterTest.Raw wendy = new RosterTest.Raw("wendy");
        JmTransferDialog d = giftTo("wendy");
        transfer(d, "0");
        Host.waitFor("a wrong value", () -> onTop("_jmtransferwrongvalue"));
        closeDialogs();
        transfer(d, "5");
        confirm();
        Host.waitFor("too much", () -> onTop("_jmtransferwrongvalue"));
        closeDialogs();
        // wendy takes another nick on her device meanwhile
        wendy.send(4, 7, TableTest.field(1, ImTest.b("wendy_b"), new byte[0]));
        Host.waitFor("renamed", () -> "wendy_b".equals(get(user("wendy"), "nick")));
        transfer(d, "1");
        confirm();
        Host.waitFor("the nick gone", () -> onTop("_usernotfound"));
        closeDialogs();

        d = giftTo("wendy_b");
        Widget inGame = Host.widget(d, x -> x instanceof MoneyLabel && ((MoneyLabel) x).label.startsWith(" _ingame: "));
        Host.waitFor("the amount in game drawn", () -> inGame.bounds.width > 0);
        assertEquals("the label sized to its text keeps one line", 1, ((ObjectList) get(inGame, "lines")).count());
        transfer(d, "1");
        confirm();
        Host.waitFor("the gift done", () -> Host.window(w -> "_jmtransfersuccess".equals(w.title)) != null);
        Host.waitFor("walt's JM in the program", () -> UserProfile.getTotalJm() == 0);
        closeDialogs();
        wendy.close();
    }

    /** The operations: the gift, newest first; the next page is empty and keeps the rows. */
    @Test
    public void t5MoneyOperations() throws Exception {
        cashDesk();
        Host.tap(w -> w == WindowManager.getWindowById(115), 27);
        Host.waitFor("the operations", () -> WindowManager.getCurrentWindow() instanceof MoneyOperationsScreen
                && ((Grid) get(WindowManager.getCurrentWindow(), "table")).data.rows == 2);
        MoneyOperationsScreen s = (MoneyOperationsScreen) WindowManager.getCurrentWindow();
        Grid table = (Grid) get(s, "table");
        Host.waitFor("the row's cells", () -> ((GridCell) table.getCell(2, 1)).getChild(0) != null);
        assertEquals("-1", ((MarkupLabel) ((GridCell) table.getCell(2, 1)).getChild(0)).label);
        ActionButton next = (ActionButton) get(s, "nextButton");
        tap(next);
        Host.waitFor("an empty page 1", () -> !next.isSelected());
        assertEquals(2, table.data.rows);
    }

    /** Below the refill level (walt lost chips elsewhere: the server pushes his balance), the cashier's refill tops them up to it. */
    @Test
    public void t6FreeRefillBelowTheLevel() throws Exception {
        Object walt = user("walt");
        synchronized (AdsTest.field(null, Class.forName("stub.server.Server"), "LOCK")) {
            java.lang.reflect.Field chips = walt.getClass().getDeclaredField("chips");
            chips.setAccessible(true);
            chips.setLong(walt, 2500);
            java.lang.reflect.Method balance = Class.forName("stub.server.PaymentService").getDeclaredMethod("balance", walt.getClass());
            balance.setAccessible(true);
            balance.invoke(null, walt);
        }
        Host.waitFor("walt's 2500 chips", () -> UserProfile.getTotalChips() == 2500);
        CashierScreen s = cashier();
        org.junit.Assert.assertTrue(s.refillChipsButton.isSelected());
        tap(s.refillChipsButton);
        long level = (Long) AccountTest.server("PaymentService", "REFILL_LEVEL");
        Host.waitFor("walt's chips topped up to the level", () -> UserProfile.getTotalChips() == level);
    }

    /**
     * Walt, at the level since t6, sits at table 1 with xena and buys in for its minimum: from the table (its in-game
     * panel's cash desk) the cashier offers no refill, the chips in play counted with his free ones.
     */
    @Test
    public void t7NoRefillWithChipsInPlay() throws Exception {
        java.net.Socket xena = LobbyTest.rawLogin("xena", "pw");
        TableTest.sitRaw(xena, 1, 400);
        Host.waitFor("xena seated", () -> LobbyTest.seated(1, "xena"));
        TableTest.openRow(1);
        TableTest.buyIn(false);
        long level = (Long) AccountTest.server("PaymentService", "REFILL_LEVEL");
        Host.waitFor("walt's 400 on the table", () -> {
            PokerTable t = TableManager.findTableById(1);
            return t.placeNumber >= 0 && t.getPlace(t.placeNumber).waitTime == 400 && UserProfile.getTotalChips() == level - 400
                    && WindowManager.getCurrentWindow() == t.tableView;
        });
        Host.key(Screen.rightSoftKey);
        Host.tap(w -> w.getTag() == 4095, 22);
        Host.tap(w -> w == WindowManager.getWindowById(115), 31);
        Host.waitFor("the cashier", () -> WindowManager.getCurrentWindow() instanceof CashierScreen);
        assertFalse(((CashierScreen) WindowManager.getCurrentWindow()).refillChipsButton.isSelected());
        xena.close();
    }

    // ---- helpers ----

    /** From the main menu: the cash desk's refill item (31), the cashier. */
    static CashierScreen cashier() throws Exception {
        cashDesk();
        Host.tap(w -> w == WindowManager.getWindowById(115), 31);
        Host.waitFor("the cashier", () -> WindowManager.getCurrentWindow() instanceof CashierScreen);
        return (CashierScreen) WindowManager.getCurrentWindow();
    }

    /** From the main menu: the cash desk item (22). */
    static BaseListScreen cashDesk() throws Exception {
        mainMenu();
        Host.tap(RosterTest::isMainMenu, 22);
        Host.waitFor("the cash desk", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(115));
        return (BaseListScreen) WindowManager.getWindowById(115);
    }

    /** From the main menu: the online players, the player's profile, "_giftjmto". */
    static JmTransferDialog giftTo(String nick) throws Exception {
        mainMenu();
        players(49);
        Host.waitFor(nick + " listed", () -> WindowManager.getCurrentWindow() instanceof ListWindow && label(nick + " 0") != null);
        tap(label(nick + " 0"));
        Host.waitFor(nick + "'s profile", () -> ProfileTest.shows(nick));
        choose("_giftjmto");
        Host.waitFor("the gift dialog", () -> WindowManager.getCurrentWindow() instanceof JmTransferDialog);
        return (JmTransferDialog) WindowManager.getCurrentWindow();
    }

    /** Whether the dialog with this text is the window in front (closeDialogs closes only such). */
    static boolean onTop(String text) throws Exception {
        return dialog(text) != null && dialog(text) == WindowManager.getCurrentWindow();
    }

    /** Types the value and taps "_dotransfer". */
    static void transfer(JmTransferDialog d, String value) throws Exception {
        type((Widget) get(d, "valueField"), value);
        Host.tap(w -> w == d, 0);
    }

    /** The confirmation's "_dotransfer". */
    static void confirm() throws Exception {
        Host.waitFor("the confirmation", () -> Host.window(w -> "_confirmation".equals(w.title)) != null);
        tap(((DialogForm) Host.window(w -> "_confirmation".equals(w.title))).items2[0]);
    }

    /** The stand-in's account of a user. */
    static Object user(String login) throws Exception {
        return ((Map<?, ?>) RosterTest.serverState("Server", "USERS")).get(login);
    }
}
