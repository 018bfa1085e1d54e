// The stand-in game server (stubs/server): not part of the client program.
// IM service 5: friends (roster), presence, private and room chat, bookmarks, privacy list.
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Same layout as the client's MessageCodec2 (where it is written down in full). Result = {1 code,
 * 2 message}. C->S: 1 authorize {1 gameId} -> 2 {1 domain}; 3 presence {2 to, 3 status, 4 type}
 * (1 available, 2 unavailable, 3 subscribe, 4 subscribed, 5 unsubscribe, 6 unsubscribed) -> pushes
 * 4 {1 from, 2 to, 3 status, 4 type, 5 priority, 6 Result, 7 remoteId, 8 Detail {1 role, 2 revision,
 * 3 remoteId, 4 nick}}; 5 message {2 to, 5 body, 6 type (2 chat, 3 groupchat)} -> pushes 6 {1 from,
 * 2 to, 3 chatId, 4 subject, 5 body, 6 type, 7 Result, 8 stamp ms, 10 senderName}; 7 roster {1 query
 * (1 get, 2 set, 3 update, 4 remove), 2* item {1 jid, 2 name, 3* group, 4 subscription (1 none, 2 to,
 * 3 from, 4 both), 5 ask (1 subscribe)}} -> 8 (same); 9 -> 10 {2* room jid, 3* room name}; 11 {1 jid}
 * -> 12 {1 jid, 2 name, 4 count, 10 Result}; 13 bookmarks {1 query, 2* {1 name, 2 jid, 3 autojoin,
 * 4 nick}} -> 14 (same; a set of a known bookmark answers query 4); 15 join room {1 jid} -> presences
 * 4 with Detail; after 1 the server asks 20 {1 purpose 1, 2 service} and the client answers 16 {1 2,
 * 2 service, 5 url, 6 client, 7 os} -> 20 {1 2, 2 service, 4 Result}; 17 privacy get / 19 set
 * {1* item {1 type (1 jid), 2 jid, 3 messages, 4 presence in, 5 presence out, 6 rank}} -> 22 {1* item},
 * applied to delivery; 24 {1 Result} = not authorized.
 * Users are jid "userId@im.local"; room occupants "room@conference.im.local/userId".
 */
final class ImService {
    private ImService() {}

    static final int SVC = 5;
    static final String DOMAIN = "im.local";

    /** One roster entry of a user. */
    static final class Item {
        final String jid;
        String name;
        int subscription = 1, ask;
        Item(String jid, String name) { this.jid = jid; this.name = name; }
    }

    /** A chat room and its occupants (connection -> nick). */
    static final class Room {
        final String jid;
        final Map<Server.Conn, String> members = new LinkedHashMap<>();
        Room(String jid) { this.jid = jid; }
    }

    static final List<Server.Conn> AUTHORIZED = new ArrayList<>();
    static final List<Server.Conn> ONLINE = new ArrayList<>();
    static final Map<Long, Map<String, Item>> ROSTERS = new HashMap<>();
    static final Map<Long, Map<String, byte[]>> BOOKMARKS = new HashMap<>();
    static final Map<Long, List<byte[]>> PRIVACY = new HashMap<>();
    static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    static final Map<Long, String> CLIENTS = new HashMap<>();   // user -> "client os" (16)

