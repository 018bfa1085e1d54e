package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("bob", "secret");
    }

    @Test
    public void sitAtATableAndPlayAHand() throws Exception {
        Host.waitFor("the table list", () -> {
            TableListScreen s = (TableListScreen) WindowManager.getWindowById(8);
            return s != null && s.tables != null && s.tables.size() > 0;
        });
        TournamentDetails first = (TournamentDetails) ((TableListScreen) WindowManager.getWindowById(8)).tables.elementAt(0);
        long id = first.id.longValue();
        synchronized (SettingsStore.lock()) {
            TableManager.enterTable(first.id, true);
        }
        Host.waitFor("bob seated", () -> TableManager.findTableById(id) != null && TableManager.findTableById(id).placeNumber >= 0);
        PokerTable table = TableManager.findTableById(id);
        assertEquals("bob", table.getPlace(table.placeNumber).name);

        // a second player, a raw socket client: logs in (auth 3), sits (game 23) and checks/calls (game 6) each street
        Socket alice = new Socket("127.0.0.1", Host.port);
        OutputStream out = alice.getOutputStream();
        InputStream in = alice.getInputStream();
        out.write(1);
        in.read();
        send(out, 3, 3, field(1, "alice".getBytes(StandardCharsets.UTF_8), field(2, "pw".getBytes(StandardCharsets.UTF_8), new byte[0])));
        send(out, 2, 23, varint(1 << 3, varint(id, new byte[0])));
        Host.daemon(() -> { try { while (in.read() != -1) { } } catch (java.io.IOException closed) { } });
        Host.waitFor("a hand dealt", () -> table.partyId != AppConfig.noValue);

        // until the hand ends: bob checks/calls with the key of the turn's button (2), alice calls;
        // the cards the program shows (board, hole cards opened at showdown) are kept for the showdown check
        int[][] hole = new int[2][];
        int[] board = null;
        long sent = 0;
        // the table as the program paints it (a throw here is what its canvas logs as a paint error)
        GameCanvas2 view = (GameCanvas2) table.tableView;
        javax.microedition.lcdui.Graphics screen = javax.microedition.lcdui.Image.createImage(540, 960).getGraphics();
        while (table.partyId != AppConfig.noValue) {
            synchronized (SettingsStore.lock()) {
                view.paintContent(screen);
                view.paintOverlay(screen);
                GameState g = ((TexasPokerTable) table).game;
                if (g != null) {
                    PokerPlayer bob = (PokerPlayer) table.getPlaceSession(), cur = g.getPlayers().getCurrentPlayer();
                    if (System.currentTimeMillis() - sent < 300) {
                        // one move per 300 ms: the program's turn marker lags the server's reply
                    } else if (cur == bob && bob.getLastBetSeat() == AppConfig.noValue) {
                        sent = System.currentTimeMillis();
                        SettingsStore.dispatchKeyDown(50);   // the key '2' of the turn's buttons: check or call
                        SettingsStore.dispatchKeyUp(50);
                    } else if (cur != bob) {   // the server ignores a move out of turn
                        sent = System.currentTimeMillis();
                        send(out, 2, 6, varint(1 << 3, varint(id, field(2, varint(1 << 3, varint(1, varint(3 << 3, varint(1002, new byte[0])))), new byte[0]))));
                    }
                    PokerPlayer[] ps = g.getPlayers().getPlayers();
                    for (int i = 0; i < ps.length; i++)
                        if (ps[i] != null && ps[i].size() < 2 && codes(ps[i].getCards(), 2) != null) hole[ps[i].size()] = codes(ps[i].getCards(), 2);
                    if (codes(g.getBets().getCards(), 5) != null) board = codes(g.getBets().getCards(), 5);
                }
            }
            Thread.sleep(5);   // the shown cards last only a few event passes
        }

        // showdown: the better hand by the server's ranking took the pot
        assertNotNull("board shown", board);
        long[] score = new long[2];
        java.lang.reflect.Method best = Class.forName("stub.server.HandRank").getDeclaredMethod("best", int[].class);
        best.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            assertNotNull("cards of place " + i + " shown", hole[i]);
            score[i] = (Long) best.invoke(null, new int[] {hole[i][0], hole[i][1], board[0], board[1], board[2], board[3], board[4]});
        }
        // both bought in for the same stack: after the hand the better hand holds more (a tie: the same)
        int w = score[0] == score[1] ? -1 : score[0] > score[1] ? 0 : 1;
        Host.waitFor("the pot at the better hand (" + w + ")", () -> table.getPlace(0).waitTime > 0 && table.getPlace(1).waitTime > 0
                && (w < 0 ? table.getPlace(0).waitTime == table.getPlace(1).waitTime : table.getPlace(w).waitTime > table.getPlace(1 - w).waitTime));
        synchronized (SettingsStore.lock()) {   // between hands the table has no game
            view.paintContent(screen);
            view.paintOverlay(screen);
        }
        alice.close();
    }

    /** Server card codes (suit * 13 + value - 2) of n face-up PlayingCards, else null. */
    static int[] codes(java.util.Vector cards, int n) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            PlayingCard c = i < cards.size() ? (PlayingCard) cards.elementAt(i) : PlayingCard.NO_CARD;
            if (c.suit < 0) return null;
            r[i] = c.suit * 13 + c.rank - 2;
        }
        return r;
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
