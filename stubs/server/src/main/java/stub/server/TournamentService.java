// The stand-in game server (stubs/server): not part of the client program.
// Tournament service 14 [design; the client's TournamentService constructor uses the same id].
// Layouts are the client's (EventDecoder and the nested Item2, Range, Option, RatingEntry,
// Session, SyncBatch, ItemRecord, Entry, ParamInfo classes); their field numbers are written down
// there and repeated here.
package stub.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

final class TournamentService {
    private TournamentService() {}

    static final int SVC = 14;

    /** Game module id of Texas poker (the client's StatusMessage2 ids). */
    static final int MODULE = 11;

    /** A full sit-and-go starts this long after its registration closed (the client's start countdown). */
    static final long START_DELAY_MS = 5000;
    /** A sit-and-go with breaks pauses its table this often, for this long. */
    static final long BREAK_EVERY_MS = 180_000, BREAK_MS = 30_000;

    static final class Tour {
        final long id;
        final String name, description;
        final int type;          // client TournamentFilter.gameType: 2 scheduled (the _mtt tab), 1 sit-and-go
        final int maxPlayers;
        final long buyIn;
        final String cash;       // the money of the fee and the prizes: "chips" or "jm" (the client's fee tabs)
        final boolean jackpot;   // a sit-and-go of the _jackpot tab
        final long startAt;      // scheduled start (ms), 0 for a sit-and-go
        final Map<Long, String> members = new LinkedHashMap<>();   // userId -> nick
        final Map<Long, Integer> places = new LinkedHashMap<>();   // userId -> final place, as members leave
        final Map<Long, Long> prizes = new LinkedHashMap<>();      // userId -> prize won
        final Set<Server.Conn> subscribers = new HashSet<>();
        final Set<Server.Conn> prizeWatchers = new HashSet<>();   // subscribed to the prizes part (49, part 3)
        int status = 3;          // 3 registration, 4 registration finished, 5 started, 6 finished
        long tableId;            // the Game table a full sit-and-go plays at, 0 before it starts
        long nextBreak;          // when the running table pauses next (ms)

        Tour(long id, String name, String description, int type, int maxPlayers, long buyIn, String cash, boolean jackpot, long startAt) {
            this.id = id; this.name = name; this.description = description; this.type = type;
            this.maxPlayers = maxPlayers; this.buyIn = buyIn; this.cash = cash; this.jackpot = jackpot; this.startAt = startAt;
        }

        /** The next instance of a sit-and-go, open for registration once this one has started. */
        Tour again() { return new Tour(nextId++, name, description, type, maxPlayers, buyIn, cash, jackpot, startAt); }
    }

    static final Map<Long, Tour> TOURS = new LinkedHashMap<>();
    /** Finished tournaments: their places and prizes make the rating standings. */
    static final List<Tour> FINISHED = new ArrayList<>();
    /** Connections that asked for a list (kind 1); they get list updates of kind 4. */
    static final Set<Server.Conn> LIST_SUBSCRIBERS = new HashSet<>();
    static long nextId = 501;

    static void seed() {
        long now = System.currentTimeMillis();
        add(new Tour(nextId++, "Sit&Go 6", "Starts when six players have registered", 1, 6, 100, "chips", false, 0));
        add(new Tour(nextId++, "Sit&Go 9", "Starts when nine players have registered", 1, 9, 500, "chips", false, 0));
        add(new Tour(nextId++, "Evening Freeroll", "Scheduled tournament, no buy-in", 2, 100, 0, "chips", false, now + 3600_000L));
        add(new Tour(nextId++, "Heads-up Sit&Go", "Starts when two players have registered", 1, 2, 100, "chips", false, 0));
        add(new Tour(nextId++, "Jackpot Sit&Go", "Three players, the winner takes the jackpot", 1, 3, 200, "chips", true, 0));
        add(new Tour(nextId++, "JM Cup", "Scheduled tournament for JM", 2, 50, 1, "jm", false, now + 7200_000L));
    }

