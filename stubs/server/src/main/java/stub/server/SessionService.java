// The stand-in game server (stubs/server): not part of the client program.
// Lists service 15 (the client's SessionRequests, codec SessionSender).
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 7 {} friends to call back -> 8 {1* ListEntry {1 rank = last seen ms, 2 UserInfo2 {1 userId, 2 name}}}
 * (the caller's mutual IM friends); 9 {1* userId} call them back -> 10 {} (the calls are kept per user).
 */
final class SessionService {
    private SessionService() {}

    static final int SVC = 15;

    /** user id -> the ids that user called back. */
    static final Map<Long, List<Long>> CALLED = new HashMap<>();

    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        if (kind == 3) {
            TopListService.handle(c, kind, m);
            return;
        }
        if (c.user == null) return;
        switch (kind) {
            case 7 -> {
                Wire.Out o = new Wire.Out();
                for (ImService.Item it : ImService.roster(c.user.id).values()) {
                    Server.User u = ImService.userById(ImService.userIdOf(it.jid));
                    if (u == null || it.subscription != 4) continue;
                    o.msg(1, new Wire.Out().i64(1, ProfileService.profile(u.id).lastSeen)
                            .msg(2, new Wire.Out().i32(1, (int) u.id).str(2, u.nick)));
                }
                c.send(SVC, 8, o);
            }
            case 9 -> {
                List<Long> called = CALLED.computeIfAbsent(c.user.id, k -> new ArrayList<>());
                for (Wire.Field f : m.fields) if (f.num() == 1) called.add(f.v());
                c.send(SVC, 10, new Wire.Out());
            }
            default -> { }
        }
    }
}
