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
        ChatRoomView view = chatFrom(dave, "hi carol, see www.example.com/a and wap.test.net");
        RosterMenu chats = (RosterMenu) WindowManager.getCurrentWindow();
        assertTrue(Host.widget(view, w -> w instanceof UrlLabel && "www.example.com/a".equals(((UrlLabel) w).label)) != null);   // the earlier link too
        RosterTest.type((Widget) RosterTest.get(view, "inputField"), "hello dave");
        Host.tap(w -> w == chats, 1);   // send
        Host.waitFor("dave gets the answer", () -> has(dave.got, "hello dave"));
        assertTrue(ProfileTest.text(view).contains("hello dave"));
        dave.close();
    }

    /** The smiley button opens the picker; Down, Right and Fire there put the second smiley into the input line. */
    @Test
    public void smileyPickedByKeys() throws Exception {
        RosterTest.Raw erin = new RosterTest.Raw("erin");
        ChatRoomView view = chatFrom(erin, "smile");
        RosterTest.tap(Host.widget(view, w -> w instanceof IconLabel && w.getTag() == 2));   // the smiley button
        Host.waitFor("the smiley picker", () -> WindowManager.getCurrentWindow() instanceof SmilePickerScreen);
        Host.key(Canvas.DOWN);   // onto the first smiley
        Host.key(Canvas.RIGHT);
        Host.key(Canvas.FIRE);
        Host.waitFor("the picker closed", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        assertTrue(((TextBoxItem) RosterTest.get(view, "inputField")).getText().contains(SmileyParser.getSmileyAlias((char) 61473)));
        erin.close();
    }

    /** In the roster the 0 key opens the chats window; the other's message comes in a new tab, which is tapped. */
    static ChatRoomView chatFrom(RosterTest.Raw other, String text) throws Exception {
        RosterTest.openRoster(0);
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor("the chats window", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        TabPane tabs = (TabPane) RosterTest.get(WindowManager.getCurrentWindow(), "tabs");
        int n = tabs.tabList.getChildCount();
        other.send(5, 5, TableTest.field(2, b(RosterTest.me()), TableTest.field(5, b(text), TableTest.varint(6 << 3, TableTest.varint(2, new byte[0])))));
        Host.waitFor("the new tab", () -> tabs.tabList.getChildCount() == n + 1);
        RosterTest.tap(tabs.tabAt(n));
        ChatRoomView view = (ChatRoomView) tabs.tabList.getChild(n);
        Host.waitFor("the message", () -> ProfileTest.text(view).contains(text.substring(0, 5)));   // links come in labels of their own
        return view;
    }

    static byte[] b(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static boolean has(ByteArrayOutputStream got, String s) {
        synchronized (got) { return new String(got.toByteArray(), StandardCharsets.ISO_8859_1).contains(s); }
    }
}
