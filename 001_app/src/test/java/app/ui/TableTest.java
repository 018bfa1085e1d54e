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
     * Buy-in, betting and raising: the table's row sits bob down, the server asks the buy-in (event 34), a drag of
     * its slider moves the amount by the drag's share and the buy-in screen's min takes the minimum; preflop the action row is shown only on bob's turn, a raise is
     * chosen on the raise slider (its button sends it); after the flop bob, the big blind, acts first heads-up
     * and goes all-in.
     */
    @Test
    public void t1_buyInBetAndRaise() throws Exception {
        WindowTest.open(533);
        // the list's menu (left soft key) shows the empty tables too
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(8));
        Host.key(Screen.leftSoftKey);
        tapText(w -> w instanceof ModelMenu, "_showempty");
        Host.key(Screen.rightSoftKey);
        openRow(TABLE);
        // a drag of the slider's thumb moves the amount by the drag's share of the track
        Host.waitFor("the buy-in screen", () -> ((BuyInScreen) WindowManager.getWindowById(109)).maxField.bounds.width > 0);
        ScrollPanel slider = (ScrollPanel) LobbyTest.get(WindowManager.getWindowById(109), "buyInSlider");
        int before = slider.getValue(), share = 40 * (slider.getMaximum() - slider.getMinimum()) / (((Widget) LobbyTest.get(slider, "scroller")).bounds.width - slider.track.bounds.width);
        Host.drag(slider.track, 40);
        assertTrue(slider.getValue() + " from " + before, share > 0 && Math.abs(slider.getValue() - before - share) <= 1);
        buyIn(false);
        PokerTable t = TableManager.findTableById(TABLE);
        Host.waitFor("bob bought in for the minimum", () -> t.placeNumber >= 0 && stack(t.placeNumber) == 400
                && t.getPlace(t.placeNumber).waitTime == 400);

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
        Host.waitFor("the pot to bob", () -> hand() == null && stack(t.placeNumber) == 400 + raise);
        BOTS.put(0, alice);
    }

    /**
     * A second and a third raise in the program's life send the amount their own slider shows (Up a step); the
     * third is typed: key 5 opens the slider's text box, its Ok sets the slider, whose button sends it.
     */
    @Test
    public void t1a_raisesInARow() throws Exception {
        PokerTable t = TableManager.findTableById(TABLE);
        for (int n = 0; n < 3; n++) {
            playUntil(t, () -> hand() != null && toAct() == t.placeNumber && button(t, 1018) != null);
            Host.tap(button(t, 1018));
            Host.waitFor("the slider", () -> button(t, 1003) != null || button(t, 1006) != null);
            int tag = button(t, 1003) != null ? 1003 : 1006;
            long before = ((AmountInputScreen) button(t, tag)).amount;
            if (n < 2) Host.key(Canvas.UP);
            else typeRaise(t, before + 30);
            long sent = ((AmountInputScreen) button(t, tag)).amount;
            assertTrue("the slider moved", n < 2 ? sent > before : sent == before + 30);
            Host.tap(button(t, tag));
            Host.waitFor("the shown amount at the server", () -> bet(t.placeNumber) == sent);
        }
    }

    /** Key 2 out of turn ticks bob's check (or call) in advance (the row's box, no cast error); a second key 2 takes it back. */
    @Test
    public void t1b_key2InAdvance() throws Exception {
        PokerTable t = TableManager.findTableById(TABLE);
        playUntil(t, () -> hand() != null && BOTS.containsKey(toAct()) && box(t) != null);
        Host.key(Canvas.KEY_NUM2);
        Host.waitFor("ticked", () -> box(t).isChecked());
        // the row's button takes the next press once it is drawn back from this one
        Host.waitFor("unticked", () -> {
            if (box(t).isChecked()) Host.key(Canvas.KEY_NUM2);
            return !box(t).isChecked();
        });
    }

    /** Bob's check or call box shown out of turn, else null. */
    static CheckBox box(PokerTable t) throws Exception {
        synchronized (SettingsStore.lock()) {
            return (CheckBox) Host.widget(t.tableView, w -> w instanceof CheckBox && w.getTag() == 1 && w.isShown() && w.bounds.width > 0);
        }
    }

    /** Key 5 on the raise slider: the amount typed into its text box and its Ok. */
    static void typeRaise(PokerTable t, long amount) throws Exception {
        java.lang.reflect.Field ok = RaiseScreen.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        java.lang.reflect.Field listener = javax.microedition.lcdui.Displayable.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // a turn's event handled while the box is open may replace the panel: the box then answers the old one, and is typed again
        for (int i = 0; ; i++) {
            Host.key(Canvas.KEY_NUM5);
            Host.waitFor("the text box", () -> Host.display().getCurrent() instanceof javax.microedition.lcdui.TextBox);
            javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) Host.display().getCurrent();
            box.setString(String.valueOf(amount));
            Object panel = listener.get(box);   // the panel whose text box it is: its Ok, as the phone gives it
            boolean shown = panel == LobbyTest.get(t.tableView, "betScreen");
            Host.display().commandAction((javax.microedition.lcdui.Command) ok.get(panel), box);
            Host.waitFor("the text box closed", () -> !(Host.display().getCurrent() instanceof javax.microedition.lcdui.TextBox));
            if (shown) return;
            assertTrue("the box of the panel shown", i < 3);
        }
    }

    /** On the open buy-in screen: its max (else its min) button, then the left soft key confirms. */
    static void buyIn(boolean max) throws Exception {
        Host.waitFor("the buy-in screen", () -> ((BuyInScreen) WindowManager.getWindowById(109)).maxField.bounds.width > 0);
        BuyInScreen b = (BuyInScreen) WindowManager.getWindowById(109);
        Host.tap(max ? b.maxField : b.minField);
        Host.key(Screen.leftSoftKey);
    }

    /**
     * The in-game menu (the table's left soft key): auto-muck is kept by the server; sit out leaves bob out of the
     * next hand (carl and alice play it) and offers "to game", which brings him back into the hand after.
     */
    @Test
    public void t2_menuOptionsAndSitOut() throws Exception {
        PokerTable t = TableManager.findTableById(TABLE);
        int bob = t.placeNumber;
        menu("_automuck");
        Host.waitFor("auto-muck kept at the server and the table", () -> (Boolean) LobbyTest.get(seat(bob), "autoMuck")
                && ((TexasPokerTable) t).autoMuck);
        menu("_sitout");
        Host.waitFor("sitting out", () -> (Boolean) LobbyTest.get(seat(bob), "sittingOut") && t.getPlace(bob).isWaiting);
        Socket carl = LobbyTest.rawLogin("carl", "pw");
        sitRaw(carl, TABLE, 400);
        Host.waitFor("carl seated", () -> LobbyTest.seated(TABLE, "carl"));
        BOTS.put(placeOf("carl"), carl);
        playUntil(t, () -> hand() != null && !dealt(bob) && BOTS.keySet().stream().allMatch(TableTest::dealtSafe));
        Host.waitFor("to game offered", () -> Host.widget(t.tableView, w -> w instanceof ActionButton && w.getTag() == 3 && w.isShown()) != null);
        Host.key(Canvas.KEY_NUM1);   // "1. _togame"
        playUntil(t, () -> hand() != null && dealt(bob));
        BOTS.values().remove(carl);
        carl.close();   // his place is freed
    }

    /**
     * Showdown: bob's hand that wins nothing after a shown one is mucked by the server with auto-muck on; with it
     * off bob is offered muck (1009) or show (1012), and his "show" opens his cards.
     */
    @Test
    public void t3_muckOrShow() throws Exception {
        PokerTable t = TableManager.findTableById(TABLE);
        Object start = last(t);
        offered = false;
        playUntil(t, () -> said(t, "bob words1009", start) > 0);
        assertTrue("mucked without an offer", !offered);
        menu("_automuck");
        Host.waitFor("auto-muck off", () -> !(Boolean) LobbyTest.get(seat(t.placeNumber), "autoMuck") && !((TexasPokerTable) t).autoMuck);
        playUntil(t, () -> button(t, 1012) != null && button(t, 1009) != null);
        Object offer = last(t);
        Host.tap(button(t, 1012));
        Host.waitFor("bob's cards shown", () -> said(t, "bob open", offer) > 0);
    }

    /** The raw players at the table by place: each calls when its turn comes (and mucks when offered). */
    static final java.util.Map<Integer, Socket> BOTS = new java.util.HashMap<>();

    /** Whether bob was offered muck or show while playing on. */
    static boolean offered;

    /**
     * Plays on until done holds: the raw players call, bob checks or calls (key 2) when his row shows (his fold, key 1,
     * asks first in a dialog where he could check).
     */
    static void playUntil(PokerTable t, Host.Check done) throws Exception {
        for (long end = System.currentTimeMillis() + 300000; !done.ok(); Thread.sleep(100)) {   // a showdown bob loses after a shown hand: one hand in four
            assertTrue("still playing", System.currentTimeMillis() < end);
            Object h = hand();
            int who = h == null ? -1 : toAct(), street = h == null ? 0 : street(), moves = h == null ? 0 : (Integer) LobbyTest.get(h, "moveCount");
            offered |= button(t, 1012) != null;
            if (BOTS.containsKey(who)) move(BOTS.get(who), street == 4 ? 1009 : 1002, 0);
            else if (who >= 0 && who == t.placeNumber && street < 4 && button(t, 1005) != null) Host.key(Canvas.KEY_NUM2);
            else continue;
            Host.waitFor("the move", () -> hand() != h || (Integer) LobbyTest.get(h, "moveCount") != moves || toAct() != who);
        }
    }

    static boolean dealtSafe(int place) {
        try {
            return dealt(place);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Table chat: key 0 opens the message window (220), whose text goes to the table (frame 51) and from there to
     * alice in the table's chat room; what alice writes shows in bob's chat column, as wide as the column, and once
     * the column is full and bob's action row shows, her newest line is in view.
     */
    @Test
    public void t4_chat() throws Exception {
        PokerTable t = TableManager.findTableById(TABLE);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        Socket lia = LobbyTest.rawLogin("lia", "pw", got);
        send(lia.getOutputStream(), 5, 1, new byte[0]);
        send(lia.getOutputStream(), 2, 19, varint(1 << 3, varint(TABLE, new byte[0])));
        String room = TABLE + "@conference.im.local";
        Host.waitFor("lia invited to the room", () -> ImTest.has(got, room));
        send(lia.getOutputStream(), 5, 15, field(1, ImTest.b(room), new byte[0]));
        Host.waitFor("lia in the room", () -> ImTest.has(got, room + "/" + LobbyTest.userId("lia")));
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor("the message window", () -> WindowManager.getWindowById(220) instanceof GameAction);
        tapWhere(w -> w instanceof GameAction, w -> w instanceof TextBoxItem, false);
        Host.type("good luck all");
        Host.key(Screen.leftSoftKey);
        Host.waitFor("lia gets bob's message", () -> ImTest.has(got, "good luck all"));
        send(lia.getOutputStream(), 5, 5, field(2, ImTest.b(room), field(5, ImTest.b("thanks bob"), varint(6 << 3, varint(3, new byte[0])))));
        Host.waitFor("bob reads lia's", () -> said(t, "thanks bob", null) > 0);
        // the chat column's line as wide as its text (the column was 4 px wide)
        Host.waitFor("lia's line laid out", () -> Host.widget(t.tableView, w -> w instanceof MarkupLabel && ((MarkupLabel) w).label != null
                && ((MarkupLabel) w).label.contains("thanks bob") && w.bounds.width > 40) != null);
        // the column full, bob's action row shown (the column shorter): lia's next lines follow, the newest in view
        java.lang.reflect.Field f = GameWindow.class.getDeclaredField("chatPanel");
        f.setAccessible(true);
        ScrollContainer column = ((ChatRoomView) f.get(t.tableView)).scroller;
        playUntil(t, () -> hand() != null && toAct() == t.placeNumber && button(t, 1005) != null && column.verticalScroller.limit > 0);
        for (int i = 1; i <= 3; i++) {
            send(lia.getOutputStream(), 5, 5, field(2, ImTest.b(room), field(5, ImTest.b("line " + i), varint(6 << 3, varint(3, new byte[0])))));
        }
        Host.waitFor("the newest line in view", () -> {
            synchronized (SettingsStore.lock()) {
                Widget w = Host.widget(column, x -> x instanceof MarkupLabel && String.valueOf(((MarkupLabel) x).label).contains("line 3"));
                int top = w == null ? -1 : w.bounds.getTop() + w.getOffsetYFrom(null) - column.getOffsetYFrom(null) - column.bounds.getTop();
                return w != null && top >= 0 && top + w.bounds.height <= column.bounds.height;
            }
        });
        lia.close();
    }

    /** The menu's "_addjmbuyin": the buy-in screen's max adds money up to the table's maximum (after a running hand). */
    @Test
    public void t5_addMoney() throws Exception {
        PokerTable t = TableManager.findTableById(TABLE);
        menu("_addjmbuyin");
        buyIn(true);
        playUntil(t, () -> owned(t.placeNumber) == 2000);
    }

    /** What the place owns at the table: its stack, money waiting for the hand's end and its chips in the hand. */
    static long owned(int place) throws Exception {
        Object h = hand();
        return stack(place) + (Long) LobbyTest.get(seat(place), "pending") + (h == null ? 0 : ((long[]) LobbyTest.get(h, "contrib"))[place]);
    }

    /**
     * The menu's "_gameprops" opens window 800 on the table; the in-game panel's settings reach the hot keys (1104),
     * where preflop key 7 is set to three big blinds, which the key then raises to on bob's turn; its "_checkcon" the
     * connection check (525), whose ten pings the server answers.
     */
    @Test
    public void t6_propertiesAndHotKeys() throws Exception {
        PokerTable t = TableManager.findTableById(TABLE);
        menu("_gameprops");
        Host.waitFor("window 800", () -> WindowManager.getWindowById(800) instanceof GamePropsScreen);
        assertTrue("of this table", LobbyTest.get(WindowManager.getWindowById(800), "game") == t);
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the table again", () -> WindowManager.getCurrentWindow() == t.tableView);
        Host.key(Screen.rightSoftKey);
        tapWhere(w -> w.getTag() == 4095, x -> x.getTag() == 3, false);
        tapWhere(w -> w.getTag() == 300, x -> x.getTag() == 1104, false);
        Host.waitFor("window 1101", () -> WindowManager.getWindowById(1101) instanceof HotkeysScreen);
        // preflop key 7 set to the next size (three big blinds), kept by the left soft key
        Host.key(Canvas.RIGHT);
        Host.waitFor("the next size", () -> ((ListBox[]) LobbyTest.get(WindowManager.getWindowById(1101), "preflopButtons"))[0].selectedIndex == 1);
        Host.key(Screen.leftSoftKey);
        for (int i = 0; i < 4 && WindowManager.getCurrentWindow() != t.tableView; i++) Host.key(Screen.rightSoftKey);
        // on bob's preflop turn, unraised, key 7 on the raise slider sends three big blinds at once
        playUntil(t, () -> hand() != null && street() == 0 && toAct() == t.placeNumber && button(t, 1018) != null
                && java.util.Arrays.stream((long[]) LobbyTest.get(hand(), "bet")).max().getAsLong() == 20);
        Host.tap(button(t, 1018));
        Host.waitFor("the raise slider", () -> button(t, 1003) != null);
        Host.key(Canvas.KEY_NUM7);
        Host.waitFor("three big blinds at the server", () -> bet(t.placeNumber) == 3 * 20);
        // the panel's connection check (525)
        Host.key(Screen.rightSoftKey);
        tapWhere(w -> w.getTag() == 4095, x -> x.getTag() == 525, false);
        Host.waitFor("the connection check", () -> WindowManager.getCurrentWindow() instanceof PingTestScreen);
        // its ten pings answered: none lost, the summary's average between its min and max
        MenuWindow check = WindowManager.getCurrentWindow();
        Host.waitFor("the summary", () -> ProfileTest.text(check).contains("_pinglost: "));
        String text;
        synchronized (SettingsStore.lock()) {
            text = ProfileTest.text(check);
        }
        long min = Long.parseLong(text.split("_pingmin: ")[1].split("_ms")[0]), max = Long.parseLong(text.split("_pingmax: ")[1].split("_ms")[0]);
        long average = Long.parseLong(text.split("_pingaver: ")[1].split("_ms")[0]);
        assertTrue(text, text.contains("_ping #10: ") && text.contains("_pinglost: 0|") && min <= average && average <= max);
        for (int i = 0; i < 4 && WindowManager.getCurrentWindow() != t.tableView; i++) Host.key(Screen.rightSoftKey);
    }

    /**
     * A second table: the buy-in screen's max takes all bob's chips there (the total it shows counts the chips at
     * table 1 out); at a third table the server refuses his buy-in ("_notenough") and gives the place back; standing up (sit out, then "3. _standup") frees
     * his place at the second table and gives the chips back, while he plays on at the first; that table's "2. _leavetable" opens the
     * in-game panel with "_leavegame", and its in-game menu offers him no seated player's items.
     */
    @Test
    public void t7_secondTable() throws Exception {
        long chips = (Long) LobbyTest.get(LobbyTest.get(seat(TableManager.findTableById(TABLE).placeNumber), "user"), "chips");
        openRow(3);
        buyIn(true);
        PokerTable heads = TableManager.findTableById(3);
        Host.waitFor("all bob's chips on table 3", () -> heads.placeNumber >= 0 && heads.getPlace(heads.placeNumber).waitTime == chips
                && UserProfile.getTotalChips() == 0);
        openRow(2);
        buyIn(false);
        Host.waitFor("_notenough", () -> WindowManager.getCurrentWindow().title.startsWith("_notenough"));
        assertNotNull("the free chips shown, none", Host.widget(WindowManager.getCurrentWindow(), w -> w instanceof MarkupLabel
                && ((MarkupLabel) w).label != null && ((MarkupLabel) w).label.contains("_inaccount: 0 Chips")));
        Host.waitFor("the place given back", () -> !LobbyTest.seated(2, "bob") && TableManager.findTableById(2).placeNumber == -1);
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the dialog closed", () -> !WindowManager.getCurrentWindow().title.startsWith("_notenough"));
        // '*' switches to the next open table
        for (int i = 0; i < 4 && WindowManager.getCurrentWindow() != heads.tableView; i++) Host.key('*');
        Host.waitFor("table 3 in front", () -> WindowManager.getCurrentWindow() == heads.tableView);
        menu("_sitout");
        Host.waitFor("stand up offered", () -> Host.widget(heads.tableView, w -> w instanceof ActionButton && w.getTag() == 2 && w.isShown()) != null);
        Host.key(Canvas.KEY_NUM3);   // "3. _standup"
        Host.waitFor("bob's chips back, still at table 1", () -> !LobbyTest.seated(3, "bob") && UserProfile.getTotalChips() == chips
                && LobbyTest.seated(TABLE, "bob") && TableManager.findTableById(TABLE) != null && heads.placeNumber == -1);
        Host.waitFor("2. _leavetable", () -> Host.widget(heads.tableView, w -> w instanceof ActionButton && w.getTag() == 10 && w.isShown()) != null);
        Host.key(Canvas.KEY_NUM2);   // the in-game panel, whose first item leaves the table
        Host.waitFor("the in-game panel", () -> WindowManager.getCurrentWindow().getTag() == 4095 && front().contains("_leavegame"));
        Host.key(Screen.rightSoftKey);
        Host.waitFor("table 3 in front", () -> WindowManager.getCurrentWindow() == heads.tableView);
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the in-game menu", () -> WindowManager.getCurrentWindow() instanceof InGameMenu && front().contains("_plrsingame"));
        for (String item : new String[] {"_addjmbuyin", "_autobuyin", "_sitout", "_invtplrs"}) assertTrue(item, !front().contains(item));
        Host.key(Screen.rightSoftKey);
        for (int i = 0; i < 4 && WindowManager.getCurrentWindow() != TableManager.findTableById(TABLE).tableView; i++) Host.key('*');
    }

    /**
     * Auto-buy-in after a bust: at table 2 (buy-in 1000..5000) bob buys in for the minimum and ticks "_autobuyin" in
     * the in-game menu; dan, kept at the table's maximum, goes all-in when his hand beats bob's on the board the deck
     * will deal, else folds, and bob checks or calls (key 2) until he has lost his stack: the server buys him in again
     * for the minimum from his free chips, and bob keeps his place.
     */
    @Test
    public void t7a_autoBuyInAfterBust() throws Exception {
        openRow(2);
        buyIn(false);
        PokerTable t = TableManager.findTableById(2);
        Object table = LobbyTest.table(2);
        Host.waitFor("bob seated for 1000", () -> t.placeNumber >= 0 && t.getPlace(t.placeNumber).waitTime == 1000);
        // the table, open since t7, stays behind the list: back to the tables, and '*' to this one
        for (int i = 0; i < 4 && !(WindowManager.getCurrentWindow() instanceof GameWindow); i++) Host.key(Screen.rightSoftKey);
        for (int i = 0; i < 4 && WindowManager.getCurrentWindow() != t.tableView; i++) Host.key('*');
        menu("_automuck");
        menu("_autobuyin");
        Object seat = ((Object[]) LobbyTest.get(table, "seats"))[t.placeNumber], user = LobbyTest.get(seat, "user");
        Host.waitFor("auto-buy-in kept at the server", () -> (Boolean) LobbyTest.get(seat, "autoBuyin") && (Boolean) LobbyTest.get(seat, "autoMuck"));
        long free = (Long) LobbyTest.get(user, "chips");
        Socket dan = LobbyTest.rawLogin("dan", "pw");
        sitRaw(dan, 2, 5000);
        loseTo(dan, t, () -> (Long) LobbyTest.get(user, "chips") == free - 1000);
        Host.waitFor("bob in his place again with 1000", () -> LobbyTest.get(seat, "user") == user && (Long) LobbyTest.get(seat, "stack") == 1000
                && t.getPlace(t.placeNumber).waitTime == 1000 && UserProfile.getTotalChips() == free - 1000);
        dan.close();
        for (int i = 0; i < 4 && WindowManager.getCurrentWindow() != TableManager.findTableById(TABLE).tableView; i++) Host.key('*');
    }

    /** dan goes all-in at table 2 when his hand beats bob's on the board the deck will deal, else folds; bob checks or calls (key 2), until done. */
    static void loseTo(Socket dan, PokerTable t, Host.Check done) throws Exception {
        Object table = LobbyTest.table(2);
        for (long end = System.currentTimeMillis() + 300000; !done.ok(); Thread.sleep(100)) {
            assertTrue("still playing", System.currentTimeMillis() < end);
            Object h = LobbyTest.get(table, "hand");
            int who = h == null ? -1 : (Integer) LobbyTest.get(h, "toAct"), moves = h == null ? 0 : (Integer) LobbyTest.get(h, "moveCount");
            if (who == t.placeNumber && button(t, 1005) != null) Host.key(Canvas.KEY_NUM2);
            else if (who >= 0 && who != t.placeNumber) {
                send(dan.getOutputStream(), 2, 45, varint(1 << 3, varint(2, varint(2 << 3, varint(5000, new byte[0])))));
                move(dan, 2, beats(h, who, t.placeNumber) ? 1008 : 1005, 0);
            } else continue;
            Host.waitFor("the move", () -> LobbyTest.get(table, "hand") != h || (Integer) LobbyTest.get(h, "moveCount") != moves
                    || (Integer) LobbyTest.get(h, "toAct") != who);
        }
    }

    /** Whether seat a's hand beats seat b's on the board that the stand-in's deck will deal (its last cards first). */
    @SuppressWarnings("unchecked")
    static boolean beats(Object hand, int a, int b) throws Exception {
        java.util.List<Integer> deck = (java.util.List<Integer>) LobbyTest.get(hand, "deck");
        java.util.List<Integer> board = new java.util.ArrayList<>((java.util.List<Integer>) LobbyTest.get(hand, "board"));
        for (int k = deck.size() - 1; board.size() < 5; k--) board.add(deck.get(k));
        int[][] hole = (int[][]) LobbyTest.get(hand, "hole");
        return score(hole[a], board) > score(hole[b], board);
    }

    static long score(int[] two, java.util.List<Integer> board) throws Exception {
        Class<?> rank = Class.forName("stub.server.HandRank");
        java.lang.reflect.Method best = rank.getDeclaredMethod("bestFive", int[].class), rank5 = rank.getDeclaredMethod("rank5", int[].class);
        best.setAccessible(true);
        rank5.setAccessible(true);
        int[] seven = {two[0], two[1], board.get(0), board.get(1), board.get(2), board.get(3), board.get(4)};
        return (Long) rank5.invoke(null, best.invoke(null, (Object) seven));
    }

    /**
     * From the main menu's cash tables, Right reaches the tab of the table's blinds (table 1 in the first, the
     * others in the second), Down the table's row and Fire sits down there.
     */
    static void openRow(long table) throws Exception {
        WindowTest.open(533);
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(8) && LobbyTest.rows() > 0);
        TabPane tabs = (TabPane) LobbyTest.get(WindowManager.getWindowById(8), "tabBar");
        for (int i = 0; i < 3 && tabs.selectedIndex != (table == TABLE ? 0 : 1); i++) Host.key(Canvas.RIGHT);
        Host.waitFor("table " + table + " listed", () -> LobbyTest.shown().contains(table));   // a tab's tables come on its own request
        for (int i = 0; i < 10 && (SettingsStore.focused() == null || SettingsStore.focused().getTag() != table); i++) Host.key(Canvas.DOWN);
        Host.key(Canvas.FIRE);
    }

    /**
     * Bob's own table's row in the list (table 1, open behind it), opened on a preflop where alice, the small blind, is
     * to act: the table comes back in front with his place (the server answers his "sit" as a seated player's entry) as
     * the current one, and after alice's call his big blind's option shows in the same hand, still on its preflop, where he checks.
     */
    @Test
    public void t7b_ownTableFromTheList() throws Exception {
        PokerTable before = TableManager.findTableById(TABLE);
        int place = before.placeNumber;
        // unraised: t6's hand, raised by bob, may still wait for alice
        playUntil(before, () -> hand() != null && street() == 0 && BOTS.containsKey(toAct()) && (Integer) LobbyTest.get(hand(), "bbSeat") == place
                && ((int[][]) LobbyTest.get(hand(), "hole"))[place] != null && java.util.Arrays.stream((long[]) LobbyTest.get(hand(), "bet")).max().getAsLong() == 20);
        Object h = hand();
        openRow(TABLE);
        Host.waitFor("table 1 in front with bob's place", () -> WindowManager.getCurrentWindow() == TableManager.findTableById(TABLE).tableView
                && TableManager.findTableById(TABLE).placeNumber == place);
        PokerTable t = TableManager.findTableById(TABLE);
        assertTrue("the table entered is the current one", TableManager.getCurrentTable() == t);
        move(BOTS.get(toAct()), 1002, 0);
        Host.waitFor("bob's row in the same hand", () -> hand() == h && toAct() == place && button(t, 1005) != null);
        GameState g = ((TexasPokerTable) t).game;
        assertTrue("the program's preflop, bob to act", g.getStatus() == 5 && g.getPlayers().getCurrentPlayer() == t.getPlaceSession());
        Host.key(Canvas.KEY_NUM2);
        Host.waitFor("bob's check at the server", () -> hand() != h || toAct() != place);
    }

    /**
     * The menu's "_invtplrs" lists the players online; choosing ivan invites him to the table (frame 39: he gets table
     * event 21 from bob), and his yes (53) brings him to it. "_plrsingame" lists the table's players and spectators.
     */
    @Test
    public void t8_inviteAndPlayers() throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        Socket ivan = LobbyTest.rawLogin("ivan", "pw", got);
        Host.waitFor("ivan online", () -> LobbyTest.userId("ivan") > 0);
        menu("_invtplrs");
        tapWhere(w -> w instanceof ListWindow, x -> x instanceof MarkupLabel && ((MarkupLabel) x).label != null && ((MarkupLabel) x).label.startsWith("ivan"), true);
        Host.waitFor("ivan invited by bob", () -> ImTest.has(got, "bob") && INVITES().size() == 1);
        send(ivan.getOutputStream(), 2, 53, varint(1 << 3, varint((Integer) INVITES().keySet().iterator().next(), varint(2 << 3, varint(0, new byte[0])))));
        Host.waitFor("ivan at the table", () -> LobbyTest.at(TABLE, "ivan"));
        // the server's answer (40, "_invmsgtext") and ivan's yes (event 22, "ivan _invaccepted") are told in dialogs, closed
        // by their left soft keys; the list by the right one
        Host.waitFor("ivan's yes told", () -> Host.window(w -> w instanceof DialogForm && String.valueOf(((DialogForm) w).backScreen.label).startsWith("ivan")) != null);
        for (int i = 0; i < 3 && "_info".equals(WindowManager.getCurrentWindow().title); i++) Host.key(Screen.leftSoftKey);
        Host.waitFor("the list again", () -> WindowManager.getCurrentWindow() instanceof ListWindow);
        Host.key(Screen.rightSoftKey);
        // between hands (the last one's end handled: no party) the server's seats (event 11) keep alice and bob in their places
        PokerTable t = TableManager.findTableById(TABLE);
        playUntil(t, () -> hand() == null && t.partyId == -1 && t.isPlayerAtTable("alice") && t.isPlayerAtTable("bob"));
        menu("_plrsingame");
        // alice and bob under the players' header, ivan under the spectators'
        Host.waitFor("players parted from spectators", () -> {
            java.util.List<String> rows = new java.util.ArrayList<>();
            synchronized (SettingsStore.lock()) {
                Host.widget(Host.window(w -> w instanceof ListWindow), x -> x instanceof MarkupLabel && ((MarkupLabel) x).label != null
                        && !rows.add(((MarkupLabel) x).label.replaceAll("^(alice|bob|ivan).*", "$1")));
            }
            int spectators = rows.indexOf("_spectators");
            return rows.indexOf("_plrsingame") == 0 && spectators > rows.indexOf("alice") && spectators > rows.indexOf("bob")
                    && rows.indexOf("alice") > 0 && rows.indexOf("bob") > 0 && rows.indexOf("ivan") > spectators;
        });
        Host.key(Screen.rightSoftKey);
        ivan.close();
    }

    static java.util.Map<?, ?> INVITES() throws Exception {
        java.lang.reflect.Field f = Class.forName("stub.server.Game").getDeclaredField("INVITES");
        f.setAccessible(true);
        return (java.util.Map<?, ?>) f.get(null);
    }

    /** The in-game panel's (right soft key) "_leavegame": the tables are left, bob's place freed at the server. */
    @Test
    public void t9_leave() throws Exception {
        Host.waitFor("the table in front", () -> WindowManager.getCurrentWindow() == TableManager.findTableById(TABLE).tableView);
        Host.key(Screen.rightSoftKey);
        tapWhere(w -> w.getTag() == 4095, x -> x.getTag() == 522, false);
        Host.waitFor("the tables left", () -> TableManager.getTables().isEmpty() && !LobbyTest.seated(TABLE, "bob"));
    }

    /**
     * A team games' match table: mia makes one with two games to win and invites bob; his "_yes" opens it, key 5 sits him
     * at its free place, the minimum buys him in. Each hand is a game and mia folds on her turns: bob wins her small blind
     * (+10), then, the small blind, calls by key 2 and wins her big blind (+20). The first game's result screen (event 15)
     * shows bob's gain and the stacks, the second's gives way to the match's (event 16): bob's two games to mia's none.
     * Their Ok (frame 29, action 2) keeps bob seated: a later hand deals him in.
     */
    @Test
    public void t9b_teamMatch() throws Exception {
        Socket mia = LobbyTest.rawLogin("mia", "pw");
        long match = (Long) AdsTest.server("Game", "nextTableId");
        byte[] money = field(1, ImTest.b("gamemoney"), field(2, field(3, ImTest.b("command"), new byte[0]), new byte[0]));
        send(mia.getOutputStream(), 2, 13, field(2, field(4, money, field(2, LobbyTest.number("matches", 2), new byte[0])), new byte[0]));
        Host.waitFor("mia's match table", () -> LobbyTest.table(match) != null);
        sitRaw(mia, match, 400);
        send(mia.getOutputStream(), 2, 39, varint(2 << 3, varint(match, varint(3 << 3, varint(UserProfile.getRewardedVideoId(), new byte[0])))));
        Host.waitFor("the invitation dialog", () -> "_invinfidialogcaption".equals(WindowManager.getCurrentWindow().title));
        Thread.sleep(1100);   // the dialog takes no press in its first second
        tapText(w -> "_invinfidialogcaption".equals(w.title), "_yes");
        Host.waitFor("the match table in front", () -> TableManager.findTableById(match) != null
                && WindowManager.getCurrentWindow() == TableManager.findTableById(match).tableView);
        PokerTable t = TableManager.findTableById(match);
        Host.key(Canvas.KEY_NUM5);
        buyIn(false);
        Host.waitFor("bob seated", () -> t.placeNumber >= 0 && LobbyTest.seated(match, "bob"));
        // the last game's result screen gives way to the match's, which comes with it
        for (String result : new String[] {"_match _to 2\nbob _wins2|mia||390|bob|+10|410|", "_match _to 2\nbob _winmatch|mia|0|bob|2|"}) {
            for (long end = System.currentTimeMillis() + 60000; !result.equals(front()); Thread.sleep(100)) {
                assertTrue("in front: " + front(), System.currentTimeMillis() < end);
                Object h = LobbyTest.get(LobbyTest.table(match), "hand");
                int who = h == null ? -1 : (Integer) LobbyTest.get(h, "toAct");
                if (who >= 0 && who != t.placeNumber) move(mia, match, 1005, 0);
                else if (who >= 0 && button(t, 1005) != null) Host.key(Canvas.KEY_NUM2);
                else continue;
                Host.waitFor("the move", () -> LobbyTest.get(LobbyTest.table(match), "hand") != h || (Integer) LobbyTest.get(h, "toAct") != who);
            }
            Host.key(Screen.leftSoftKey);
        }
        long later = (Long) AdsTest.server("Game", "nextHandId");
        Host.waitFor("a later hand dealing bob in", () -> {
            Object h = LobbyTest.get(LobbyTest.table(match), "hand");
            if (h != null && (Integer) LobbyTest.get(h, "toAct") != t.placeNumber) move(mia, match, 1005, 0);
            return h != null && (Long) LobbyTest.get(h, "id") >= later && ((boolean[]) LobbyTest.get(h, "in"))[t.placeNumber];
        });
        mia.close();
    }

    /** The texts of the window in front. */
    static String front() {
        synchronized (SettingsStore.lock()) {
            return ProfileTest.text(WindowManager.getCurrentWindow());
        }
    }

    /** Opens the in-game menu with the left soft key of the table in front and taps the item. */
    static void menu(String item) throws Exception {
        Host.waitFor("a table in front", () -> WindowManager.getCurrentWindow() instanceof GameWindow);
        Host.key(Screen.leftSoftKey);
        tapText(w -> w instanceof InGameMenu, item);
        // the option items keep the menu open: the right soft key closes it
        if (WindowManager.getCurrentWindow() instanceof InGameMenu) Host.key(Screen.rightSoftKey);
    }

    /** The table room's lines holding part that came after the line given (all, where it is gone: the room keeps the newest only). */
    static int said(PokerTable t, String part, Object after) {
        int n = 0;
        synchronized (SettingsStore.lock()) {
            java.util.Vector<?> ms = IMService.getOrCreateGameRoom(t).messages;
            for (int i = ms.indexOf(after) + 1; i < ms.size(); i++) if (((ChatMessage) ms.get(i)).text.contains(part)) n++;
        }
        return n;
    }

    /** The table room's newest line. */
    static Object last(PokerTable t) {
        synchronized (SettingsStore.lock()) {
            java.util.Vector<?> ms = IMService.getOrCreateGameRoom(t).messages;
            return ms.isEmpty() ? null : ms.lastElement();
        }
    }

    /** Waits for the item showing this text key in the window the match finds, and taps it. */
    static void tapText(Host.Match m, String key) throws Exception {
        // the item is the label's first tagged container
        tapWhere(m, x -> x instanceof MarkupLabel && key.equals(((MarkupLabel) x).label), true);
    }

    /** Waits for the shown widget the pick takes (or its first tagged container) in the window, laid out, and taps it. */
    static void tapWhere(Host.Match m, Host.Pick p, boolean tagged) throws Exception {
        Widget[] found = new Widget[1];
        Host.waitFor("a widget to tap", () -> {
            synchronized (SettingsStore.lock()) {
                MenuWindow w = Host.window(m);
                found[0] = w == null ? null : Host.widget(w, x -> p.is(x) && x.isShown());
                while (tagged && found[0] != null && found[0].getTag() <= 0 && found[0].parent != null) found[0] = found[0].parent;
                return found[0] != null && found[0].bounds.width > 0;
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

    static Object seat(int place) throws Exception {
        return ((Object[]) LobbyTest.get(LobbyTest.table(TABLE), "seats"))[place];
    }

    static long stack(int place) throws Exception {
        return (Long) LobbyTest.get(seat(place), "stack");
    }

    /** The place of this nick at the server's table, else -1. */
    static int placeOf(String nick) throws Exception {
        Object[] seats = (Object[]) LobbyTest.get(LobbyTest.table(TABLE), "seats");
        for (int i = 0; i < seats.length; i++) {
            Object u = LobbyTest.get(seats[i], "user");
            if (u != null && nick.equals(LobbyTest.get(u, "nick"))) return i;
        }
        return -1;
    }

    /** Whether the place is dealt in the server's hand. */
    static boolean dealt(int place) throws Exception {
        return ((boolean[]) LobbyTest.get(hand(), "in"))[place];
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
        move(s, TABLE, action, amount);
    }

    static void move(Socket s, long table, int action, long amount) throws Exception {
        send(s.getOutputStream(), 2, 6, varint(1 << 3, varint(table, field(2, varint(1 << 3, varint(1,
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
