package app.ui;

import static org.junit.Assert.assertEquals;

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

        // a second player, a raw socket client: logs in (auth 3) and sits (game 23), then never acts
        Socket alice = new Socket("127.0.0.1", Host.port);
        OutputStream out = alice.getOutputStream();
        InputStream in = alice.getInputStream();
        out.write(1);
        in.read();
        send(out, 3, 3, field(1, "alice".getBytes(StandardCharsets.UTF_8), field(2, "pw".getBytes(StandardCharsets.UTF_8), new byte[0])));
        send(out, 2, 23, varint(1 << 3, varint(id, new byte[0])));
        Host.daemon(() -> { try { while (in.read() != -1) { } } catch (java.io.IOException closed) { } });

        // the hand starts; bob (button, small blind) does not act, the server folds for him and the hand ends
        Host.waitFor("a hand dealt", () -> table.partyId != AppConfig.noValue);
        Thread.sleep(15000);
        Host.waitFor("the hand finished", () -> table.partyId == AppConfig.noValue);
        alice.close();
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
