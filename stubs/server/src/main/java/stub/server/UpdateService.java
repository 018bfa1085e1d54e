// The stand-in game server (stubs/server): not part of the client program.
// Update service 6 (the client's UpdateManager and ItemReader). Called under Server.LOCK.
package stub.server;

public final class UpdateService {
    private UpdateService() {}

    static final int SVC = 6;

    /**
     * The newest client version this server offers (start option --update), and the newest one
     * a client must have (--critical-update); null offers none. With neither, service 6 is left
     * out of the platform's service list: the client's update round trip before its login would
     * let its early game-service auth (sent as soon as service 2 is listed) reach Game before the
     * user is known.
     */
    public static volatile String latestVersion, criticalVersion;

    /**
     * 1 {1 gameId, 2 version, 3 platform, 4 locale} (the client's info is the body of kind 1) -> 2 {1 type, 2 text, 3 version, 4 changelog,
     * 5 url}: type 2 (critical update) when criticalVersion is newer than the client's version,
     * else type 1 (regular update) when latestVersion is, else 0.
     */
    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        if (kind != 1) return;
        String version = m.str(2, "");
        String latest = latestVersion, critical = criticalVersion;
        Wire.Out o = new Wire.Out();
        if (critical != null && newer(critical, version)) {
            o.i32(1, 2).str(2, "Version " + critical + " must be installed").str(3, critical).str(5, "http://127.0.0.1/update");
        } else if (latest != null && newer(latest, version)) {
            o.i32(1, 1).str(2, "Version " + latest + " is available").str(3, latest).str(5, "http://127.0.0.1/update");
        } else {
            o.i32(1, 0);
        }
        c.send(SVC, 2, o);
    }

    /** Compares dotted numbers part by part. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
