// The stand-in game server (stubs/server): not part of the client program.
// Lists service 15, the top friends list [the client's SessionRequests constructor; codec
// SessionSender, ObjectRef, ListEntry, UserInfo2].
package stub.server;

import java.util.ArrayList;
import java.util.List;

final class TopListService {
    private TopListService() {}

    static final int SVC = 15;

    /**
     * 3 top friends {} -> 4 {1 Status, 2* ListEntry {1 rank, 2 UserInfo2 {1 userId, 2 nick}}}:
     * the user and the user's mutual friends (IM roster, subscription both), by chips.
     */
    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        if (kind != 3) return;
        if (c.user == null) {
            c.send(SVC, 4, new Wire.Out().msg(1, Wire.status(2, "Not logged in")));
            return;
        }
        List<Server.User> users = new ArrayList<>();
        users.add(c.user);
        for (ImService.Item it : ImService.roster(c.user.id).values()) {
            if (it.subscription != 4) continue;                   // mutual friends only
            Server.User u = ProfileService.userById(ImService.userIdOf(it.jid));
            if (u != null && !users.contains(u)) users.add(u);
        }
        users.sort((a, b) -> Long.compare(b.chips, a.chips));
        Wire.Out o = new Wire.Out().msg(1, Wire.ok());
        for (int i = 0; i < users.size(); i++) {
            Server.User u = users.get(i);
            o.msg(2, new Wire.Out().i64(1, i + 1).msg(2, new Wire.Out().i32(1, (int) u.id).str(2, u.nick)));
        }
        c.send(SVC, 4, o);
    }
}
