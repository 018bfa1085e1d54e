package app.ui;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("carol", "secret");
    }

    @Test
    public void privateMessageBothWays() throws Exception {
        Host.waitFor("IM active", () -> IMService.isActive());
        String me = IMService.idToJid(UserProfile.getRewardedVideoId());

        // a second user, a raw socket client: logs in (auth 3), authorizes on IM (5 kind 1), sends 5 kind 5
        Socket dave = new Socket("127.0.0.1", Host.port);
        OutputStream out = dave.getOutputStream();
        InputStream in = dave.getInputStream();
        out.write(1);
        in.read();
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        Host.daemon(() -> { try { int b; while ((b = in.read()) != -1) synchronized (got) { got.write(b); } } catch (java.io.IOException closed) { } });
        TableTest.send(out, 3, 3, TableTest.field(1, b("dave"), TableTest.field(2, b("pw"), new byte[0])));
        TableTest.send(out, 5, 1, new byte[0]);
        Host.waitFor("dave authorized", () -> has(got, "im.local"));
        TableTest.send(out, 5, 5, TableTest.field(2, b(me), TableTest.field(5, b("hi carol"), TableTest.varint(6 << 3, TableTest.varint(2, new byte[0])))));

        // the program's own IM code keeps the message in a chat with dave
        final ChatRoom[] found = new ChatRoom[1];
        Host.waitFor("the message in a chat", () -> {
            java.util.Enumeration e = ((java.util.Hashtable) field(IMService.class, "chats")).elements();
            while (e.hasMoreElements()) {
                ChatRoom c = (ChatRoom) e.nextElement();
                if (c.messages.size() > 0 && "hi carol".equals(((ChatMessage) c.messages.lastElement()).text)) found[0] = c;
            }
            return found[0] != null;
        });
        ChatRoom chat = found[0];
        assertEquals("dave", chat.displayName);

        // the program answers through what the chat window's send handler calls
        synchronized (SettingsStore.lock()) {
            IMService.sendChatMessage(chat, "hello dave");
        }
        Host.waitFor("dave gets the answer", () -> has(got, "hello dave"));
        dave.close();
    }

    static byte[] b(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static boolean has(ByteArrayOutputStream got, String s) {
        synchronized (got) { return new String(got.toByteArray(), StandardCharsets.ISO_8859_1).contains(s); }
    }

    static Object field(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field inst = c.getDeclaredField("instance");
        inst.setAccessible(true);
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(inst.get(null));
    }
}
