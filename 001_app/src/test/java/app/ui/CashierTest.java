package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Cash desk, free chip refill, buying JM, money operations and JM transfers (jobs 53-57). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CashierTest {
    static Object walt;

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        // walt has lost most of his chips before he logs in (the day's gift of 1000 comes with the login)
        walt = user("walt", "secret");
        set(walt, "chips", 2500L);
        Host.login("walt", "secret");
        Host.waitFor("walt's chips", () -> UserProfile.getTotalChips() == 3500);
    }

    /** The server's account of a user (created when new). */
    static Object user(String login, String password) throws Exception {
        java.lang.reflect.Method m = Class.forName("stub.server.Server").getDeclaredMethod("findOrCreate", String.class, String.class);
        m.setAccessible(true);
        return m.invoke(null, login, password);
    }

    static void command(int cmd) {
        synchronized (SettingsStore.lock()) {
            ((GameController) WindowManager.getWindowFactory()).handleCommand(cmd);
        }
    }

    @Test
    public void t1CashDeskMenu() throws Exception {
        command(22);
        Host.waitFor("the cash desk", () -> WindowManager.getWindowById(115) instanceof BaseListScreen);
        Group items = ((BaseListScreen) WindowManager.getWindowById(115)).group;
        String tags = "";
        for (int i = 0; i < items.getChildCount(); i++) tags += items.getChild(i).getTag() + " ";
        assertEquals("31 24 1107 27 29 ", tags);
    }

    @Test
    public void t2FreeChipRefill() throws Exception {
        CashierScreen s = cashier();
        assertEquals(3, s.refillInfo.refillsLeft.intValue());
        assertTrue("refill offered", s.refillChipsButton.isSelected());
        synchronized (SettingsStore.lock()) {
            s.onFocusChange(1, null, s.refillChipsButton);
        }
        Host.waitFor("chips refilled in the program", () -> UserProfile.getTotalChips() == 10000);
        assertEquals(10000L, get(walt, "chips"));

        // refilled: not needed now; after all refills: count exceeded
        s = cashier();
        assertFalse(s.refillChipsButton.isSelected());
        assertEquals(2, s.refillInfo.refillsLeft.intValue());
        java.lang.reflect.Field used = Class.forName("stub.server.PaymentService").getDeclaredField("REFILLS_USED");
        used.setAccessible(true);
        ((Map<Long, Integer>) used.get(null)).put((Long) get(walt, "id"), 3);
        s = cashier();
        assertFalse(s.refillChipsButton.isSelected());
        assertEquals("_chipsrefillcountexceeded", ((MarkupLabel) get(s, "messageLabel")).label);
    }

    static CashierScreen cashier() throws Exception {
        final Object old = WindowManager.getWindowById(119);
        command(31);
        Host.waitFor("the cashier", () -> WindowManager.getWindowById(119) != null && WindowManager.getWindowById(119) != old);
        CashierScreen s = (CashierScreen) WindowManager.getWindowById(119);
        assertEquals(1, s.purchaseInfo.code);
        return s;
    }

    @Test
    public void t3TransferJm() throws Exception {
        set(walt, "jm", 100L);   // stands for JM walt owns (none can be bought in this host)
        Object wendy = user("wendy", "pw");

        // a nick nobody has, then a value that is no number: refused
        transfer("nobody", "5", true);
        Host.waitFor("user not found", () -> "_usernotfound".equals(((DialogForm) WindowManager.getCurrentWindow()).backScreen.label));
        transfer("wendy", "x", false);
        assertEquals("_jmtransferwrongvalue", shown.backScreen.label);

        JmTransferDialog d = transfer("wendy", "30", true);
        Host.waitFor("JM moved on the server", () -> (Long) get(wendy, "jm") == 30L);
        assertEquals(70L, get(walt, "jm"));
        Host.waitFor("walt's JM in the program", () -> UserProfile.getTotalJm() == 70);
        assertEquals("_jmtransfersuccess", ((DialogForm) WindowManager.getCurrentWindow()).title);
        // the dialog's money bar: nick, JM, JM in game
        Group bar = (Group) ((Group) get(d, "panel")).getChild(0);
        assertEquals("walt", ((MarkupLabel) bar.getChild(0)).label);
        assertEquals(" JM: 70", ((MarkupLabel) bar.getChild(1)).label);
    }

    /** A gift from the roster/profile: the dialog, the value typed, the button and (if asked) the confirmation. */
    /** The dialog the transfer button opened: its confirmation or its error. */
    static DialogForm shown;

    static JmTransferDialog transfer(String nick, String value, boolean confirm) throws Exception {
        synchronized (SettingsStore.lock()) {
            GameMenu.showConfirm(true, nick, null);
        }
        Host.waitFor("the transfer dialog", () -> WindowManager.getCurrentWindow() instanceof JmTransferDialog);
        JmTransferDialog d = (JmTransferDialog) WindowManager.getCurrentWindow();
        Widget button = new Group();
        button.setTag(0);   // the _dotransfer label's tag
        synchronized (SettingsStore.lock()) {
            JmTransferDialog.getValueField(d).setText(value);
            d.onFocusChange(1, null, button);
            DialogForm confirmation = shown = (DialogForm) WindowManager.getCurrentWindow();
            if (confirm) confirmation.onFocusChange(1, null, confirmation.items2[0]);   // _dotransfer
        }
        return d;
    }

    @Test
    public void t4MoneyOperations() throws Exception {
        command(27);
        Host.waitFor("the operations", () -> WindowManager.getWindowById(42) instanceof MoneyOperationsScreen
                && ((Grid) get(WindowManager.getWindowById(42), "table")).data.rows == 3);
        Grid table = (Grid) get(WindowManager.getWindowById(42), "table");
        // newest first: the transfer, then the refill
        assertEquals("-30", ((MarkupLabel) ((GridCell) table.getCell(2, 1)).getChild(0)).label);
        assertEquals("free refill", ((MarkupLabel) ((GridCell) table.getCell(3, 2)).getChild(0)).label);
        MoneyOperationsScreen s = (MoneyOperationsScreen) WindowManager.getWindowById(42);
        ActionButton next = (ActionButton) get(s, "nextButton");
        assertTrue(next.isSelected());
        synchronized (SettingsStore.lock()) {
            s.onFocusChange(1, null, next);
        }
        Host.waitFor("an empty page 1", () -> !next.isSelected());   // no more operations: the rows stay
        assertEquals(3, table.data.rows);
    }

    @Test
    public void t5BuyEndsUnpaid() throws Exception {
        // JM: no billing bridge in this host, so the program offers the server's purchase page
        command(24);
        Host.waitFor("the platform request", () -> WindowManager.getCurrentWindow() instanceof DialogForm
                && ((DialogForm) WindowManager.getCurrentWindow()).backScreen.label.startsWith("_plfrmrqstquery\n"));
        synchronized (SettingsStore.lock()) {
            DialogForm ask = (DialogForm) WindowManager.getCurrentWindow();
            ask.onFocusChange(1, null, ask.items2[1]);   // _no
        }

        // chips, the user's country known: the one payment system's prices, then an order
        UserProfile.setCountry(new UserInfo("us", "US", null, null));
        command(45);
        Host.waitFor("the prices", () -> WindowManager.getCurrentWindow() instanceof PriceFormatter
                && get(WindowManager.getCurrentWindow(), "prices") != null);
        synchronized (SettingsStore.lock()) {
            ((PriceFormatter) WindowManager.getCurrentWindow()).applyValue(0);
        }
        Host.waitFor("the order's end", () -> WindowManager.getCurrentWindow() instanceof DialogForm
                && ((DialogForm) WindowManager.getCurrentWindow()).backScreen.label.endsWith(LocalizedStrings.getDefaultString("_orderdeclined")));
        assertEquals(70, UserProfile.getTotalJm());
        assertEquals(10000, UserProfile.getTotalChips());
        assertEquals(10000L, get(walt, "chips"));
    }

    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void set(Object o, String name, Object v) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }
}
