package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
     * carol answers through the chat's input line and send button; both links in it are links, and so are both bare domains of his second
     * message, whose smiley is the one of the longest alias.
     */
    @Test
    public void privateMessageBothWays() throws Exception {
        RosterTest.Raw dave = new RosterTest.Raw("dave");
        ChatRoomView view = chatFrom(dave, "hi carol, see www.example.com/a and wap.test.net");
        RosterMenu chats = (RosterMenu) WindowManager.getCurrentWindow();
        assertTrue(Host.widget(view, w -> w instanceof UrlLabel && "www.example.com/a".equals(((UrlLabel) w).label)) != null);   // the earlier link too
        dave.message("see cards.ru or deck.com :*(");   // a bare domain before one of a suffix listed earlier; a smiley alias that begins with a shorter one
        Host.waitFor("the second message", () -> Host.widget(view, w -> w instanceof UrlLabel && "deck.com".equals(((UrlLabel) w).label)) != null);
        assertTrue(Host.widget(view, w -> w instanceof UrlLabel && "cards.ru".equals(((UrlLabel) w).label)) != null);
        assertTrue("the crying smiley", ProfileTest.text(view).contains(String.valueOf((char) (61472 + 7))));
        RosterTest.type((Widget) RosterTest.get(view, "inputField"), "hello dave");
        Host.tap(w -> w == chats, 1);   // send
        Host.waitFor("dave gets the answer", () -> has(dave.got, "hello dave"));
        assertTrue(ProfileTest.text(view).contains("hello dave"));
        dave.close();
    }

    /**
     * A message's notice over the roster closes on Fire, on the right soft key and on a tap. First in the class:
     * the first message's tab, added to the chats window off the screen, leaves the focus to the notice.
     */
    @Test
    public void a_messageNoticeClosedByKeysAndATap() throws Exception {
        RosterTest.Raw gus = new RosterTest.Raw("gus");
        RosterTest.openRoster(0);
        for (int input : new int[] { Canvas.FIRE, Screen.rightSoftKey, 0 }) {
            gus.message("hi " + input);
            Host.waitFor("the notice", () -> WindowManager.getCurrentWindow() instanceof PopupMessage && WindowManager.getCurrentWindow().bounds.width > 0);
            if (input == 0) Host.tap(WindowManager.getCurrentWindow()); else Host.key(input);
            assertFalse("the notice closed by " + input, WindowManager.getCurrentWindow() instanceof PopupMessage);
        }
        gus.close();
    }

    /**
     * By keys alone: Down reaches the smiley button and Fire opens the picker, its first smiley focused; Right and
     * Fire there put the second smiley into the input line, and Fire on the send button sends it.
     */
    @Test
    public void smileyPickedAndSentByKeys() throws Exception {
        RosterTest.Raw erin = new RosterTest.Raw("erin");
        ChatRoomView view = chatFrom(erin, "smile");
        RosterTest.focus(Host.widget(view, w -> w instanceof IconLabel && w.getTag() == 2));   // the smiley button
        Host.key(Canvas.FIRE);
        Host.waitFor("the smiley picker", () -> WindowManager.getCurrentWindow() instanceof SmilePickerScreen);
        Host.key(Canvas.RIGHT);   // from the first smiley, which has the focus
        Host.key(Canvas.FIRE);
        Host.waitFor("the picker closed", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        String smiley = SmileyParser.getSmileyAlias((char) 61473);
        assertTrue(((TextBoxItem) RosterTest.get(view, "inputField")).getText().contains(smiley));
        RosterTest.focus(Host.widget(view, w -> w instanceof IconLabel && w.getTag() == 1));   // the send button
        Host.key(Canvas.FIRE);
        Host.waitFor("erin gets the smiley", () -> has(erin.got, smiley));
        erin.close();
    }

    /** In the roster the 0 key opens the chats window; the other's message comes in a new tab, which Right selects. */
    static ChatRoomView chatFrom(RosterTest.Raw other, String text) throws Exception {
        RosterTest.openRoster(0);
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor("the chats window", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        TabPane tabs = (TabPane) RosterTest.get(WindowManager.getCurrentWindow(), "tabs");
        int n = tabs.tabList.getChildCount();
        other.message(text);
        Host.waitFor("the new tab", () -> tabs.tabList.getChildCount() == n + 1);
        for (int i = 0; i < 10 && tabs.selectedIndex != n; i++) Host.key(Canvas.RIGHT);   // to the new tab
        ChatRoomView view = (ChatRoomView) tabs.tabList.getChild(n);
        Host.waitFor("the message", () -> ProfileTest.text(view).contains(text.substring(0, 5)));   // links come in labels of their own
        return view;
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
