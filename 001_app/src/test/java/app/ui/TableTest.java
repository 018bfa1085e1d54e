package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The poker table as bob uses it in the window (keys and taps), against raw socket players; the jobs run in their
 * name order: later ones play on at the table the first one sat bob at.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableTest {
    /** The first seeded table: blinds 10/20, buy-in 400..2000. */
    static final long TABLE = 1;
    static Socket alice;

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        // alice sits first: the table list bob gets at his login shows her table
        alice = LobbyTest.rawLogin("alice", "pw");
        sitRaw(alice, TABLE, 400);
        Host.waitFor("alice seated", () -> LobbyTest.seated(TABLE, "alice") && stack(0) == 400);
        Host.login("bob", "secret");
    }

    /**
     * Buy-in, betting and raising: a tap on the table's row sits bob down, the server asks the buy-in (event 34)
     * and the buy-in screen takes the maximum; preflop the action row is shown only on bob's turn, a raise is
     * chosen on the raise slider (its button sends it); after the flop bob, the big blind, acts first heads-up
     * and goes all-in.
     */
    @Test
    public void t1_buyInBetAndRaise() throws Exception {
        WindowTest.mainMenu();
        WindowTest.tap(533);
        // the list's menu (left soft key) shows the empty tables too; Down reaches the table's row, Fire sits down
        // (a tap on a row awaits issue 22 point 7)
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(8));
        Host.key(Screen.leftSoftKey);
        tapText(w -> w instanceof ModelMenu, "_showempty");
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the table's row", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(8) && LobbyTest.rows() > 0);
        for (int i = 0; i < 10 && (SettingsStore.focused() == null || SettingsStore.focused().getTag() != TABLE); i++) Host.key(Canvas.DOWN);
        Host.key(Canvas.FIRE);
        Host.waitFor("the buy-in screen", () -> ((BuyInScreen) WindowManager.getWindowById(109)).maxField.bounds.width > 0);
        Host.tap(((BuyInScreen) WindowManager.getWindowById(109)).maxField);
        Host.key(Screen.leftSoftKey);
        PokerTable t = TableManager.findTableById(TABLE);
        Host.waitFor("bob bought in for the maximum", () -> t.placeNumber >= 0 && stack(t.placeNumber) == 2000
                && t.getPlace(t.placeNumber).waitTime == 2000);

        // preflop heads-up the button (alice, the first seated) acts first: bob's row has no action buttons yet
        Host.waitFor("alice to act", () -> hand() != null && toAct() != t.placeNumber && toAct() >= 0);
        assertNull("no action row out of turn", button(t, 1005));
        move(alice, 1002, 0);
        Host.waitFor("bob's action row", () -> button(t, 1005) != null);
        // the raise button opens the slider; Up raises it a step, its own button sends the raise
        Host.tap(button(t, 1018));
        Host.waitFor("the raise slider", () -> button(t, 1003) != null);
        Host.key(Canvas.UP);
        long raise = ((AmountInputScreen) button(t, 1003)).amount;
        assertTrue("raised above the big blind", raise > 20);
        Host.tap(button(t, 1003));
        Host.waitFor("bob's raise at the server", () -> bet(t.placeNumber) == raise);
        assertNull("the row gone with the turn", button(t, 1005));
        move(alice, 1002, 0);

        // the flop: bob, the big blind, acts first; the bet's slider at its top is all-in
        Host.waitFor("bob first after the flop", () -> street() == 1 && toAct() == t.placeNumber && button(t, 1018) != null);
        Host.tap(button(t, 1018));
        Host.waitFor("the bet slider", () -> button(t, 1006) != null);
        long all = stack(t.placeNumber);
        for (int i = 0; i < 100 && ((AmountInputScreen) button(t, 1006)).amount < all; i++) Host.key(Canvas.UP);
        Host.tap(button(t, 1006));
        Host.waitFor("bob all-in at the server", () -> stack(t.placeNumber) == 0);
        move(alice, 1005, 0);
        Host.waitFor("the pot to bob", () -> hand() == null && stack(t.placeNumber) == 2000 + raise);
    }

    /** Waits for the item showing this text key in the window the match finds, and taps it. */
    static void tapText(Host.Match m, String key) throws Exception {
        Widget[] found = new Widget[1];
        Host.waitFor(key, () -> {
            synchronized (SettingsStore.lock()) {
                MenuWindow w = Host.window(m);
                found[0] = w == null ? null : Host.widget(w, x -> x instanceof MarkupLabel && key.equals(((MarkupLabel) x).label) && x.isShown());
                // the item is the label's first tagged container
                while (found[0] != null && found[0].getTag() <= 0 && found[0].parent != null) found[0] = found[0].parent;
                return found[0] != null && found[0].bounds.width > 0;   // laid out
            }
        });
        Host.tap(found[0]);
    }

    /** The button of this action tag the table shows to bob now, else null. */
    static Widget button(PokerTable t, int tag) throws Exception {
        synchronized (SettingsStore.lock()) {
            return Host.widget(t.tableView, w -> w instanceof AmountInputScreen && w.getTag() == tag && w.isShown() && w.bounds.width > 0);
        }
    }

    // ---- the stand-in server's table

    static Object hand() throws Exception {
        return LobbyTest.get(LobbyTest.table(TABLE), "hand");
    }

    static int toAct() throws Exception {
        return (Integer) LobbyTest.get(hand(), "toAct");
    }

    static int street() throws Exception {
        return (Integer) LobbyTest.get(hand(), "street");
    }

    static long stack(int place) throws Exception {
        return (Long) LobbyTest.get(((Object[]) LobbyTest.get(LobbyTest.table(TABLE), "seats"))[place], "stack");
    }

    static long bet(int place) throws Exception {
        return ((long[]) LobbyTest.get(hand(), "bet"))[place];
    }

    // ---- a raw socket player

    /** Sits down (game 23) and answers the server's buy-in request with the amount (45). */
    static void sitRaw(Socket s, long table, long buyIn) throws Exception {
        send(s.getOutputStream(), 2, 23, varint(1 << 3, varint(table, new byte[0])));
        send(s.getOutputStream(), 2, 45, varint(1 << 3, varint(table, varint(2 << 3, varint(buyIn, new byte[0])))));
    }

    /** A move at the first table (game 6: poker event {1 type 1, 3 action, 4 amount}). */
    static void move(Socket s, int action, long amount) throws Exception {
        send(s.getOutputStream(), 2, 6, varint(1 << 3, varint(TABLE, field(2, varint(1 << 3, varint(1,
                varint(3 << 3, varint(action, varint(4 << 3, varint(amount, new byte[0])))))), new byte[0]))));
    }

    /** Frame: varint length, {1 service, 2 {kind: body}}. */
    static void send(OutputStream out, int svc, int kind, byte[] body) throws Exception {
        byte[] frame = varint(1 << 3, varint(svc, field(2, field(kind, body, new byte[0]), new byte[0])));
        out.write(varint(frame.length, frame));
        out.flush();
    }

    static byte[] field(int num, byte[] b, byte[] rest) {
        return varint(num << 3 | 2, varint(b.length, cat(b, rest)));
    }

    static byte[] varint(long v, byte[] rest) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        while ((v & ~0x7FL) != 0) { o.write((int) (v & 0x7F | 0x80)); v >>>= 7; }
        o.write((int) v);
        return cat(o.toByteArray(), rest);
    }

    static byte[] cat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