    private static void add(Tour t) { TOURS.put(t.id, t); }

    /** Session {1 code, 2 message}. */
    private static Wire.Out session(int code, String message) { return Wire.status(code, message); }

    /**
     * Item2: 1 id, 2 name, 3 description, 4 type, 5 gameType, 6 moduleId, 8 status (3 registration started, 4 finished,
     * 5 started, 6 finished), 9 startType (1 sit-and-go, 2 scheduled), 10 registration (1 open, 2 closed), 11 applyState
     * (the client's TournamentScreen.updateButtons: 1 may register, 6 registered, 2 playing, 7 out), 18 playerCount,
     * 19 activePlayers, 20 memberCount, 21 headerType (the game module), 28 startTimeout (ms),
     * 32 prizePool, 36* attributes FieldValue, 38* entries Range, 40* prizes Note, 44 myTableId.
     */
    static Wire.Out item(Tour t, Server.Conn c) {
        boolean registered = c.user != null && t.members.containsKey(c.user.id);
        boolean open = t.members.size() < t.maxPlayers && t.status == 3;
        boolean out = registered && (t.places.containsKey(c.user.id) || t.status == 6);
        int active = t.members.size() - t.places.size();
        Wire.Out o = new Wire.Out().i64(1, t.id).str(2, t.name).str(3, t.description)
                .i32(4, t.type).i32(5, t.type).i32(6, MODULE).i32(8, t.status).i32(9, t.startAt > 0 ? 2 : 1)
                .i32(10, open ? 1 : 2).i32(11, !registered ? 1 : out ? 7 : t.tableId != 0 ? 2 : 6)
                .i32(18, t.members.size()).i32(19, active).i32(20, t.members.size()).i32(21, MODULE)
                .i64(32, t.buyIn * t.members.size());
        if (t.startAt > 0) o.i64(28, Math.max(0, t.startAt - System.currentTimeMillis()));
        o.msg(36, param("feecashname", t.cash)).msg(36, param("prizecashname", t.cash))
                .msg(36, param("feetype", 1)).msg(36, param("feecash", (int) t.buyIn))
                .msg(36, param("members", t.maxPlayers));
        // scheduled tournaments count for the rating (TournamentHelper.getRatingTournamentId)
        if (t.startAt > 0) o.msg(36, param("starttime", t.startAt)).msg(36, param("ratingtournament", true));
        if (t.jackpot) o.msg(36, param("sngjackpottournament", true));
        // sit-and-gos pause (TournamentHelper.isBreak, "breakduration" in minutes)
        else if (t.startAt == 0) o.msg(36, param("break", 1)).msg(36, param("breakduration", (int) (BREAK_MS / 60_000)));
        for (Map.Entry<Long, String> m : t.members.entrySet()) o.msg(38, range(m.getKey(), m.getValue()));
        for (Wire.Out note : prizeTable(t)) o.msg(40, note);
        if (registered && !out && t.tableId != 0) o.i64(44, t.tableId);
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
            // 5 the list's filter parameters {1 game id, 2 module id} -> 6 {1 Session, 2* Entry}
            case 5 -> c.send(SVC, 6, filters());
            // 3 ping (the client's unsubscribeAll: the list's updates end): no reply; a tournament's own subscription
            // ends with its last reference (47)
            case 3 -> LIST_SUBSCRIBERS.remove(c);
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
                } else if (part == 2) {
                    Game.Table table = Game.TABLES.get(t.tableId);
                    if (table != null) c.send(SVC, 10, event(20, t).i64(12, table.id).msg(13, table(table)));
                } else if (part == 3) {
                    t.prizeWatchers.add(c);
                    c.send(SVC, 10, prizes(t));
                }
            }
            // 50 unsubscribe from a part {1 id, 2 part}: only the prizes' watchers are kept
            case 50 -> {
                Tour t = TOURS.get(m.num(1, -1));
                if (t != null && m.num(2, 0) == 3) t.prizeWatchers.remove(c);
            }
            // 11 registration {1 id, 2 userId, 3 kind (5 register, 3 unregister, 4 invite userId)} -> 12 {1 Session}
            case 11 -> c.send(SVC, 12, new Wire.Out().msg(1, m.num(3, 5) == 4 ? invite(c, m.num(1, -1), m.num(2, -1))
                    : register(c, m.num(1, -1), m.num(3, 5) == 3)));
            // 27 invitation answer {1 id, 2 inviter's userId, 3 declined (the client's InviteDialogCallback:
            // false for "_yes"), 4 decline reason} -> 28 {1 Session}; an accepted invitation registers, and the
            // inviter hears the answer: event 16 accepted / 17 declined {21 the invited user, 8 the reason}
            case 27 -> {
                Tour t = TOURS.get(m.num(1, -1));
                boolean accepted = m.num(3, 1) == 0;
                Wire.Out answer = t == null ? session(2, "_tournamentnotfound") : accepted ? register(c, t.id, false) : session(1, null);
                c.send(SVC, 28, new Wire.Out().msg(1, answer));
                if (t != null && c.user != null) {
                    Wire.Out ev = event(accepted ? 16 : 17, t).i64(21, c.user.id);
                    if (!accepted && m.has(4)) ev.str(8, m.str(4, ""));
                    toMember(m.num(2, -1), ev);
                }
            }
            // 37 rating points {1 id} -> 38 {1 Session, 2* Option {1 place, 2 points}}
            case 37 -> {
                Tour t = TOURS.get(m.num(1, -1));
                Wire.Out o = new Wire.Out().msg(1, t == null ? session(2, "_tournamentnotfound") : session(1, null));
                if (t != null) {
                    long[] points = points(t);
                    for (int place = 1; place < points.length; place++) o.msg(2, new Wire.Out().i32(1, place).i64(2, points[place]));
                }
                c.send(SVC, 38, o);
            }
            // 35 standings {1 id, 2 bool} -> 36 {1 Session, 2* RatingEntry {1 place, 2 userId, 3 nick, 4 points, 5 reward}}:
            // every finished tournament gives its players the rating tournament's points for their places, and their prizes
            case 35 -> {
                Tour t = TOURS.get(m.num(1, -1));
                Wire.Out o = new Wire.Out().msg(1, t == null ? session(2, "_tournamentnotfound") : session(1, null));
                if (t != null) for (Wire.Out entry : standings(points(t))) o.msg(2, entry);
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

    /**
     * 6 {1 Session, 2* Entry {1 ParamInfo}}: choice lists (ParamInfo {1 name, 2 dataType 2 int, 3 controlType 1 list,
     * 4 value, 5* options, 6* choices (their labels), 7 enabled, 13 caption}) of the buy-ins and the places of the listed
     * tournaments, each led by "all" (Integer.MIN_VALUE, which keeps every tournament).
     */
    static Wire.Out filters() {
        Set<Integer> fees = new TreeSet<>(), places = new TreeSet<>();
        for (Tour t : TOURS.values()) { fees.add((int) t.buyIn); places.add(t.maxPlayers); }
        return new Wire.Out().msg(1, session(1, null)).msg(2, new Wire.Out().msg(1, choice("feecash", "_buyin", fees)))
                .msg(2, new Wire.Out().msg(1, choice("members", "_players", places)));
    }

    private static Wire.Out choice(String name, String caption, Set<Integer> values) {
        Wire.Out p = new Wire.Out().str(1, name).i32(2, 2).i32(3, 1).msg(4, new Wire.Out().i32(1, Integer.MIN_VALUE))
                .msg(5, new Wire.Out().i32(1, Integer.MIN_VALUE)).str(6, "all");
        for (int v : values) p.msg(5, new Wire.Out().i32(1, v)).str(6, String.valueOf(v));
        return p.bool(7, true).str(13, caption);
    }

    /** Kind 10 event: 1 type, 2 tournament id. */
    private static Wire.Out event(int type, Tour t) { return new Wire.Out().i32(1, type).i64(2, t.id); }

    /** Kind 4 list update {1 type (1 created {3 Item2}, 2 destroyed, 3 running {4 status}, 4 member count {5 count}), 2 id}. */
    private static void listUpdate(Tour t, int type, int value) {
        for (Server.Conn l : new ArrayList<>(LIST_SUBSCRIBERS)) {
            Wire.Out o = new Wire.Out().i32(1, type).i64(2, t.id);
            if (type == 1) o.msg(3, item(t, l));
            if (type == 3) o.i32(4, value);
            if (type == 4) o.i32(5, value);
            l.send(SVC, 4, o);
        }
    }

    /** Kind 10 to the tournament's subscribers and its members' programs, once each. */
    private static void toSubscribers(Tour t, Wire.Out ev) {
        Set<Server.Conn> to = new java.util.LinkedHashSet<>(t.subscribers);
        for (long userId : t.members.keySet()) to.addAll(Server.connsOf(userId));
        for (Server.Conn s : to) s.send(SVC, 10, ev);
    }

    private static void toMember(long userId, Wire.Out ev) {
        for (Server.Conn s : Server.connsOf(userId)) s.send(SVC, 10, ev);
    }

    /** Event 40 {11* Note}: the prize table. */
    private static Wire.Out prizes(Tour t) {
        Wire.Out o = event(40, t);
        for (Wire.Out note : prizeTable(t)) o.msg(11, note);
        return o;
    }

    /** The prize shares (percent) of the places paid: one place heads-up, two up to five players, else three. */
    private static int[] shares(Tour t) {
        return t.maxPlayers <= 2 ? new int[] {100} : t.maxPlayers <= 5 ? new int[] {70, 30} : new int[] {50, 30, 20};
    }

    /** Note: 1 kind (1 cash), 2 fromPlace, 4 amount: the buy-ins split by the shares. */
    private static List<Wire.Out> prizeTable(Tour t) {
        List<Wire.Out> notes = new ArrayList<>();
        long pool = t.buyIn * t.members.size();
        int[] share = shares(t);
        for (int i = 0; i < share.length; i++) notes.add(new Wire.Out().i32(1, 1).i32(2, i + 1).i64(4, pool * share[i] / 100));
        return notes;
    }

    /** The rating points of a tournament by place (index 0 unused): 10 per player beaten, for the first three places. */
    private static long[] points(Tour t) {
        long[] points = new long[Math.min(3, t.maxPlayers) + 1];
        for (int place = 1; place < points.length; place++) points[place] = (t.maxPlayers - place + 1) * 10L;
        return points;
    }

    /**
     * RatingEntry {1 place, 2 userId, 3 nick, 4 points, 5 reward} of everyone placed in a finished tournament, most points
     * first; the reward is the JM won (the client's column "JM"), chip prizes are not counted in it.
     */
    private static List<Wire.Out> standings(long[] points) {
        Map<Long, long[]> sums = new LinkedHashMap<>();   // userId -> {points, JM reward}
        Map<Long, String> nicks = new LinkedHashMap<>();
        for (Tour f : FINISHED) {
            for (Map.Entry<Long, Integer> p : f.places.entrySet()) {
                long[] sum = sums.computeIfAbsent(p.getKey(), k -> new long[2]);
                if (p.getValue() < points.length) sum[0] += points[p.getValue()];
                if ("jm".equals(f.cash)) sum[1] += f.prizes.getOrDefault(p.getKey(), 0L);
                nicks.put(p.getKey(), f.members.get(p.getKey()));
            }
        }
        List<Long> order = new ArrayList<>(sums.keySet());
        order.sort((a, b) -> sums.get(a)[0] != sums.get(b)[0] ? Long.compare(sums.get(b)[0], sums.get(a)[0]) : Long.compare(sums.get(b)[1], sums.get(a)[1]));
        List<Wire.Out> entries = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            long id = order.get(i);
            entries.add(new Wire.Out().i32(1, i + 1).i64(2, id).str(3, nicks.get(id)).i64(4, sums.get(id)[0]).i64(5, sums.get(id)[1]));
        }
        return entries;
    }

    private static Wire.Out register(Server.Conn c, long id, boolean leave) {
        Tour t = TOURS.get(id);
        if (t == null) return session(2, "_tournamentnotfound");
        if (c.user == null) return session(2, "_notauthorized");
        boolean jm = "jm".equals(t.cash);
        if (leave) {
            if (t.status != 3) return session(2, "_tournamentstarted");
            if (t.members.remove(c.user.id) == null) return session(2, "_notregistered");
            if (jm) c.user.jm += t.buyIn; else c.user.chips += t.buyIn;
        } else {
            if (t.members.containsKey(c.user.id)) return session(2, "_alreadyregistered");
            if (t.members.size() >= t.maxPlayers || t.status != 3) return session(2, "_tournamentfull");
            // code 12: not enough money (the client's TournamentScreen.notifyItemChanged)
            if ((jm ? c.user.jm : c.user.chips) < t.buyIn) return session(12, "_notenoughmoney");
            if (jm) c.user.jm -= t.buyIn; else c.user.chips -= t.buyIn;
            t.members.put(c.user.id, c.user.nick);
        }
        PaymentService.balance(c.user);
        int count = t.members.size();
        listUpdate(t, 4, count);
        // kind 10 events to the tournament's subscribers: 12 members amount {5 total, 6 active},
        // 13 member status {17 applyState, 21 userId}, 30 member show {15 Range} / 31 hide {21 userId}
        toSubscribers(t, event(12, t).i32(5, count).i32(6, count));
        toSubscribers(t, event(13, t).i32(17, leave ? 1 : 6).i64(21, c.user.id));
        toSubscribers(t, event(leave ? 31 : 30, t).msg(15, range(c.user.id, c.user.nick)).i64(21, c.user.id));
        // the pool changed: 40 the prize table to those who watch the prizes
        Wire.Out pool = prizes(t);
        for (Server.Conn s : t.prizeWatchers) s.send(SVC, 10, pool);
        if (t.startAt == 0 && count == t.maxPlayers) full(t);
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
     * A sit-and-go is full: its registration finishes (event 3 {3 status 4, 9 the start in ms}, the subscribers' start
     * countdown), the next instance opens for registration (list update 1) and the table starts a moment later.
     */
    static void full(Tour t) {
        t.status = 4;
        toSubscribers(t, event(3, t).i32(3, 4).i64(9, START_DELAY_MS));
        Tour next = t.again();
        add(next);
        listUpdate(next, 1, 0);
        Server.TIMER.schedule(() -> { synchronized (Server.LOCK) { start(t); } }, START_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * The sit-and-go starts: a Game table seats its members; the subscribers get event 3 {3 status 5 started} and the
     * table (event 20 {12 tableId, 13 SyncBatch}), the list its running status (update 3); each member's program
     * gets the table opened (game 20 and the sit reply 24, as Game.enter), event 14 {12 tableId} (the client's myTableId
     * and its table's instance), 13 {17 applyState 2 playing, 21 userId} and a notice (event 11 {8 text, 9 ms shown,
     * 10 as a dialog}); with breaks, the next one is announced (event 19 {9 ms until it}).
     */
    static void start(Tour t) {
        Game.Table table = Game.addTable(t.name, t.maxPlayers, 10, 20);
        table.tourId = t.id;
        t.tableId = table.id;
        t.status = 5;
        int place = 0;
        for (long userId : t.members.keySet()) {
            Game.Seat s = table.seats[place++];
            s.user = ProfileService.userById(userId);
            List<Server.Conn> conns = Server.connsOf(userId);
            s.conn = conns.isEmpty() ? null : conns.get(0);
            s.stack = STACK;
        }
        toSubscribers(t, event(3, t).i32(3, 5));
        toSubscribers(t, event(20, t).i64(12, table.id).msg(13, table(table)));
        listUpdate(t, 3, 1);
        for (long userId : t.members.keySet()) {
            // the buy-in at a Sit&Go's table (event 34 {4 place}): the client's SitAndGoScreen, whose confirm sends the stake (45)
            for (Server.Conn c : Server.connsOf(userId)) { Game.enter(c, table); c.send(Game.SVC, 5, Game.event(table, 34).i32(4, table.seatOf(c))); }
            toMember(userId, event(14, t).i64(12, table.id));
            toMember(userId, event(13, t).i32(17, 2).i64(21, userId));
            toMember(userId, event(11, t).str(8, "\"" + t.name + "\" has started").i64(9, 5000).bool(10, true));
        }
        if (!t.jackpot) scheduleBreak(t, table);
        Game.lobby(table, Game.event(table, 100).msg(6, Game.details(table)));
        Game.maybeStart(table);
    }

    /** The next break: announced now (event 19), waited for at its time (event 50) while a hand runs. */
    private static void scheduleBreak(Tour t, Game.Table table) {
        t.nextBreak = System.currentTimeMillis() + BREAK_EVERY_MS;
        toSubscribers(t, event(19, t).i64(9, BREAK_EVERY_MS));
        Server.TIMER.schedule(() -> {
            synchronized (Server.LOCK) {
                if (t.status == 5 && table.hand != null) toSubscribers(t, event(50, t).i64(9, BREAK_MS));
            }
        }, BREAK_EVERY_MS, TimeUnit.MILLISECONDS);
    }

    /** A sit-and-go table's hand (its match) starts: event 22 {12 tableId, 14 players at the table (the client's table seats)}. */
    static void handStarted(Game.Table table) {
        Tour t = TOURS.get(table.tourId);
        if (t != null) toSubscribers(t, event(22, t).i64(12, table.id).i64(14, table.seated()));
    }

    /**
     * A sit-and-go table's hand ended (Game.endHand, before it frees the places of those without chips): those are out,
     * placed after everyone still playing (a member out while others play waits for the finish: event 3 {3 status 8});
     * the last one left wins. Otherwise the match is over (event 23 {12 tableId, 14 players}), the table's stacks go out
     * (event 24), and a break due starts (event 18 {9 its length}): the table waits (Game's "starting") until it ends
     * (event 19).
     */
    static void handEnded(Game.Table table) {
        Tour t = TOURS.get(table.tourId);
        if (t == null || t.status != 5) return;
        List<Game.Seat> left = new ArrayList<>(), out = new ArrayList<>();
        for (Game.Seat s : table.seats) if (s.user != null) (s.stack > 0 ? left : out).add(s);
        for (int i = 0; i < out.size(); i++) {
            t.places.put(out.get(i).user.id, left.size() + out.size() - i);
            if (left.size() > 1) toMember(out.get(i).user.id, event(3, t).i32(3, 8));
        }
        if (left.size() <= 1) {
            if (left.size() == 1) t.places.put(left.get(0).user.id, 1);
            finish(t, table);
            return;
        }
        toSubscribers(t, event(23, t).i64(12, table.id).i64(14, left.size()));
        toSubscribers(t, event(24, t).i64(12, table.id).msg(13, table(table)));
        if (!t.jackpot && System.currentTimeMillis() >= t.nextBreak) {
            table.starting = true;
            toSubscribers(t, event(18, t).i64(9, BREAK_MS));
            Server.TIMER.schedule(() -> {
                synchronized (Server.LOCK) {
                    table.starting = false;
                    scheduleBreak(t, table);
                    Game.maybeStart(table);
                }
            }, BREAK_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The sit-and-go is over: the places paid get their prizes (in the tournament's money) and every member its result
     * (event 55 {15 Range {14 result {1 type 1, 2 rank, 3 prize}}}); the subscribers get event 3 {3 status 6} and the
     * table's end (event 21 {12 tableId}), the list its removal (update 2); the table closes a moment later.
     */
    static void finish(Tour t, Game.Table table) {
        t.status = 6;
        long pool = t.buyIn * t.members.size();
        int[] share = shares(t);
        for (Map.Entry<Long, Integer> p : t.places.entrySet()) {
            long prize = p.getValue() <= share.length ? pool * share[p.getValue() - 1] / 100 : 0;
            t.prizes.put(p.getKey(), prize);
            Server.User u = ProfileService.userById(p.getKey());
            if (u != null) { if ("jm".equals(t.cash)) u.jm += prize; else u.chips += prize; PaymentService.balance(u); }
            toMember(p.getKey(), event(55, t).msg(15, range(p.getKey(), t.members.get(p.getKey()))
                    .msg(14, new Wire.Out().i32(1, 1).i32(2, p.getValue()).i64(3, prize))));
        }
        toSubscribers(t, event(3, t).i32(3, 6));
        toSubscribers(t, event(21, t).i64(12, table.id));
        listUpdate(t, 2, 0);
        TOURS.remove(t.id);
        FINISHED.add(t);
        Server.TIMER.schedule(() -> {
            synchronized (Server.LOCK) {
                Game.broadcast(table, Game.event(table, 2));
                Game.TABLES.remove(table.id);
                Game.lobby(table, Game.event(table, 101));
            }
        }, 5, TimeUnit.SECONDS);
    }

    /**
     * SyncBatch, a tournament table: 1 id, 2 title, 4 a hand runs, 5 places, 8* ItemRecord {1 nick, 2 place, 3 stack,
     * 4 time} of its players.
     */
    static Wire.Out table(Game.Table table) {
        Wire.Out o = new Wire.Out().i64(1, table.id).str(2, table.title).bool(4, table.hand != null).i32(5, table.max);
        for (int i = 0; i < table.max; i++) {
            Game.Seat s = table.seats[i];
            if (s.user != null) o.msg(8, new Wire.Out().str(1, s.user.nick).i32(2, i).i64(3, s.stack).i64(4, System.currentTimeMillis()));
        }
        return o;
    }

    /**
     * The table roster of a sit-and-go: 1 owner "TOURNAMENT", 3* options the client's SitAndGoScreen reads
     * (FieldValue 4 label, 5 hint): tab "sng", limit (1: blinds sb/bb, TableKeys), buyinIndex (the buy-in), blindtime (min), payouts0..
     * (percent per place); 4* the stake (its confirm's buy-in: GameParams.getIntOption reads the guests).
     */
    static Wire.Out roster(Game.Table table) {
        Tour t = TOURS.get(table.tourId);
        if (t == null) for (Tour f : FINISHED) if (f.id == table.tourId) t = f;
        Wire.Out o = new Wire.Out().msg(1, param("gametype", "TOURNAMENT"))
                .msg(3, param("tab", "sng")).msg(3, param("limit", 1).str(4, "_limit").str(5, "No limit"))
                .msg(3, param("sb", table.sb)).msg(3, param("bb", table.bb))
                .msg(3, param("buyinIndex", (int) t.buyIn).str(4, "_buyin"))
                .msg(3, param("blindtime", 5).str(4, "_blindtimeshort")).msg(4, param("stake", (int) STACK));
        int[] share = shares(t);
        for (int i = 0; i < share.length; i++) o.msg(3, param("payouts" + i, share[i]));
        return o;
    }

    static void onDisconnect(Server.Conn c) {
        LIST_SUBSCRIBERS.remove(c);
        for (Tour t : TOURS.values()) { t.subscribers.remove(c); t.prizeWatchers.remove(c); }
    }
}
