// The stand-in game server (stubs/server): not part of the client program.
// Ads service 12 (the client's AdsService, codec ContactReader). Layouts are the client's:
// 4 {1 gameId} -> 5 {1 code, 2 adsRemoved, 3 remove-ads content name}, then push 3 {1 bool} (home
// ads waiting); 1 {1 locale, 2 homeAdsType (absent, "all games"/"all games jme", "ads_remove")} ->
// push 2 {1 result (1 ad, 2 none), 2 title, 3 imageId, 4 text, 5* KeyValue {1 key, 2 value},
// 6 popup, 7 delay s}. An ad service stand-in: it never has an ad (result 2).
// Also the HTTP banner source of the client's Plus1Banner, on this machine so that no ad network is
// called: every GET -> 404, no banner.
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

final class AdsService {
    private AdsService() {}

    static final int SVC = 12;
    static final String REMOVE_ADS = "ads_remove";

    /** Users who bought ad removal: payments end unpaid, so nobody is ever added. */
    static final Set<Long> ADS_REMOVED = new HashSet<>();
    /** Connections that were told about home ads. */
    static final Set<Server.Conn> HOME_ADS_SENT = Collections.newSetFromMap(new WeakHashMap<>());

    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        boolean removed = c.user != null && ADS_REMOVED.contains(c.user.id);
        switch (kind) {
            case 4 -> {
                boolean known = !m.str(1, "").isEmpty();
                c.send(SVC, 5, new Wire.Out().i32(1, known ? 1 : 2).bool(2, removed).str(3, REMOVE_ADS));
                // home ads are announced once per connection
                if (known && !removed && HOME_ADS_SENT.add(c)) c.send(SVC, 3, new Wire.Out().bool(1, true));
            }
            case 1 -> c.send(SVC, 2, new Wire.Out().i32(1, 2));
            default -> { }
        }
    }

    /** The client reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port). */
    static void startHttp(int port) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = ss.accept()) { serve(s); } catch (IOException e) { /* next request */ }
            }
        }, "banner-http");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        int b;
        while (head.indexOf("\r\n\r\n") < 0 && (b = in.read()) != -1) head.append((char) b);
        OutputStream out = s.getOutputStream();
        out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
