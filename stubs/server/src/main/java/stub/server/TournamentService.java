// The stand-in game server (stubs/server): not part of the client program.
// Tournament service 14 [design; the client's TournamentService constructor uses the same id].
// Layouts are the client's (EventDecoder and the nested Item2, Range, Option, RatingEntry,
// Session classes); their field numbers are written down there and repeated here.
package stub.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TournamentService {
    private TournamentService() {}

    static final int SVC = 14;

    /** Game module id of Texas poker (the client's StatusMessage2 ids). */
    static final int MODULE = 11;

    static final class Tour {
        final long id;
        final String name, description;
        final int type;          // client TournamentFilter.gameType: 2 scheduled (the _mtt tab), 1 sit-and-go
        final int maxPlayers;
        final long buyIn;
        final long startAt;      // scheduled start (ms), 0 for a sit-and-go
        final Map<Long, String> members = new LinkedHashMap<>();   // userId -> nick
        final Set<Server.Conn> subscribers = new HashSet<>();
        long tableId;            // the Game table a full sit-and-go plays at, 0 before it starts

        Tour(long id, String name, String description, int type, int maxPlayers, long buyIn, long startAt) {
            this.id = id; this.name = name; this.description = description; this.type = type;
            this.maxPlayers = maxPlayers; this.buyIn = buyIn; this.startAt = startAt;
        }
    }

    static final Map<Long, Tour> TOURS = new LinkedHashMap<>();
    /** Connections that asked for a list (kind 1); they get list updates of kind 4. */
    static final Set<Server.Conn> LIST_SUBSCRIBERS = new HashSet<>();
    static long nextId = 501;

    static void seed() {
        long now = System.currentTimeMillis();
        add(new Tour(nextId++, "Sit&Go 6", "Starts when six players have registered", 1, 6, 100, 0));
        add(new Tour(nextId++, "Sit&Go 9", "Starts when nine players have registered", 1, 9, 500, 0));
        add(new Tour(nextId++, "Evening Freeroll", "Scheduled tournament, no buy-in", 2, 100, 0, now + 3600_000L));
    }

    private static void add(Tour t) { TOURS.put(t.id, t); }

    /** Session {1 code, 2 message}. */
    private static Wire.Out session(int code, String message) { return Wire.status(code, message); }

    /**
     * Item2: 1 id, 2 name, 3 description, 4 type, 5 gameType, 6 moduleId, 8 status (3 registration started, 5 started), 9 startType
     * (1 sit-and-go, 2 scheduled), 10 registration (1 open, 2 closed), 11 applyState
     * (the client's TournamentScreen.updateButtons: 1 may register, 6 registered, 2 playing), 18 playerCount, 19 activePlayers, 20 memberCount, 21 headerType (the game module), 28 startTimeout (ms),
     * 32 prizePool, 36* attributes FieldValue, 38* entries Range, 40* prizes Note, 44 myTableId.
     */
    static Wire.Out item(Tour t, Server.Conn c) {
        boolean registered = c.user != null && t.members.containsKey(c.user.id);
        boolean open = t.members.size() < t.maxPlayers && t.tableId == 0;
        Wire.Out o = new Wire.Out().i64(1, t.id).str(2, t.name).str(3, t.description)
                .i32(4, t.type).i32(5, t.type).i32(6, MODULE).i32(8, t.tableId != 0 ? 5 : 3).i32(9, t.startAt > 0 ? 2 : 1)
                .i32(10, open ? 1 : 2).i32(11, registered ? (t.tableId != 0 ? 2 : 6) : 1)
                .i32(18, t.members.size()).i32(19, t.members.size()).i32(20, t.members.size()).i32(21, MODULE)
                .i64(32, t.buyIn * t.members.size());
        if (t.startAt > 0) o.i64(28, Math.max(0, t.startAt - System.currentTimeMillis()));
        o.msg(36, param("feecashname", "chips")).msg(36, param("prizecashname", "chips"))
                .msg(36, param("feetype", 1)).msg(36, param("feecash", (int) t.buyIn))
                .msg(36, param("members", t.maxPlayers));
        // scheduled tournaments count for the rating (TournamentHelper.getRatingTournamentId)
        if (t.startAt > 0) o.msg(36, param("starttime", t.startAt)).msg(36, param("ratingtournament", true));
        for (Map.Entry<Long, String> m : t.members.entrySet()) o.msg(38, range(m.getKey(), m.getValue()));
        for (Wire.Out note : prizeTable(t)) o.msg(40, note);
        if (registered && t.tableId != 0) o.i64(44, t.tableId);
        return o;
    }

    /** FieldValue {1 name, 2 RequestValues {1 int, 2 long, 3 string, 4 bool}, 3 type (1 long, 2 int, 3 string, 4 boolean), 5 the value as shown}. */
    static Wire.Out param(String name, int v) {
        return new Wire.Out().str(1, name).msg(2, new Wire.Out().i32(1, v)).i32(3, 2).str(5, String.valueOf(v));
    }

    static Wire.Out param(String name, long v) {
        return new Wire.Out().str(1, name).msg(2, new Wire.Out().i64(2, v)).i32(3, 1).str(5, String.valueOf(v));
    }

    static Wire.Out param(String name, boolean v) {
        return new Wire.Out().str(1, name).msg(2, new Wire.Out().bool(4, v)).i32(3, 4).str(5, String.valueOf(v));
    }

    static Wire.Out param(String name, String v) {
        return new Wire.Out().str(1, name).msg(2, new Wire.Out().str(3, v)).i32(3, 3).str(5, v);
    }

    /** Range: 1 memberId, 2 userId, 3 name, 5 playerState (1 registered). */
    static Wire.Out range(long userId, String nick) {
        return new Wire.Out().i64(1, userId).i64(2, userId).str(3, nick).i32(5, 1);
    }

    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        switch (kind) {
            // 21 authorization {1* game id} -> 22 {1 Session}
            case 21 -> c.send(SVC, 22, new Wire.Out().msg(1, session(1, null)));
            // 55 user's tournaments {1 game id, 2 module id} -> 56 {1 Session, 2* i64 id}
            case 55 -> {
                Wire.Out o = new Wire.Out().msg(1, session(1, null));
                if (c.user != null && m.num(2, MODULE) == MODULE) {
                    for (Tour t : TOURS.values()) if (t.members.containsKey(c.user.id)) o.i64(2, t.id);
                }
                c.send(SVC, 56, o);
            }
            // 1 list {1 game id, 2 module id, 3* FieldValue filters} -> 2 {1 Session, 2* Item2};
            // the client sorts them into its tabs by type; list updates follow as kind 4
            case 1 -> {
                int module = (int) m.num(2, MODULE);
                Wire.Out o = new Wire.Out().msg(1, session(1, null));
                if (module == MODULE) for (Tour t : TOURS.values()) if (matches(t, m)) o.msg(2, item(t, c));
                LIST_SUBSCRIBERS.add(c);
                c.send(SVC, 2, o);
            }
            // 3 ping (unsubscribe all): no reply
            case 3 -> {
                LIST_SUBSCRIBERS.remove(c);
                for (Tour t : TOURS.values()) t.subscribers.remove(c);
            }
            // 45 subscribe {1 id} -> 46 {1 Session, 2 Item2}; events of the tournament follow as kind 10
            case 45 -> {
                Tour t = TOURS.get(m.num(1, -1));
                if (t == null) {
                    c.send(SVC, 46, new Wire.Out().msg(1, session(2, "_tournamentnotfound")));
                } else {
                    t.subscribers.add(c);
                    c.send(SVC, 46, new Wire.Out().msg(1, session(1, null)).msg(2, item(t, c)));
                }
            }
            // 47 unsubscribe {1 id}: no reply
            case 47 -> {
                Tour t = TOURS.get(m.num(1, -1));
                if (t != null) t.subscribers.remove(c);
            }
            // 49 subscribe to a part {1 id, 2 part (1 members, 2 tables, 3 prizes)}: the current state as kind 10 events
            case 49 -> {
                Tour t = TOURS.get(m.num(1, -1));
                if (t == null) return;
                int part = (int) m.num(2, 0);
                if (part == 1) {
                    for (Map.Entry<Long, String> e : t.members.entrySet()) {
                        c.send(SVC, 10, event(30, t).msg(15, range(e.getKey(), e.getValue())));
                    }
                } else if (part == 3) {
                    Wire.Out o = event(40, t);
                    for (Wire.Out note : prizeTable(t)) o.msg(11, note);
                    c.send(SVC, 10, o);
                }
            }
            // 50 unsubscribe from a part: nothing is kept per part
            case 50 -> { }
            // 11 registration {1 id, 2 userId, 3 kind (5 register, 3 unregister, 4 invite userId)} -> 12 {1 Session}
            case 11 -> c.send(SVC, 12, new Wire.Out().msg(1, m.num(3, 5) == 4 ? invite(c, m.num(1, -1), m.num(2, -1))
                    : register(c, m.num(1, -1), m.num(3, 5) == 3)));
            // 27 invitation answer {1 id, 2 inviter's userId, 3 declined (the client's InviteDialogCallback:
            // false for "_yes"), 4 decline reason} -> 28 {1 Session}; an accepted invitation registers
            case 27 -> c.send(SVC, 28, new Wire.Out().msg(1, !TOURS.containsKey(m.num(1, -1)) ? session(2, "_tournamentnotfound")
                    : m.num(3, 1) == 0 ? register(c, m.num(1, -1), false) : session(1, null)));
            // 37 rating points {1 id} -> 38 {1 Session, 2* Option {1 place, 2 points}}
            case 37 -> {
                Tour t = TOURS.get(m.num(1, -1));
                Wire.Out o = new Wire.Out().msg(1, t == null ? session(2, "_tournamentnotfound") : session(1, null));
                if (t != null) {
                    for (int place = 1; place <= Math.min(3, t.maxPlayers); place++) {
                        o.msg(2, new Wire.Out().i32(1, place).i64(2, (t.maxPlayers - place + 1) * 10L));
                    }
                }
                c.send(SVC, 38, o);
            }
            // 35 standings {1 id, 2 bool} -> 36 {1 Session, 2* RatingEntry {1 place, 2 userId, 3 nick, 4 points, 5 reward}}
            case 35 -> {
                Tour t = TOURS.get(m.num(1, -1));
                Wire.Out o = new Wire.Out().msg(1, t == null ? session(2, "_tournamentnotfound") : session(1, null));
                if (t != null) {
                    int place = 1;
                    for (Map.Entry<Long, String> e : t.members.entrySet()) {
                        o.msg(2, new Wire.Out().i32(1, place++).i64(2, e.getKey()).str(3, e.getValue()).i64(4, 0).i64(5, 0));
                    }
                }
                c.send(SVC, 36, o);
            }
            // 51 tickets {} -> 52 {1 Session, 2* ListEntry {1 ticket id, 2 UserInfo2 {1 kind id, 2 name}}}:
            // a registration holds the tournament's entry ticket (the client's TicketItem shows name and count)
            case 51 -> {
                Wire.Out o = new Wire.Out().msg(1, session(1, null));
                for (Tour t : TOURS.values()) {
                    if (c.user != null && t.members.containsKey(c.user.id)) {
                        o.msg(2, new Wire.Out().i64(1, t.id).msg(2, new Wire.Out().i32(1, (int) t.id).str(2, t.name)));
                    }
                }
                c.send(SVC, 52, o);
            }
            // 13 rebuy/add-on {1 id, 2 kind, 3 value} -> 14 {1 Session}: paid, so refused
            case 13 -> c.send(SVC, 14, new Wire.Out().msg(1, session(2, "_notpaid")));
            default -> { }
        }
    }

    /**
     * The list's filters (the client's TournamentFilterScreen): a FieldValue {1 name, 2 RequestValues {1 int, 2 long}}
     * named like a tournament attribute (feecash, members, feetype) keeps the tournaments whose attribute has that
     * value; an empty int field (Integer.MIN_VALUE, ComponentBinder.toDataValue) and other names keep all.
     */
    static boolean matches(Tour t, Wire.Msg m) {
        for (Wire.Field f : m.fields) {
            if (f.num() != 3) continue;
            Wire.Msg fv = f.m();
            Wire.Msg v = new Wire.Msg(fv.has(2) ? fv.bytes(2) : new byte[0]);
            long want = v.has(1) ? (int) v.num(1, 0) : v.num(2, 0);
            if (v.has(1) && want == Integer.MIN_VALUE) continue;
            Long have = switch (fv.str(1, "")) {
                case "feecash" -> t.buyIn;
                case "members" -> (long) t.maxPlayers;
                case "feetype" -> 1L;
                default -> null;
            };
            if (have != null && have != want) return false;
        }
        return true;
    }

    /** Kind 10 event: 1 type, 2 tournament id. */
    private static Wire.Out event(int type, Tour t) { return new Wire.Out().i32(1, type).i64(2, t.id); }

    /** Note: 1 kind (1 cash), 2 fromPlace, 4 amount; the buy-ins split 50/30/20 over three places. */
    private static List<Wire.Out> prizeTable(Tour t) {
        List<Wire.Out> notes = new ArrayList<>();
        long pool = t.buyIn * t.members.size();
        int[] share = {50, 30, 20};
        for (int i = 0; i < share.length && i < t.maxPlayers; i++) {
            notes.add(new Wire.Out().i32(1, 1).i32(2, i + 1).i64(4, pool * share[i] / 100));
        }
        return notes;
    }

    private static Wire.Out register(Server.Conn c, long id, boolean leave) {
        Tour t = TOURS.get(id);
        if (t == null) return session(2, "_tournamentnotfound");
        if (c.user == null) return session(2, "_notauthorized");
        if (leave) {
            if (t.tableId != 0) return session(2, "_tournamentstarted");
            if (t.members.remove(c.user.id) == null) return session(2, "_notregistered");
            c.user.chips += t.buyIn;
        } else {
            if (t.members.containsKey(c.user.id)) return session(2, "_alreadyregistered");
            if (t.members.size() >= t.maxPlayers || t.tableId != 0) return session(2, "_tournamentfull");
            // code 12: not enough money (the client's TournamentScreen.notifyItemChanged)
            if (c.user.chips < t.buyIn) return session(12, "_notenoughmoney");
            c.user.chips -= t.buyIn;
            t.members.put(c.user.id, c.user.nick);
        }
        int count = t.members.size();
        // kind 4 list update {1 type 4 (member count), 2 id, 5 count} to the list watchers
        Wire.Out update = new Wire.Out().i32(1, 4).i64(2, t.id).i32(5, count);
        for (Server.Conn l : new ArrayList<>(LIST_SUBSCRIBERS)) l.send(SVC, 4, update);
        // kind 10 events to the tournament's subscribers: 12 members amount {5 total, 6 active},
        // 13 member status {17 applyState, 21 userId}, 30 member show {15 Range} / 31 hide {21 userId}
        for (Server.Conn s : new ArrayList<>(t.subscribers)) {
            s.send(SVC, 10, event(12, t).i32(5, count).i32(6, count));
            s.send(SVC, 10, event(13, t).i32(17, leave ? 1 : 6).i64(21, c.user.id));
            s.send(SVC, 10, event(leave ? 31 : 30, t).msg(15, range(c.user.id, c.user.nick)).i64(21, c.user.id));
        }
        if (t.startAt == 0 && count == t.maxPlayers) start(t);
        return session(1, null);
    }

    /** Invitation: event 15 {20 Item2, 21 inviter's userId, 16 inviter's nick} to the invited user's connections. */
    private static Wire.Out invite(Server.Conn c, long id, long userId) {
        Tour t = TOURS.get(id);
        if (t == null) return session(2, "_tournamentnotfound");
        if (c.user == null) return session(2, "_notauthorized");
        List<Server.Conn> to = Server.connsOf(userId);
        if (to.isEmpty()) return session(2, "_usernotonline");
        for (Server.Conn s : to) s.send(SVC, 10, event(15, t).msg(20, item(t, s)).i64(21, c.user.id).str(16, c.user.nick));
        return session(1, null);
    }

    /** Starting stack of a sit-and-go player. */
    static final long STACK = 1500;

    /**
     * A full sit-and-go starts: a Game table seats its members, the subscribers get event 3 {3 status 5 started},
     * and each member event 14 {12 tableId} (the client's myTableId) and 13 {17 applyState 2 playing, 21 userId}.
     */
    static void start(Tour t) {
        Game.Table table = Game.addTable(t.name, t.maxPlayers, 10, 20);
        table.tourId = t.id;
        t.tableId = table.id;
        int place = 0;
        for (long userId : t.members.keySet()) {
            Game.Seat s = table.seats[place++];
            for (Server.User u : Server.USERS.values()) if (u.id == userId) s.user = u;
            List<Server.Conn> conns = Server.connsOf(userId);
            s.conn = conns.isEmpty() ? null : conns.get(0);
            s.stack = STACK;
        }
        for (Server.Conn s : new ArrayList<>(t.subscribers)) s.send(SVC, 10, event(3, t).i32(3, 5));
        for (long userId : t.members.keySet()) {
            for (Server.Conn s : Server.connsOf(userId)) {
                s.send(SVC, 10, event(14, t).i64(12, table.id));
                s.send(SVC, 10, event(13, t).i32(17, 2).i64(21, userId));
            }
        }
        Game.lobby(Game.event(table, 100).msg(6, Game.details(table)));
        Game.maybeStart(table);
    }

    /**
     * The table roster of a sit-and-go: 1 owner "TOURNAMENT", 3* options the client's SitAndGoScreen reads
     * (FieldValue 4 label, 5 hint): tab "sng", limit (1: blinds sb/bb, TableKeys), buyinIndex (the buy-in), blindtime (min), stake, payouts0..
     * (percent per place).
     */
    static Wire.Out roster(Game.Table table) {
        Tour t = TOURS.get(table.tourId);
        Wire.Out o = new Wire.Out().msg(1, param("gametype", "TOURNAMENT"))
                .msg(3, param("tab", "sng")).msg(3, param("limit", 1).str(4, "_limit").str(5, "No limit"))
                .msg(3, param("sb", table.sb)).msg(3, param("bb", table.bb))
                .msg(3, param("buyinIndex", (int) t.buyIn).str(4, "_buyin"))
                .msg(3, param("blindtime", 5).str(4, "_blindtimeshort")).msg(3, param("stake", (int) STACK));
        int[] share = {50, 30, 20};
        for (int i = 0; i < share.length && i < t.maxPlayers; i++) o.msg(3, param("payouts" + i, share[i]));
        return o;
    }

    static void onDisconnect(Server.Conn c) {
        LIST_SUBSCRIBERS.remove(c);
        for (Tour t : TOURS.values()) t.subscribers.remove(c);
    }
}
