package app.ui;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        relay = new Relay(Host.port);
        Host.port = relay.ss.getLocalPort();   // the program and the raw users reach the stand-in through it
        Host.login("carol", "pw");
        Host.waitFor("IM active", () -> IMService.isActive());
    }

    /**
     * In the roster the 0 key opens the chats window; dave's message comes in a tab of his, where
     * carol answers through the chat's input line and send button (the send button needs issue 22); both links in it are links.
     */
    @Test
    public void privateMessageBothWays() throws Exception {
        RosterTest.Raw dave = new RosterTest.Raw("dave");
        RosterTest.openRoster(0);
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor("the chats window", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        RosterMenu chats = (RosterMenu) WindowManager.getCurrentWindow();
        dave.send(5, 5, TableTest.field(2, b(RosterTest.me()), TableTest.field(5, b("hi carol, see www.example.com/a and wap.test.net"), TableTest.varint(6 << 3, TableTest.varint(2, new byte[0])))));
        TabPane tabs = (TabPane) RosterTest.get(chats, "tabs");
        Host.waitFor("dave's tab", () -> tabs.tabList.getChildCount() == 1);
        RosterTest.tap(tabs.tabAt(0));
        ChatRoomView view = (ChatRoomView) tabs.tabList.getChild(0);
        Host.waitFor("dave's message", () -> ProfileTest.text(view).contains("hi carol"));
        assertTrue(Host.widget(view, w -> w instanceof UrlLabel && "www.example.com/a".equals(((UrlLabel) w).label)) != null);   // the earlier link too
        RosterTest.type((Widget) RosterTest.get(view, "inputField"), "hello dave");
        Host.tap(w -> w == chats, 1);   // send
        Host.waitFor("dave gets the answer", () -> has(dave.got, "hello dave"));
        assertTrue(ProfileTest.text(view).contains("hello dave"));
        dave.close();
    }

    /**
     * The transport's keep-alive: idle, the program sends a lone zero byte within 20 s; when the server stops
     * answering, it drops the connection after a minute without a read, connects again and logs in again.
     */
    @Test
    public void theIdleConnectionIsKeptAndADeadOneReplaced() throws Exception {
        RosterTest.mainMenu();
        int kept = relay.keepAlives, connections = relay.connections;
        Host.waitFor("a keep-alive", () -> relay.keepAlives > kept);
        relay.muted = connections;   // the connections so far get no answer
        Thread.sleep(30000);   // half the minute without a read
        Host.waitFor("a new connection", () -> relay.connections > connections);
        Host.loginStepsDone();
        assertTrue(UserProfile.isAuthenticated());
    }

    static Relay relay;

    /** Between the clients and the stand-in: counts the connections and the lone zero bytes sent up, and mutes a connection's answers. */
    static final class Relay {
        final java.net.ServerSocket ss = new java.net.ServerSocket(0);
        volatile int connections, keepAlives, muted;

        Relay(int to) throws Exception {
            Host.daemon(() -> {
                while (true) {
                    java.net.Socket c = ss.accept(), s = new java.net.Socket("127.0.0.1", to);
                    int n = ++connections;
                    Host.daemon(() -> pump(c, s, 0));
                    Host.daemon(() -> pump(s, c, n));
                }
            });
        }

        /** Copies until either side closes; up (n 0) counts the keep-alives after the handshake byte, down drops all of the muted connections. */
        void pump(java.net.Socket from, java.net.Socket to, int n) throws Exception {
            byte[] b = new byte[65536];
            try (from; to) {
                for (int got, read = 0; (got = from.getInputStream().read(b)) > 0; read += got) {
                    if (n == 0 && read > 0 && got == 1 && b[0] == 0) keepAlives++;
                    if (n == 0 || n > muted) to.getOutputStream().write(b, 0, got);
                }
            } catch (java.io.IOException closed) {
                // the other side ended
            }
        }
    }

    static byte[] b(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static boolean has(ByteArrayOutputStream got, String s) {
        synchronized (got) { return new String(got.toByteArray(), StandardCharsets.ISO_8859_1).contains(s); }
    }
}
