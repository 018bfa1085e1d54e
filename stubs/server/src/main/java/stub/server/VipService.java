// The stand-in game server (stubs/server): not part of the client program.
// VIP service 9 [design; the client's ClientHub constructor uses the same id, codec
// TablePacketHandler]. Layouts are the client's: TitledMessage {1 code, 2 message},
// SeatInfo2 (a VIP level) {1 level, 2 requiredPoints, 3 pictureId, 4 playerCount},
// PlayerAction (a VIP status) {1 level, 2 points, 3 amount}, PlayerEntry {1 name, 2 text, 3 level}.
package stub.server;

final class VipService {
    private VipService() {}

    static final int SVC = 9;

    /** Levels 1..LEVELS; level n needs n * n * 1000 points. */
    static final int LEVELS = 5;

    static int required(int level) { return level * level * 1000; }

    /** VIP points of a user: this server awards none, so every user stays at level 0. */
    static int points(Server.User u) { return 0; }

    static int level(Server.User u) {
        int level = 0;
        for (int n = 1; n <= LEVELS; n++) if (points(u) >= required(n)) level = n;
        return level;
    }

    /**
     * 8 levels {} -> 9 {1 TitledMessage, 2* SeatInfo2 (players counted per level)};
     * 1 status {1 userId} -> 2 {1 TitledMessage, 3 PlayerAction};
     * 6 privileges {1 level} -> 7 {1 TitledMessage, 2* PlayerEntry} (this server grants none).
     */
    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        switch (kind) {
            case 8 -> {
                Wire.Out o = new Wire.Out().msg(1, Wire.ok());
                for (int n = 1; n <= LEVELS; n++) {
                    int count = 0;
                    for (Server.User u : Server.USERS.values()) if (level(u) == n) count++;
                    o.msg(2, new Wire.Out().i32(1, n).i32(2, required(n)).i32(4, count));
                }
                c.send(SVC, 9, o);
            }
            case 1 -> {
                Server.User u = ProfileService.userById(m.num(1, 0));
                if (u == null) {
                    c.send(SVC, 2, new Wire.Out().msg(1, Wire.status(2, "No such user")));
                } else {
                    c.send(SVC, 2, new Wire.Out().msg(1, Wire.ok())
                            .msg(3, new Wire.Out().i32(1, level(u)).i32(2, points(u))));
                }
            }
            case 6 -> c.send(SVC, 7, new Wire.Out().msg(1, Wire.ok()));
            default -> { }
        }
    }
}