    static String jidOf(long userId) { return userId + "@" + DOMAIN; }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }

    /** The user id of a "id@im.local" jid, or -1. */
    static long userIdOf(String jid) {
        String b = bare(jid);
        int at = b.indexOf('@');
        if (at <= 0 || !b.substring(at + 1).equals(DOMAIN)) return -1;
        try { return Long.parseLong(b.substring(0, at)); } catch (NumberFormatException e) { return -1; }
    }

    static Server.User userById(long id) {
        for (Server.User u : Server.USERS.values()) if (u.id == id) return u;
        return null;
    }

    static List<Server.Conn> imConnsOf(long userId) {
        List<Server.Conn> r = new ArrayList<>();
        for (Server.Conn c : AUTHORIZED) if (c.user != null && c.user.id == userId) r.add(c);
        return r;
    }

    static Map<String, Item> roster(long userId) {
        return ROSTERS.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** The entry for jid in the user's roster, created (subscription none) when missing. */
    static Item entry(long userId, String jid) {
        String key = bare(jid);
        Item it = roster(userId).get(key);
        if (it == null) {
            Server.User other = userById(userIdOf(key));
            it = new Item(key, other != null ? other.nick : null);
            roster(userId).put(key, it);
        }
        return it;
    }

    /**
     * Whether the user's privacy list lets the stanza of the kind through for the jid: the jid items
     * (type 1) in rank order, the first naming the jid decides; flag 3 allows messages, 4 presences
     * coming in, 5 presences going out. No item: allowed.
     */
    static boolean allows(long userId, String jid, int flag) {
        List<Wire.Msg> items = new ArrayList<>();
        for (byte[] b : PRIVACY.getOrDefault(userId, List.of())) items.add(new Wire.Msg(b));
        items.sort((a, b) -> Long.compare(a.num(6, 0), b.num(6, 0)));
        for (Wire.Msg it : items) {
            if (it.num(1, 0) == 1 && bare(it.str(2, "")).equals(bare(jid))) return it.num(flag, 1) != 0;
        }
        return true;
    }

    static Wire.Out itemOut(Item it) {
        Wire.Out o = new Wire.Out().str(1, it.jid);
        if (it.name != null) o.str(2, it.name);
        return o.i32(4, it.subscription).i32(5, it.ask);
    }

    static void pushRoster(long userId, int query, Item it) {
        for (Server.Conn c : imConnsOf(userId)) c.send(SVC, 8, new Wire.Out().i32(1, query).msg(2, itemOut(it)));
    }

    static void presence(Server.Conn to, String from, int type, String status, Wire.Out detail) {
        if (!allows(to.user.id, from, 4) || !allows(userIdOf(from), jidOf(to.user.id), 5)) return;
        Wire.Out o = new Wire.Out().str(1, from).str(2, jidOf(to.user.id)).i32(4, type);
        if (status != null) o.str(3, status);
        if (detail != null) o.msg(8, detail);
        to.send(SVC, 4, o);
    }

    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        if (kind == 1) {
            if (c.user == null) {
                c.send(SVC, 2, new Wire.Out().msg(2, Wire.status(14, "Not authenticated")));
                return;
            }
            if (!AUTHORIZED.contains(c)) AUTHORIZED.add(c);
            c.send(SVC, 2, new Wire.Out().str(1, DOMAIN));
            c.send(SVC, 20, new Wire.Out().i32(1, 1).str(2, DOMAIN));   // asks the client who it is (16)
            return;
        }
        if (c.user == null || !AUTHORIZED.contains(c)) {
            c.send(SVC, 24, new Wire.Out().msg(1, Wire.status(14, "Not authorized")));
            return;
        }
        long me = c.user.id;
        switch (kind) {
            case 3 -> onPresence(c, m);
            case 5 -> onMessage(c, m);
            case 7 -> onRoster(c, m);
            case 9 -> {
                Wire.Out o = new Wire.Out();
                for (Room r : ROOMS.values()) o.str(2, r.jid);
                for (Room r : ROOMS.values()) o.str(3, r.jid.substring(0, r.jid.indexOf('@')));
                c.send(SVC, 10, o);
            }
            case 11 -> {
                String jid = bare(m.str(1, ""));
                Room r = ROOMS.get(jid);
                if (r == null) c.send(SVC, 12, new Wire.Out().str(1, jid).msg(10, Wire.status(404, "No such room")));
                else c.send(SVC, 12, new Wire.Out().str(1, r.jid).str(2, r.jid.substring(0, r.jid.indexOf('@')))
                        .i32(4, r.members.size()));
            }
            case 13 -> {
                int query = (int) m.num(1, 1);
                Map<String, byte[]> bms = BOOKMARKS.computeIfAbsent(me, k -> new LinkedHashMap<>());
                Wire.Out o = new Wire.Out().i32(1, query);
                if (query == 1) {
                    for (byte[] b : bms.values()) o.bytes(2, b);
                } else {
                    byte[] b = m.bytes(2);
                    if (b == null) return;
                    String jid = bare(new Wire.Msg(b).str(2, ""));
                    if (query == 3) bms.remove(jid);
                    else if (bms.put(jid, b) != null) o = new Wire.Out().i32(1, 4);   // a known one is updated
                    o.bytes(2, b);
                }
                c.send(SVC, 14, o);
            }
            case 15 -> join(c, bare(m.str(1, "")));
            case 16 -> {                                          // the client's account of itself
                String service = m.str(2, "");
                Wire.Out o = new Wire.Out().i32(1, 2).str(2, service);
                if (!service.equals(DOMAIN)) o.msg(4, Wire.status(404, "No such service"));
                else CLIENTS.put(me, m.str(6, "") + " " + m.str(7, ""));
                c.send(SVC, 20, o);
            }
            case 17, 19 -> {
                List<byte[]> items = PRIVACY.computeIfAbsent(me, k -> new ArrayList<>());
                if (kind == 19) {
                    items.clear();
                    for (Wire.Field f : m.fields) if (f.num() == 1 && f.b() != null) items.add(f.b());
                }
                Wire.Out o = new Wire.Out();
                for (byte[] b : items) o.bytes(1, b);
                c.send(SVC, 22, o);
            }
            default -> { }
        }
    }

    static void onPresence(Server.Conn c, Wire.Msg m) {
        long me = c.user.id;
        String myJid = jidOf(me);
        String to = m.str(2, "");
        int type = (int) m.num(4, 1);
        String status = m.str(3, null);
        if (to.isEmpty()) {
            if (type == 1) {
                boolean first = !ONLINE.contains(c);
                if (first) ONLINE.add(c);
                for (Server.Conn o : ONLINE) {
                    if (o.user.id == me) continue;
                    presence(o, myJid, 1, status, null);
                    if (first) presence(c, jidOf(o.user.id), 1, null, null);
                }
                // friendship requests still unanswered come again, after the roster (as at the first time)
                if (first) for (Map.Entry<Long, Map<String, Item>> r : ROSTERS.entrySet()) {
                    Item asked = r.getValue().get(myJid);
                    if (asked != null && asked.ask == 1 && r.getKey() != me) presence(c, jidOf(r.getKey()), 3, null, null);
                }
            } else if (type == 2) {
                goOffline(c);
            }
            return;
        }
        if (to.contains("@conference.")) {
            if (type == 2) leave(c, ROOMS.get(bare(to)));
            return;
        }
        long other = userIdOf(to);
        if (other < 0 || other == me || userById(other) == null) return;
        String otherJid = jidOf(other);
        Item mine = entry(me, otherJid);
        Item theirs = entry(other, myJid);
        switch (type) {
            case 3 -> {                                            // I ask to see the other (a request
                if (mine.ask == 1) return;                         // already pending is not delivered again)
                mine.ask = 1;
            }
            case 4 -> {                                            // I let the other see me
                theirs.ask = 0;
                theirs.subscription = theirs.subscription == 3 || theirs.subscription == 4 ? 4 : 2;
                mine.subscription = mine.subscription == 2 || mine.subscription == 4 ? 4 : 3;
            }
            case 5 -> {                                            // I stop seeing the other
                mine.ask = 0;
                mine.subscription = mine.subscription == 4 ? 3 : mine.subscription == 2 ? 1 : mine.subscription;
                theirs.subscription = theirs.subscription == 4 ? 2 : theirs.subscription == 3 ? 1 : theirs.subscription;
            }
            case 6 -> {                                            // the other no longer sees me
                theirs.ask = 0;
                theirs.subscription = theirs.subscription == 4 ? 3 : theirs.subscription == 2 ? 1 : theirs.subscription;
                mine.subscription = mine.subscription == 4 ? 2 : mine.subscription == 3 ? 1 : mine.subscription;
            }
            default -> { return; }
        }
        // the roster item first: the client names the request by the item it already holds
        pushRoster(me, 3, mine);
        pushRoster(other, 3, theirs);
        for (Server.Conn o : imConnsOf(other)) {
            presence(o, myJid, type, status, null);
            if (type == 4 && ONLINE.contains(c)) presence(o, myJid, 1, null, null);
        }
    }

    static void onMessage(Server.Conn c, Wire.Msg m) {
        String to = m.str(2, "");
        int type = (int) m.num(6, 2);
        String body = m.str(5, null);
        String subject = m.str(4, null);
        long now = System.currentTimeMillis();
        if (type == 3) {
            Room r = ROOMS.get(bare(to));
            if (r == null || !r.members.containsKey(c)) {
                c.send(SVC, 6, new Wire.Out().str(1, to).i32(6, 3).msg(7, Wire.status(403, "Not in the room")));
                return;
            }
            String from = r.jid + "/" + c.user.id;
            for (Server.Conn o : r.members.keySet()) {
                if (!allows(o.user.id, jidOf(c.user.id), 3)) continue;
                Wire.Out out = new Wire.Out().str(1, from).str(2, jidOf(o.user.id)).i32(6, 3).i64(8, now)
                        .str(10, r.members.get(c));
                if (body != null) out.str(5, body);
                if (subject != null) out.str(4, subject);
                o.send(SVC, 6, out);
            }
            return;
        }
        long other = userIdOf(to);
        List<Server.Conn> targets = other < 0 || !allows(other, jidOf(c.user.id), 3) ? List.of() : imConnsOf(other);
        if (targets.isEmpty()) {
            c.send(SVC, 6, new Wire.Out().str(1, to).i32(6, type).msg(7, Wire.status(503, "User is offline")));
            return;
        }
        for (Server.Conn o : targets) {
            Wire.Out out = new Wire.Out().str(1, jidOf(c.user.id)).str(2, jidOf(other)).i32(6, type).i64(8, now)
                    .str(10, c.user.nick);
            if (body != null) out.str(5, body);
            if (subject != null) out.str(4, subject);
            o.send(SVC, 6, out);
        }
    }

    static void onRoster(Server.Conn c, Wire.Msg m) {
        long me = c.user.id;
        int query = (int) m.num(1, 1);
        if (query == 1) {
            Wire.Out o = new Wire.Out().i32(1, 1);
            for (Item it : roster(me).values()) o.msg(2, itemOut(it));
            c.send(SVC, 8, o);
            return;
        }
        byte[] b = m.bytes(2);
        if (b == null) return;
        Wire.Msg req = new Wire.Msg(b);
        String jid = bare(req.str(1, ""));
        if (jid.isEmpty()) return;
        if (query == 4) {
            Item it = roster(me).remove(jid);
            if (it == null) it = new Item(jid, null);
            long other = userIdOf(jid);
            Item theirs = other < 0 ? null : roster(other).get(bare(jidOf(me)));
            if (theirs != null && theirs.subscription != 1) {
                theirs.subscription = 1;
                theirs.ask = 0;
                pushRoster(other, 3, theirs);
            }
            it.subscription = 5;
            pushRoster(me, 4, it);
            return;
        }
        Item it = entry(me, jid);
        if (req.has(2)) it.name = req.str(2, it.name);
        pushRoster(me, query == 2 ? 2 : 3, it);
    }

    /**
     * A table's game chat: who comes to the table is invited to the room "tableId@conference.im.local" by push 18
     * {1 from, 2 to, 3 room jid, 6 toGameChat true} (client promptSubscriptionChange), and the client joins it (15).
     */
    static void inviteToGameChat(Server.Conn c, long tableId) {
        c.send(SVC, 18, new Wire.Out().str(1, "conference." + DOMAIN).str(2, jidOf(c.user.id))
                .str(3, tableId + "@conference." + DOMAIN).bool(6, true));
    }

    static void join(Server.Conn c, String roomJid) {
        if (roomJid.isEmpty()) return;
        Room r = ROOMS.computeIfAbsent(roomJid, Room::new);
        r.members.put(c, c.user.nick);
        String from = r.jid + "/" + c.user.id;
        for (Server.Conn o : r.members.keySet()) {
            presence(o, from, 1, null, occupant(c, 3));
            if (o != c) presence(c, r.jid + "/" + o.user.id, 1, null, occupant(o, 3));
        }
    }

    static Wire.Out occupant(Server.Conn c, int role) {
        return new Wire.Out().i32(1, role).str(3, jidOf(c.user.id)).str(4, c.user.nick);
    }

    static void leave(Server.Conn c, Room r) {
        if (r == null || r.members.remove(c) == null) return;
        String from = r.jid + "/" + c.user.id;
        presence(c, from, 2, null, occupant(c, 1));
        for (Server.Conn o : r.members.keySet()) presence(o, from, 2, null, occupant(c, 1));
        if (r.members.isEmpty()) ROOMS.remove(r.jid);
    }

    static void goOffline(Server.Conn c) {
        if (!ONLINE.remove(c)) return;
        for (Server.Conn o : ONLINE) if (o.user.id == c.user.id) return;   // still online elsewhere
        for (Server.Conn o : ONLINE) presence(o, jidOf(c.user.id), 2, null, null);
    }

    static void onDisconnect(Server.Conn c) {
        if (!AUTHORIZED.remove(c)) return;
        for (Room r : new ArrayList<>(ROOMS.values())) {
            if (!r.members.containsKey(c)) continue;
            r.members.remove(c);
            String from = r.jid + "/" + c.user.id;
            for (Server.Conn o : r.members.keySet()) presence(o, from, 2, null, occupant(c, 1));
            if (r.members.isEmpty()) ROOMS.remove(r.jid);
        }
        goOffline(c);
    }
}
