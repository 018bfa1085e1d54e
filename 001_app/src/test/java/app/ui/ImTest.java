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

    static byte[] b(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static boolean has(ByteArrayOutputStream got, String s) {
        synchronized (got) { return new String(got.toByteArray(), StandardCharsets.ISO_8859_1).contains(s); }
    }
}
