// The stand-in game server (stubs/server): not part of the client program.
// Game service 2: lobby (table list), entering and sitting at tables, and Texas Hold'em hands.
// Replies follow the layouts the client's MessageCodec and TexasPokerTable read.
package stub.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class Game {
    private Game() {}

    static final int SVC = Server.SVC_GAME;
    /** Time a player has to act before the server acts for him (check, else fold). */
    static final long MOVE_MS = 20000;
    static final SecureRandom RANDOM = new SecureRandom();

    static final class Seat {
        Server.User user;
        Server.Conn conn;
        long stack;
        long pending;   // money added during a hand, put on the stack when it ends
        boolean sittingOut;
        boolean autoMuck, autoBuyin;   // the player's table options (frame 47)
    }

    static final class Table {
        final long id;
        String title;
        final int max;
        final long sb, bb;
        final Seat[] seats;
        final Set<Server.Conn> watchers = new LinkedHashSet<>();
        Hand hand;
        int button = -1;
        boolean starting;
        String owner = "admin";
        long ownerId;
        String password = "";   // a created table's: the other players enter it once (table event 36, option 47)
        final Set<Long> admitted = new LinkedHashSet<>();
        long tourId;   // the Sit&Go tournament (TournamentService) the table was opened for, else 0
        String money = "chips";   // the roster's "gamemoney": "command" at a team games' table
        int matches;   // a match table's games to win (roster "matches"), else 0
        final Map<Server.User, Integer> points = new LinkedHashMap<>();   // the games each player won in the match going on

        Table(long id, String title, int max, long sb, long bb) {
            this.id = id; this.title = title; this.max = max; this.sb = sb; this.bb = bb;
            seats = new Seat[max];
            for (int i = 0; i < max; i++) seats[i] = new Seat();
        }
        long minBuy() { return bb * 20; }
        long maxBuy() { return bb * 100; }
        int seated() { int n = 0; for (Seat s : seats) if (s.user != null) n++; return n; }
        int seatOf(Server.Conn c) {
            if (c.user == null) return -1;
            for (int i = 0; i < max; i++) if (seats[i].user != null && seats[i].user.id == c.user.id) return i;
            return -1;
        }
    }

    static final class Hand {
        long id;
        final List<Integer> deck = new ArrayList<>();
        int[][] hole;
        final List<Integer> board = new ArrayList<>();
        long[] bet, contrib, start;   // start: the stacks the hand began with
        boolean[] in, folded, allIn, acted;
        long curBet, minRaise;
        int toAct = -1, street, moveCount, bbSeat;
        ScheduledFuture<?> timeout;
        // the showdown (street 4): the live seats in showing order, the next to show, what each wins
        List<Integer> order;
        int shown;
        long[] won;
        boolean prevShown;
    }

    /** A user's hand statistics, counted from the hands dealt here (the rating service's RatingData 6-10 and 15, and its reliability). */
    static final class Stats { int played, won, flops, turns, rivers, left; long best = -1; String bestHand; }
    static final Map<Long, Stats> STATS = new LinkedHashMap<>();
    static Stats stats(Seat s) { return STATS.computeIfAbsent(s.user.id, k -> new Stats()); }

    static final Map<Long, Table> TABLES = new LinkedHashMap<>();
    /** The table-list subscribers, each with its list request (9). */
    static final Map<Server.Conn, Wire.Msg> SUBSCRIBERS = new LinkedHashMap<>();
    static long nextTableId = 1, nextHandId = 1;
    /** Invitations not answered yet: inviteId -> table, and -> the inviter. */
    static final Map<Integer, Table> INVITES = new LinkedHashMap<>();
    static final Map<Integer, Server.Conn> INVITERS = new LinkedHashMap<>();
    static int nextInviteId = 1;
    static int listVersion = 1;

    /** The seeded cash tables. */
    static void seed() {
        addTable("Table 10/20", 6, 10, 20);
        addTable("Table 25/50", 6, 25, 50);
        addTable("Heads-up 50/100", 2, 50, 100);
    }

    static Table addTable(String title, int max, long sb, long bb) {
        Table t = new Table(nextTableId++, title, max, sb, bb);
        TABLES.put(t.id, t);
        return t;
    }

    // ---- layouts -------------------------------------------------------------------------

    /** Account {1 userId, 2 name, 4 rank}. */
    static Wire.Out account(Server.User u) {
        return new Wire.Out().i64(1, u.id).str(2, u.nick).i32(4, 0);
    }

    /** FieldValue [design] {1 name, 2 RequestValues{1 int, 2 long, 3 string, 4 bool}, 3 type}. */
    static Wire.Out fieldInt(String name, int v) {
        return new Wire.Out().str(1, name).msg(2, new Wire.Out().i32(1, v)).i32(3, 2);
    }
    static Wire.Out fieldLong(String name, long v) {
        return new Wire.Out().str(1, name).msg(2, new Wire.Out().i64(2, v)).i32(3, 1);
    }
    static Wire.Out fieldStr(String name, String v) {
        return new Wire.Out().str(1, name).msg(2, new Wire.Out().str(3, v)).i32(3, 3);
    }

    /**
     * TeamRoster {1 owner, 2* members, 3* reserves, 4* guests}: game type, move time, the blinds (reserves, long: the
     * client's GameParams.getOptionValue casts them to Long) and the blinds type, stake and buy-ins.
     */
    static Wire.Out roster(Table t) {
        // a Sit&Go's table: TOURNAMENT, and 3* options as the client's SitAndGoScreen reads them (tab "sng")
        if (t.tourId != 0) return TournamentService.roster(t)
                .msg(2, fieldLong("movetime", MOVE_MS))
                .msg(4, fieldStr("gamemoney", "chips"))
                .msg(4, fieldInt("sb", (int) t.sb))
                .msg(4, fieldInt("bb", (int) t.bb));
        Wire.Out o = new Wire.Out()
                .msg(1, fieldStr("gametype", "CASH"))
                .msg(2, fieldLong("movetime", MOVE_MS))
                .msg(3, fieldLong("sb", t.sb))
                .msg(3, fieldLong("bb", t.bb))
                // the client's table list shows a table under the tab of its "blindstype" (PokerMain.createBlindsSettings)
                .msg(3, fieldStr("blindstype", blindsType(t)))
                .msg(4, fieldStr("gamemoney", t.money))
                .msg(4, fieldInt("stake", (int) t.bb))
                .msg(4, fieldInt("minbuyin", (int) t.minBuy()))
                .msg(4, fieldInt("maxbuyin", (int) t.maxBuy()))
                .msg(2, fieldStr("access", t.password.isEmpty() ? "public" : "protected"));
        // a match table's games to win: 2* as the client's GameParams.getMatches reads it
        return t.matches > 0 ? o.msg(2, fieldInt("matches", t.matches)) : o;
    }

    static String blindsType(Table t) { return t.bb <= 20 ? "fish" : t.bb <= 100 ? "regular" : "master"; }

    /** The game kind of the tables: the one the client asks for (its AppConfig.fontSize). */
    static final int GAME_KIND = 11;
    /** Its name: the client's friend games list shows it in its "game" column. */
    static final String GAME_NAME = "Texas Hold'em";

    /**
     * TournamentDetails (the table descriptor): 1 id, 2 title, 4 roster, 5 max, 6 free places (the client's minPlayers: the
     * list's filters and "seated/max" read it, a sit-down lowers it), 7 open, 8* seats, 12 game kind, 13 seated,
     * 14 the game's name, 17* entrants ("tournamentid"), 23 owner, 27 ownerId.
     */
    static Wire.Out details(Table t) {
        Wire.Out o = new Wire.Out().i64(1, t.id).str(2, t.title).msg(4, roster(t))
                .i32(5, t.max).i32(6, t.max - t.seated()).bool(7, true);
        for (int i = 0; i < t.max; i++) {
            Seat s = t.seats[i];
            // seat = ProfileInfo {1 place, 2 Account, 3 sittingOut}, one per place: the client makes a place of each
            Wire.Out p = new Wire.Out().i32(1, i);
            o.msg(8, s.user != null ? p.msg(2, account(s.user)).bool(3, s.sittingOut) : p);
        }
        if (t.tourId != 0) o.msg(17, fieldLong("tournamentid", t.tourId));
        return o.i32(12, GAME_KIND).i32(13, t.seated()).str(14, GAME_NAME).str(23, t.owner).i64(27, t.ownerId);
    }

    /**
     * Metadata (client app.ui.Metadata): {1* SessionState {1 Account, 2 place, 3 PlayerStats bytes},
     * 2 hand state, 3 previous state, 4 sessionId}; the server sends the seats and, in a hand, the hand state and its id (4: the
     * client's partyId of a table it enters). PlayerStats
     * (client app.ui.PlayerStats): 1 placeNum, 2 state (1 playing, 5 sitting out), 3 cash (stack),
     * 4 bet, 5* card, 6 cardsOpened, 7 cardsFolded, 8 button, 14 askBB, 15 beginPartyCash,
     * 16 canPostMissedBlinds, 17 timeOuted; the viewer's own seat also carries 13 autoMuck (the client takes it as
     * the table's and offers muck or show without it).
     */
    static Wire.Out metadata(Table t, Server.Conn viewer) {
        Wire.Out o = new Wire.Out();
        for (int i = 0; i < t.max; i++) {
            Seat s = t.seats[i];
            if (s.user == null) continue;
            Hand hd = t.hand;
            Wire.Out stats = new Wire.Out().i32(1, i).i32(2, ready(s) ? 1 : 5).i64(3, s.stack).i64(4, hd != null ? hd.bet[i] : 0)
                    .bool(6, false).bool(7, hd != null && hd.folded[i]).i32(8, i == t.button ? 1 : 0).bool(14, false)
                    .i64(15, s.stack).bool(16, false).bool(17, false);
            if (s.conn == viewer) {   // the viewer's own cards, as dealt (event 6)
                stats.bool(13, s.autoMuck);
                if (hd != null && hd.hole[i] != null) for (int c : hd.hole[i]) stats.msg(5, card(c));
            }
            o.msg(1, new Wire.Out().msg(1, account(s.user)).i32(2, i).bytes(3, stats.toBytes()));
        }
        // hand state (client app.ui.ScheduleResponse, required by TexasPokerTable.restoreState): 2 status (0 between
        // hands and in a new hand before its cards, else the street's as the client's MoveHandler sets it: 5 preflop,
        // 7 flop, 9 turn, 14 river, 15 the showdown's muck or show), the stakes (the client's BetManager reads them):
        // 3 big blind, 4 small blind, 5 and 6 the
        // least raise of the later and the first streets (here the big blind on each), 7 the button (every
        // betting round after the first starts after it: client MoveHandler.startBetting; it is drawn as the
        // dealer) and 8 the player to move, both as indexes among the seats above, 12 and 13 the least raise,
        // 16* winnings (the rake given back: none here), one per seat above, 18 the time of a turn in the showdown
        // (the client's timer span in status 15; elsewhere it takes the move time). It goes out between
        // hands too (the client keeps no game without it and draws the seats from it): then 7 and 8 are -1 (none).
        Hand hd = t.hand;
        Wire.Out h = new Wire.Out().i32(2, hd == null || hd.hole[hd.bbSeat] == null ? 0 : new int[] {5, 7, 9, 14, 15}[hd.street])
                .i64(3, t.bb).i64(4, t.sb).i64(5, t.bb).i64(6, t.bb)
                .i32(7, hd != null ? index(t, t.button) : -1).i32(8, hd != null && hd.toAct >= 0 ? index(t, hd.toAct) : -1)
                .i64(12, hd != null ? hd.minRaise : 0).i64(13, hd != null ? hd.minRaise : 0).i64(18, MOVE_MS);
        for (int i = 0; i < t.seated(); i++) h.i64(16, 0);
        if (hd != null) for (int c : hd.board) h.msg(10, card(c));   // 10* the board
        // 11 the pot of the streets already played (client Ranking: 1 closed, 2* place numbers, 3* their chips in it)
        Wire.Out pot = new Wire.Out().bool(1, false);
        boolean chips = false;
        if (hd != null) for (int i = 0; i < t.max; i++) {
            if (hd.contrib[i] > hd.bet[i]) { pot.i32(2, i).i64(3, hd.contrib[i] - hd.bet[i]); chips = true; }
        }
        if (chips) h.msg(11, pot);
        // 14* the places still to act on the preflop (the client's BetManager.pending): the big blind, before his option
        if (hd != null && hd.street == 0 && hd.hole[hd.bbSeat] != null && !hd.acted[hd.bbSeat]) h.i32(14, index(t, hd.bbSeat));
        o.bytes(2, h.toBytes());
        if (hd != null) o.i64(4, hd.id);
        return o;
    }

    /**
     * Table event 11 {8 Metadata}: the seats between hands. The client empties its places at the party's end (event 14)
     * and fills them from a Metadata only (client PokerTable case 11, TexasPokerTable.onEventHandled); its players list
     * counts a name as a player only while the place holds one (PokerTable.isPlayerAtTable).
     */
    static void seats(Table t) {
        for (Server.Conn c : t.watchers) c.send(SVC, 5, event(t, 11).msg(8, metadata(t, c)));
    }

    /** The index of a place among the seated places (the client's players are the seats of the metadata). */
    static int index(Table t, int place) {
        int n = 0;
        for (int i = 0; i < place; i++) if (t.seats[i].user != null) n++;
        return n;
    }

    /** Table event (kind 5): 1 type, 2 tableId, then the caller's fields. */
    static Wire.Out event(Table t, int type) {
        return new Wire.Out().i32(1, type).i64(2, t.id);
    }

    static void broadcast(Table t, Wire.Out ev) {
        for (Server.Conn c : t.watchers) c.send(SVC, 5, ev);
    }

    /** Card {1 suit 0-3, 2 value 2-14}: the client builds PlayingCard.create(field1, field2). */
    static Wire.Out card(int c) {
        return new Wire.Out().i32(1, c / 13).i32(2, c % 13 + 2);
    }

    /** Poker event {1 type, 3 action, 4 amount, 5* card, 7 moveCount}, sent as table event 27 (4 place, 14 data, 15 hand). */
    static Wire.Out pokerEvent(Table t, int place, Wire.Out data) {
        // board and round events name no player: they carry the button's place
        Wire.Out ev = event(t, 27).i32(4, place >= 0 ? place : Math.max(t.button, 0)).bytes(14, data.toBytes());
        if (t.hand != null) ev.i64(15, t.hand.id);
        return ev;
    }

    static void poker(Table t, int place, Wire.Out data) { broadcast(t, pokerEvent(t, place, data)); }

    static Wire.Out ok() { return Wire.ok(); }

    /**
     * Lobby events to the table-list subscribers, as table events (kind 5): 100 a table created {6 TournamentDetails},
     * 101 destroyed, 102 a place taken, 103 a place freed {4 place}; the list itself (10) goes out once, on request 9.
     * Each subscriber is told only of the tables its request matches.
     */
    static void lobby(Table t, Wire.Out ev) {
        listVersion++;
        for (Map.Entry<Server.Conn, Wire.Msg> e : SUBSCRIBERS.entrySet()) if (matches(e.getValue(), t)) e.getKey().send(SVC, 5, ev);
    }

    /**
     * 9 {1 gameKind, 3* FieldValue, 4, 5} -> 10: the tables that match the request's money (chips, team games' "command"), game type,
     * blinds tab and the filter screen's places (-1: any).
     */
    static Wire.Out tableList(Wire.Msg m) {
        Wire.Out o = new Wire.Out().msg(1, ok()).i32(2, listVersion);
        for (Table t : TABLES.values()) if (matches(m, t)) o.msg(3, details(t));
        return o;
    }

    static boolean matches(Wire.Msg m, Table t) {
        Map<String, Wire.Msg> p = rosterParams(fields(m, 3));
        long places = p.containsKey("maxplayers") ? p.get("maxplayers").num(1, -1) : -1;
        return is(p, "gamemoney", t.money) && is(p, "gametype", t.tourId != 0 ? "TOURNAMENT" : "CASH")
                && is(p, "blindstype", blindsType(t)) && (places == -1 || places == t.max);
    }

    static boolean is(Map<String, Wire.Msg> p, String name, String value) {
        return !p.containsKey(name) || value.equals(p.get(name).str(3, ""));
    }

    /** The message's repeated field n (FieldValues) as one roster-like message for rosterParams. */
    static byte[] fields(Wire.Msg m, int n) {
        Wire.Out o = new Wire.Out();
        for (Wire.Field f : m.fields) if (f.num() == n) o.bytes(2, f.b());
        return o.toBytes();
    }

    // ---- requests ------------------------------------------------------------------------

    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        // before login nothing is answered: the client sends its game auth (1) again once logged in
        if (c.user == null && kind != 8) return;
        switch (kind) {
            case 1 -> c.send(SVC, 2, new Wire.Out().msg(1, ok()));
            case 9 -> { SUBSCRIBERS.put(c, m); c.send(SVC, 10, tableList(m)); }
            case 8 -> SUBSCRIBERS.remove(c);
            case 11 -> {
                Table t = TABLES.get(m.num(1, -1));
                if (t == null) c.send(SVC, 12, new Wire.Out().msg(1, Wire.status(2, "No such table")));
                else c.send(SVC, 12, new Wire.Out().msg(1, ok()).msg(2, details(t)));
            }
            case 13 -> {
                // 13 {1 gameKind, 2 TeamRoster}: the table is made from the roster's parameters (setupForm) and opens (as 19)
                Map<String, Wire.Msg> p = rosterParams(m.bytes(2));
                long bb = p.containsKey("bb") ? p.get("bb").num(1, 20) : 20;
                int max = p.containsKey("maxplayers") ? (int) p.get("maxplayers").num(1, 6) : 6;
                String name = p.containsKey("name") ? p.get("name").str(3, "") : "";
                Table t = addTable(name.isEmpty() ? c.user.nick + "'s table" : name, max, bb / 2, bb);
                t.owner = c.user.nick;
                t.ownerId = c.user.id;
                if (p.containsKey("password")) t.password = p.get("password").str(3, "");
                if (p.containsKey("gamemoney")) t.money = p.get("gamemoney").str(3, "chips");
                if (p.containsKey("matches")) t.matches = (int) p.get("matches").num(1, 0);
                c.send(SVC, 14, new Wire.Out().msg(1, ok()).msg(2, details(t)));
                lobby(t, event(t, 100).msg(6, details(t)));
                enter(c, t);
            }
            // 31 {1 gameKind} -> 32 {1* Entry, 2 ref}: the table creation form; 55 {1 gameKind} -> 56 {1 ref, 2* Entry}: the quick-game form
            // (31 {2* FieldValue}: the list's "gamemoney", the team games' "command" asking a match table's form)
            case 31 -> {
                Wire.Msg money = rosterParams(fields(m, 2)).get("gamemoney");
                Wire.Out o = new Wire.Out();
                for (Wire.Out e : setupForm(c, true, money != null && "command".equals(money.str(3, "")))) o.msg(1, e);
                c.send(SVC, 32, o.msg(2, ok()));
            }
            case 55 -> { Wire.Out o = new Wire.Out().msg(1, ok()); for (Wire.Out e : setupForm(c, false, false)) o.msg(2, e); c.send(SVC, 56, o); }
            case 19 -> enter(c, TABLES.get(m.num(1, -1)));
            case 21 -> {
                Table t = TABLES.get(m.num(1, -1));
                if (t != null) { int s = t.seatOf(c); if (s >= 0) standUp(t, s); t.watchers.remove(c); }
                c.send(SVC, 22, new Wire.Out().msg(1, ok()).i64(2, m.num(1, 0)));
            }
            case 23 -> sit(c, TABLES.get(m.num(1, -1)), (int) m.num(2, -1), m.num(3, 0));
            case 25 -> {
                Table t = TABLES.get(m.num(1, -1));
                if (t != null) { int s = t.seatOf(c); if (s >= 0) standUp(t, s); }
                c.send(SVC, 26, new Wire.Out().msg(1, ok()).i64(2, m.num(1, 0)));
            }
            case 6 -> {
                Table t = TABLES.get(m.num(1, -1));
                byte[] d = m.bytes(2);
                if (t == null || d == null) return;
                Wire.Msg ev = new Wire.Msg(d);
                int seat = t.seatOf(c);
                if (seat >= 0) move(t, seat, (int) ev.num(3, -1), ev.num(4, 0));
            }
            case 45 -> {
                // 45 {1 table, 2 amount} -> 46 {1 ref, 2 table, 3 amount, 4 pending}: the buy-in asked by event 34, or
                // money a seated player adds (the client's BuyInScreen): the amount is taken within the table's minimum
                // and maximum buy-in, and refused (30) beyond the user's chips; during a hand it waits for the hand's end
                Table t = TABLES.get(m.num(1, -1));
                int s = t == null ? -1 : t.seatOf(c);
                if (s < 0) { c.send(SVC, 46, new Wire.Out().msg(1, ok()).i64(2, m.num(1, 0)).i64(3, 0)); return; }
                Seat seat = t.seats[s];
                // at a Sit&Go's table the fee went with the registration: the stake asked (event 34) is the seat's stack
                if (t.tourId != 0) { c.send(SVC, 46, new Wire.Out().msg(1, ok()).i64(2, t.id).i64(3, seat.stack).bool(4, false)); return; }
                long add = Math.max(t.minBuy() - seat.stack - seat.pending, Math.min(m.num(2, 0), t.maxBuy() - seat.stack - seat.pending));
                if (add <= 0 || add > c.user.chips) {
                    c.send(SVC, 46, new Wire.Out().msg(1, Wire.status(30, "Not enough chips")).i64(2, t.id));
                    // a first buy-in refused gives the place back, as the stand-up reply (26) tells the client
                    if (seat.stack + seat.pending == 0) { standUp(t, s); c.send(SVC, 26, new Wire.Out().msg(1, ok()).i64(2, t.id)); }
                    return;
                }
                boolean inHand = t.hand != null;
                c.user.chips -= add;
                if (inHand) seat.pending += add; else seat.stack += add;
                PaymentService.balance(c.user);   // once the chips are at the seat: they count in game
                c.send(SVC, 46, new Wire.Out().msg(1, ok()).i64(2, t.id).i64(3, inHand ? add : seat.stack).bool(4, inHand));
                if (!inHand) { broadcast(t, event(t, 31).i32(4, s).i32(23, (int) seat.stack)); maybeStart(t); }
            }
            case 47 -> {
                // 47 {1 table, 2 FieldValue} -> 48 {1 ref, 2 table, 3 FieldValue}: "password" (the client's PasswordDialog)
                // admits the player to a protected table; the seated player's auto-muck and auto-buy-in are kept
                Table t = TABLES.get(m.num(1, -1));
                Wire.Msg option = m.msg(2), value = option.msg(2);
                if (t != null && !t.password.isEmpty() && "password".equals(option.str(1, ""))) {
                    String given = value.str(3, "");
                    if (!given.equals(t.password)) { c.send(SVC, 48, new Wire.Out().msg(1, Wire.status(2, "Wrong password")).i64(2, t.id)); return; }
                    t.admitted.add(c.user.id);
                    c.send(SVC, 48, new Wire.Out().msg(1, ok()).i64(2, t.id));
                    enter(c, t);
                    return;
                }
                int s = t == null ? -1 : t.seatOf(c);
                boolean on = value.num(4, 0) != 0;
                if (s >= 0 && "autoMuck".equals(option.str(1, ""))) t.seats[s].autoMuck = on;
                if (s >= 0 && "autoBuyin".equals(option.str(1, ""))) t.seats[s].autoBuyin = on;
                Wire.Out o = new Wire.Out().msg(1, ok()).i64(2, m.num(1, 0));
                if (m.bytes(2) != null) o.bytes(3, m.bytes(2));
                c.send(SVC, 48, o);
            }
            case 49 -> {
                Table t = TABLES.get(m.num(1, -1));
                int s = t == null ? -1 : t.seatOf(c);
                boolean out = m.num(3, 0) != 0;
                if (s >= 0) t.seats[s].sittingOut = out;
                // 49 {1 table, 2 place, 3 bool sit out} -> 50 {1 ref, 2 table, 3 place, 4 bool sitting out, 5 bool the seat's sit-out mark (client: isActive)}
                c.send(SVC, 50, new Wire.Out().msg(1, ok()).i64(2, m.num(1, 0)).i32(3, s).bool(4, out).bool(5, out));
                if (s >= 0 && !out) maybeStart(t);
            }
            // 51 {1 table, 2 text}: the table's message goes to the players in the table's chat room (IM groupchat)
            case 51 -> ImService.onMessage(c, new Wire.Msg(new Wire.Out().str(2, m.num(1, 0) + "@conference." + ImService.DOMAIN)
                    .str(5, m.str(2, "")).i32(6, 3).toBytes()));
            case 15 -> {
                // the owner's settings form: 15 {1 i64 tableId} -> 16 {1 ref, 2* Entry}: the table's name and access
                Table t = TABLES.get(m.num(1, -1));
                if (t == null || t.ownerId != c.user.id) { c.send(SVC, 16, new Wire.Out().msg(1, Wire.status(2, "Not the owner"))); return; }
                c.send(SVC, 16, new Wire.Out().msg(1, ok()).msg(2, textEntry("name", t.title)).msg(2, accessEntry(t.password)));
            }
            case 17 -> {
                // the owner's new settings: 17 {1 i64 tableId, 2 TeamRoster} -> 18 {1 ref, 2 TournamentDetails}, and to the table's
                // players and watchers table event 3 {6 TournamentDetails}; the name is taken
                Table t = TABLES.get(m.num(1, -1));
                if (t == null || t.ownerId != c.user.id) { c.send(SVC, 18, new Wire.Out().msg(1, Wire.status(2, "Not the owner"))); return; }
                Map<String, Wire.Msg> p = rosterParams(m.bytes(2));
                if (p.containsKey("name") && !p.get("name").str(3, "").isEmpty()) t.title = p.get("name").str(3, "");
                // a new password is asked anew of those admitted under the old one; a public table asks none
                if (p.containsKey("access") && "public".equals(p.get("access").str(3, ""))) { t.password = ""; t.admitted.clear(); }
                if (p.containsKey("password") && !t.password.equals(p.get("password").str(3, ""))) { t.password = p.get("password").str(3, ""); t.admitted.clear(); }
                c.send(SVC, 18, new Wire.Out().msg(1, ok()).msg(2, details(t)));
                broadcast(t, event(t, 3).msg(6, details(t)));
                lobby(t, event(t, 101));
                lobby(t, event(t, 100).msg(6, details(t)));
            }
            case 41 -> {
                // a kick (client kickUser): 41 {2 i64 tableId, 3 i64 userId} -> 42 {1 ref (code 1: kicked), 3 i64 tableId}; only
                // the table's owner kicks: the player stands up, leaves the table and gets table event 2 (table closed)
                Table t = TABLES.get(m.num(2, -1));
                if (t == null || t.ownerId != c.user.id) { c.send(SVC, 42, new Wire.Out().msg(1, Wire.status(2, "Not the owner")).i64(3, m.num(2, 0))); return; }
                for (Server.Conn x : new ArrayList<>(t.watchers)) if (x.user != null && x.user.id == m.num(3, -1)) {
                    int s = t.seatOf(x);
                    if (s >= 0) standUp(t, s);
                    t.watchers.remove(x);
                    x.send(SVC, 5, event(t, 2));
                }
                c.send(SVC, 42, new Wire.Out().msg(1, ok()).i64(3, t.id));
            }
            case 39 -> {
                // an invitation to a table (client sendTableEvent): 39 {2 i64 tableId, 3 i64 the invitee's userId} -> 40 {1 ref,
                // 2 i32 1}; each connection of the invitee gets table event 21 {3 inviter's nick, 6 table, 11 inviteId, 20 inviter's id}
                Table t = TABLES.get(m.num(2, -1));
                List<Server.Conn> to = new ArrayList<>();
                for (Server.Conn x : Server.CONNS) if (x.user != null && x.user.id == m.num(3, -1)) to.add(x);
                if (t == null || to.isEmpty()) { c.send(SVC, 40, new Wire.Out().msg(1, Wire.status(2, "Nobody to invite"))); return; }
                int id = nextInviteId++;
                INVITES.put(id, t);
                INVITERS.put(id, c);
                for (Server.Conn x : to) x.send(SVC, 5, event(t, 21).str(3, c.user.nick).msg(6, details(t)).i32(11, id).i64(20, c.user.id));
                c.send(SVC, 40, new Wire.Out().msg(1, ok()).i32(2, 1));
            }
            case 53 -> {
                // the invitee's answer (client sendTableMessage): 53 {1 i32 inviteId, 2 bool declined, 3 reason} -> 54 {1 ref};
                // accepted, the table opens (as 19) and the inviter is told (table event 22 {3 the invitee's nick}: the client's
                // PokerTable "_invaccepted"; it has nothing for a refusal)
                Table t = INVITES.remove((int) m.num(1, -1));
                Server.Conn from = INVITERS.remove((int) m.num(1, -1));
                c.send(SVC, 54, new Wire.Out().msg(1, ok()));
                if (t != null && m.num(2, 1) == 0) { enter(c, t); if (from != null) from.send(SVC, 5, event(t, 22).str(3, c.user.nick)); }
            }
            case 57 -> quickGame(c, m);
            case 59 -> c.send(SVC, 60, new Wire.Out().msg(1, ok()));
            case 67 -> {
                // the tables the asked user (67 {1 i64 userId, 2 i32 gameKind}) sits at: 68 {1 ObjectRef, 2* TournamentDetails, 3 i64 the asked id}
                Wire.Out o = new Wire.Out().msg(1, ok());
                for (Table t : TABLES.values()) for (Seat s : t.seats) if (s.user != null && s.user.id == m.num(1, 0)) { o.msg(2, details(t)); break; }
                c.send(SVC, 68, o.i64(3, m.num(1, 0)));
            }
            case 29 -> {
                // 29 {1 u32 action, 2 i64 tableId} -> 30 {1 ObjectRef, 2 i64 tableId}: 1 stands up (the client's leaveSeat); 2 is
                // the match result's OK (MatchResultScreen): the player stays
                Table t = TABLES.get(m.num(2, -1));
                if (t != null && m.num(1, 0) == 1) { int s = t.seatOf(c); if (s >= 0) standUp(t, s); }
                c.send(SVC, 30, new Wire.Out().msg(1, ok()).i64(2, m.num(2, 0)));
            }
            case 77 -> {
                Wire.Out o = new Wire.Out();
                Set<Long> seen = new LinkedHashSet<>();
                for (Server.Conn x : Server.CONNS) if (x.user != null && seen.add(x.user.id)) o.msg(1, account(x.user));
                c.send(SVC, 78, o);
            }
            // the table list's filter screen (client GameSettings): 34 {1* Entry, 2 ref}, the places (-1: any)
            case 33 -> {
                Wire.Out places = new Wire.Out().str(1, "maxplayers").i32(2, 2).i32(3, 1).msg(4, new Wire.Out().i32(1, -1)).bool(7, true).i32(10, 3).str(13, "_players");
                for (int n : new int[] {-1, 2, 6}) places.msg(5, new Wire.Out().i32(1, n)).str(6, n == -1 ? "2-6" : String.valueOf(n));
                c.send(SVC, 34, new Wire.Out().msg(1, new Wire.Out().msg(1, places)).msg(2, ok()));
            }
            case 27 -> {
                // the people at a table, players and spectators (the client's list of them): 27 {1 i64 tableId} ->
                // 28 {1 ref, 2* Account, 3 i64 tableId}
                Table t = TABLES.get(m.num(1, -1));
                Wire.Out o = new Wire.Out().msg(1, ok());
                Set<Long> seen = new LinkedHashSet<>();
                if (t != null) for (Server.Conn x : t.watchers) if (x.user != null && seen.add(x.user.id)) o.msg(2, account(x.user));
                c.send(SVC, 28, o.i64(3, m.num(1, 0)));
            }
            default -> { }
        }
    }

    /** 19 enter -> 20 {1 ref, 2 table, 3 Metadata}, then one event 29 (3 name, 4 place, 10 Account, 23 stack) per occupied place (and 24 to a seated player, with his turn). */
    static void enter(Server.Conn c, Table t) {
        if (t == null) { c.send(SVC, 20, new Wire.Out().msg(1, Wire.status(2, "No such table"))); return; }
        if (!t.password.isEmpty() && c.user.id != t.ownerId && !t.admitted.contains(c.user.id)) { c.send(SVC, 5, event(t, 36)); return; }
        t.watchers.add(c);
        c.send(SVC, 20, new Wire.Out().msg(1, ok()).msg(2, details(t)).msg(3, metadata(t, c)));
        ImService.inviteToGameChat(c, t.id);
        for (int i = 0; i < t.max; i++) {
            Seat s = t.seats[i];
            if (s.user != null) c.send(SVC, 5, event(t, 29).str(3, s.user.nick).i32(4, i).msg(10, account(s.user)).i32(23, (int) s.stack));
        }
        // a player entering his table again (a tournament's seats him at it) finds his place: the sit reply 24, and his turn
        int seat = t.seatOf(c);
        if (seat >= 0) { t.seats[seat].conn = c; c.send(SVC, 24, new Wire.Out().msg(1, ok()).i64(2, t.id).i32(3, seat).bool(4, false)); }
        Hand h = t.hand;
        if (seat >= 0 && h != null && h.toAct == seat && h.timeout != null)
            c.send(SVC, 5, event(t, 25).i32(4, seat).i32(13, 1).i64(17, h.timeout.getDelay(TimeUnit.MILLISECONDS)));
    }

    /**
     * 23 sit {1 table, 2 place, 3 buy-in} -> (20 as for 19 when not at the table yet) 24 {1 ref, 2 table, 3 place,
     * 4 false}; event 29 to the table. Without a buy-in (the client sends none) the place is taken with no stack and
     * the buy-in is asked: table event 34 {4 place} (the client's REQUEST_BUYIN opens its buy-in screen, answered by 45,
     * which refuses an amount beyond the user's chips); a buy-in given here takes what the user has, refused (30) below
     * the minimum.
     */
    static void sit(Server.Conn c, Table t, int place, long buyIn) {
        if (t == null) { c.send(SVC, 24, new Wire.Out().msg(1, Wire.status(2, "No such table"))); return; }
        if (t.seatOf(c) >= 0) { enter(c, t); return; }   // a seated player's table comes back with his place
        if (!t.watchers.contains(c)) enter(c, t);   // the client sits from the lobby without entering first
        if (!t.watchers.contains(c)) return;        // a protected table asked for its password
        if (place < 0 || place >= t.max || t.seats[place].user != null) {
            place = -1;
            for (int i = 0; i < t.max && place < 0; i++) if (t.seats[i].user == null) place = i;
        }
        if (place < 0) { c.send(SVC, 24, new Wire.Out().msg(1, Wire.status(4, "Table is full")).i64(2, t.id)); return; }
        long amount = buyIn <= 0 ? 0 : Math.min(c.user.chips, Math.max(t.minBuy(), Math.min(t.maxBuy(), buyIn)));
        if (buyIn > 0 && amount < t.minBuy()) { c.send(SVC, 24, new Wire.Out().msg(1, Wire.status(30, "Not enough chips")).i64(2, t.id)); return; }
        c.user.chips -= amount;
        Seat s = t.seats[place];
        s.user = c.user; s.conn = c; s.stack = amount; s.sittingOut = false;
        PaymentService.balance(c.user);
        t.watchers.add(c);
        c.send(SVC, 24, new Wire.Out().msg(1, ok()).i64(2, t.id).i32(3, place).bool(4, false));
        broadcast(t, event(t, 29).str(3, c.user.nick).i32(4, place).msg(10, account(c.user)).i32(23, (int) amount));
        if (t.hand == null) seats(t);
        lobby(t, event(t, 102).i32(4, place));
        if (amount == 0) c.send(SVC, 5, event(t, 34).i32(4, place));
        maybeStart(t);
    }

    /**
     * Entry {1 ParamInfo, 2* ParamGroup}; ParamInfo {1 name, 2 dataType (2 int, 3 string), 3 controlType (1 list, 2 text),
     * 4 value, 5* options, 7 enabled, 10 count (2 mandatory, 3 normal)}; RequestValues {1 int, 3 string}.
     * Creation asks a name, the places, the big blind and the access, and for the team games a match table's games to win
     * ("matches", 2*) with their money ("gamemoney", 4*); the quick game the places and the big blind.
     */
    static List<Wire.Out> setupForm(Server.Conn c, boolean create, boolean team) {
        List<Wire.Out> l = new ArrayList<>();
        Wire.Out max = new Wire.Out().str(1, "maxplayers").i32(2, 2).i32(3, 1).msg(4, new Wire.Out().i32(1, 6)).bool(7, true).i32(10, 2).str(13, "_players");
        for (int n : new int[] {2, 6}) max.msg(5, new Wire.Out().i32(1, n));
        Wire.Out bb = new Wire.Out().str(1, "bb").i32(2, 2).i32(3, 1).msg(4, new Wire.Out().i32(1, 20)).bool(7, true).i32(10, 2).str(13, "_blinds");
        Set<Long> stakes = new java.util.TreeSet<>();
        for (Table t : TABLES.values()) stakes.add(t.bb);
        if (create) stakes.add(c.user.chips / 10);   // a stake above the user's money
        for (long s : stakes) bb.msg(5, new Wire.Out().i32(1, (int) s));
        if (create) l.add(textEntry("name", c.user.nick + "'s table"));
        l.add(new Wire.Out().msg(1, max));
        l.add(new Wire.Out().msg(1, bb));
        if (create) l.add(accessEntry(""));
        if (team) {
            Wire.Out matches = new Wire.Out().str(1, "matches").i32(2, 2).i32(3, 1).msg(4, new Wire.Out().i32(1, 3)).bool(7, true).i32(10, 2).str(13, "_match");
            for (int n : new int[] {1, 3, 5}) matches.msg(5, new Wire.Out().i32(1, n));
            l.add(new Wire.Out().msg(1, matches));
            l.add(new Wire.Out().msg(1, new Wire.Out().str(1, "gamemoney").i32(2, 3).i32(3, 1).msg(4, new Wire.Out().str(3, "command"))
                    .msg(5, new Wire.Out().str(3, "command")).bool(7, false).i32(10, 3).str(13, "_gametype")));
        }
        return l;
    }

    /**
     * The access choice (string list "access": public, protected) with one ParamGroup {1* ParamInfo} per option: the
     * protected option's holds the password, whose Entry {1 ParamInfo} has the same layout. The client's form shows the
     * chosen option's parameters and sends them with it.
     */
    static Wire.Out accessEntry(String password) {
        Wire.Out access = new Wire.Out().str(1, "access").i32(2, 3).i32(3, 1).msg(4, new Wire.Out().str(3, password.isEmpty() ? "public" : "protected"))
                .msg(5, new Wire.Out().str(3, "public")).msg(5, new Wire.Out().str(3, "protected")).bool(7, true).i32(10, 3).str(13, "_access");
        return new Wire.Out().msg(1, access).msg(2, new Wire.Out()).msg(2, textEntry("password", password));
    }

    /** An Entry of a text parameter (string, text box, normal count) with its value; captions "_tablename", "_passwordlabel". */
    static Wire.Out textEntry(String name, String value) {
        return new Wire.Out().msg(1, new Wire.Out().str(1, name).i32(2, 3).i32(3, 2).msg(4, new Wire.Out().str(3, value)).bool(7, true).i32(10, 3)
                .str(13, name.equals("name") ? "_tablename" : "_passwordlabel"));
    }

    /** FieldValues of a TeamRoster {1 gametype, 2*, 3*, 4*} (or of a quick-game request's field 2) by name: their RequestValues. */
    static Map<String, Wire.Msg> rosterParams(byte[] roster) {
        Map<String, Wire.Msg> p = new LinkedHashMap<>();
        if (roster != null) for (Wire.Field f : new Wire.Msg(roster).fields) if (f.b() != null) {
            Wire.Msg fv = f.m();
            p.put(fv.str(1, ""), fv.msg(2));
        }
        return p;
    }

    /**
     * 57 quick game {1 gameKind, 2* FieldValue} -> 58 {1 ref}, then as 19 and 23 for the fullest table with a free place
     * (matching the asked places and big blind); none: table event 41 (the client's "not found").
     */
    static void quickGame(Server.Conn c, Wire.Msg m) {
        Map<String, Wire.Msg> p = rosterParams(fields(m, 2));
        Table best = null;
        for (Table t : TABLES.values())
            if (t.seated() < t.max && t.seatOf(c) < 0 && c.user.chips >= t.minBuy() && t.password.isEmpty() && (best == null || t.seated() > best.seated())
                    && (!p.containsKey("maxplayers") || p.get("maxplayers").num(1, 0) == t.max)
                    && (!p.containsKey("bb") || p.get("bb").num(1, 0) == t.bb)) best = t;
        if (best == null) { c.send(SVC, 58, new Wire.Out().msg(1, ok())); c.send(SVC, 5, new Wire.Out().i32(1, 41)); return; }
        c.send(SVC, 58, new Wire.Out().msg(1, ok()));
        enter(c, best);
        sit(c, best, -1, best.maxBuy());
    }

    /** Frees a place (folding first if in a hand); event 28 to the table; chips go back to the user. */
    static void standUp(Table t, int seat) {
        Seat s = t.seats[seat];
        Server.User u = s.user;
        if (u == null) return;
        Hand h = t.hand;
        if (h != null && h.in[seat] && !h.folded[seat]) {
            stats(s).left++;   // a hand left before its end
            if (h.toAct == seat) move(t, seat, 1005, 0);
            else { h.folded[seat] = true; poker(t, seat, new Wire.Out().i32(1, 1).i32(3, 1005).i64(4, 0)); advance(t); }
        }
        if (s.user != u) return;   // the fold ended the hand and a bust already freed the place
        if (t.tourId == 0) u.chips += s.stack + s.pending;   // tournament chips are not the user's
        s.user = null; s.conn = null; s.stack = 0; s.pending = 0; s.autoMuck = false; s.autoBuyin = false;
        if (t.tourId == 0) PaymentService.balance(u);   // once the place is free: the chips are no longer in game
        broadcast(t, event(t, 28).i32(4, seat));
        lobby(t, event(t, 103).i32(4, seat));
    }

    static void onDisconnect(Server.Conn c) {
        SUBSCRIBERS.remove(c);
        for (Table t : TABLES.values()) {
            // a tournament's seat stays with its player (the move timer plays it) until he enters his table again
            for (int i = 0; i < t.max; i++) if (t.seats[i].conn == c) { if (t.tourId != 0) t.seats[i].conn = null; else standUp(t, i); }
            t.watchers.remove(c);
        }
    }

    // ---- the hand ------------------------------------------------------------------------

    static boolean ready(Seat s) { return s.user != null && !s.sittingOut && s.stack > 0; }

    static void maybeStart(Table t) {
        if (t.hand != null || t.starting) return;
        int n = 0;
        for (Seat s : t.seats) if (ready(s)) n++;
        if (n < 2) return;
        t.starting = true;
        Server.TIMER.schedule(() -> { synchronized (Server.LOCK) { t.starting = false; startHand(t); } }, 2, TimeUnit.SECONDS);
    }

    static int nextSeat(Table t, int from, java.util.function.IntPredicate ok) {
        for (int k = 1; k <= t.max; k++) {
            int i = ((from + k) % t.max + t.max) % t.max;
            if (ok.test(i)) return i;
        }
        return -1;
    }

    static void startHand(Table t) {
        if (t.hand != null) return;
        int n = 0;
        for (Seat s : t.seats) if (ready(s)) n++;
        if (n < 2) return;
        Hand h = new Hand();
        int m = t.max;
        h.id = nextHandId++;
        h.hole = new int[m][];
        h.bet = new long[m]; h.contrib = new long[m]; h.start = new long[m];
        h.in = new boolean[m]; h.folded = new boolean[m]; h.allIn = new boolean[m]; h.acted = new boolean[m];
        for (int i = 0; i < m; i++) h.in[i] = ready(t.seats[i]);
        for (int i = 0; i < m; i++) if (h.in[i]) { stats(t.seats[i]).played++; h.start[i] = t.seats[i].stack; }
        for (int c = 0; c < 52; c++) h.deck.add(c);
        Collections.shuffle(h.deck, RANDOM);
        t.hand = h;
        t.button = nextSeat(t, t.button, i -> h.in[i]);
        int sbSeat = n == 2 ? t.button : nextSeat(t, t.button, i -> h.in[i]);
        int bbSeat = nextSeat(t, sbSeat, i -> h.in[i]);
        h.bbSeat = bbSeat;
        h.toAct = sbSeat;

        for (Server.Conn c : t.watchers) c.send(SVC, 5, event(t, 13).i64(15, h.id).msg(8, metadata(t, c)).i32(4, t.button));
        if (t.tourId != 0) TournamentService.handStarted(t);
        poker(t, t.button, new Wire.Out().i32(1, 8));
        poker(t, sbSeat, new Wire.Out().i32(1, 1).i32(3, 1000).i64(4, put(t, sbSeat, t.sb)));
        poker(t, bbSeat, new Wire.Out().i32(1, 1).i32(3, 1001).i64(4, put(t, bbSeat, t.bb)));
        h.curBet = Math.max(h.bet[sbSeat], h.bet[bbSeat]);
        h.minRaise = t.bb;
        for (int i = 0; i < m; i++) if (h.in[i]) h.hole[i] = new int[] {draw(h), draw(h)};
        for (Server.Conn c : t.watchers) {
            int s = t.seatOf(c);
            Wire.Out d;
            if (s >= 0 && h.in[s]) d = new Wire.Out().i32(1, 6).msg(5, card(h.hole[s][0])).msg(5, card(h.hole[s][1]));
            else d = new Wire.Out().i32(1, 3);
            c.send(SVC, 5, pokerEvent(t, s, d));
        }
        // the preflop betting starts with poker event 3 (client MoveHandler.dealHoleCards: preflop, where the big blind keeps
        // the option); event 9 (startBetting) is a later street's
        poker(t, bbSeat, new Wire.Out().i32(1, 3));
        h.toAct = bbSeat;
        advance(t);
    }

    /** Cards as the client's HandStatisticsScreen reads a best hand: "Qh;10s;..." (suits s c d h as card / 13). */
    static String cardNames(int[] cards) {
        StringBuilder b = new StringBuilder();
        for (int c : cards) {
            int v = c % 13 + 2;
            b.append(b.length() > 0 ? ";" : "").append(v <= 10 ? String.valueOf(v) : "JQKA".substring(v - 11, v - 10)).append("scdh".charAt(c / 13));
        }
        return b.toString();
    }

    static int draw(Hand h) { return h.deck.remove(h.deck.size() - 1); }

    /** Moves chips from a stack into the current bet; returns what went in. */
    static long put(Table t, int seat, long amount) {
        Hand h = t.hand;
        Seat s = t.seats[seat];
        long a = Math.max(0, Math.min(amount, s.stack));
        s.stack -= a;
        h.bet[seat] += a;
        h.contrib[seat] += a;
        if (s.stack == 0) h.allIn[seat] = true;
        return a;
    }

    static boolean live(Hand h, int i) { return h.in[i] && !h.folded[i]; }
    static boolean canAct(Hand h, int i) { return live(h, i) && !h.allIn[i]; }

    /** Announces whose turn it is (event 25: 4 place, 13 kind 1, 17 time in ms) and arms the timeout. */
    static void prompt(Table t) {
        Hand h = t.hand;
        if (h.timeout != null) h.timeout.cancel(false);
        broadcast(t, event(t, 25).i32(4, h.toAct).i32(13, 1).i64(17, MOVE_MS));
        final long handId = h.id;
        final int seat = h.toAct, count = h.moveCount;
        h.timeout = Server.TIMER.schedule(() -> {
            synchronized (Server.LOCK) {
                Hand cur = t.hand;
                if (cur == null || cur.id != handId || cur.toAct != seat || cur.moveCount != count) return;
                move(t, seat, cur.street == 4 ? 1009 : cur.bet[seat] >= cur.curBet ? 1004 : 1005, 0);
            }
        }, MOVE_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Applies a move by its client code: 1005 fold, 1004 check, 1002 (or 1) call, 1006 bet,
     * 1003 raise, 1008 all-in, 1007 sit out (folds). The amount of a bet or raise is the chips
     * added now; it is raised to the minimum raise and capped at the stack (all-in).
     */
    static void move(Table t, int seat, int action, long amount) {
        Hand h = t.hand;
        if (h == null || h.toAct != seat) return;
        if (h.street == 4) { reveal(t, seat, action == 1012); showNext(t); return; }   // the offered muck (1009) or show (1012)
        Seat s = t.seats[seat];
        long toCall = h.curBet - h.bet[seat];
        int code;
        long added = 0;
        switch (action) {
            case 1005, 1007 -> { h.folded[seat] = true; code = 1005; if (action == 1007) s.sittingOut = true; }
            case 1004 -> {
                if (toCall > 0) return;
                code = 1004;
            }
            case 1, 1002 -> {
                if (toCall == 0) code = 1004;
                else { added = put(t, seat, toCall); code = 1002; }
            }
            case 1003, 1006, 1008 -> {
                long want = action == 1008 ? s.stack : amount;
                if (want <= toCall) want = toCall + h.minRaise;        // a raise must at least min-raise
                if (want < toCall + h.minRaise) want = toCall + h.minRaise;
                if (want >= s.stack) want = s.stack;                  // all-in
                if (want <= toCall) {                                  // cannot raise: call all-in
                    added = put(t, seat, want);
                    code = 1002;
                } else {
                    code = h.curBet == 0 ? 1006 : 1003;
                    added = put(t, seat, want);
                    long raiseBy = h.bet[seat] - h.curBet;
                    if (raiseBy >= h.minRaise) h.minRaise = raiseBy;
                    h.curBet = h.bet[seat];
                    for (int i = 0; i < t.max; i++) if (i != seat) h.acted[i] = false;
                }
            }
            default -> { return; }
        }
        h.acted[seat] = true;
        h.moveCount++;
        poker(t, seat, new Wire.Out().i32(1, 1).i32(3, code).i64(4, added).i32(7, h.moveCount));
        advance(t);
    }

    static void nextToAct(Table t) {
        Hand h = t.hand;
        int next = nextSeat(t, h.toAct, i -> canAct(h, i) && (!h.acted[i] || h.bet[i] < h.curBet));
        if (next < 0) return;
        h.toAct = next;
        prompt(t);
    }

    /** After a move: fold-win, next player, or next street / showdown. */
    static void advance(Table t) {
        Hand h = t.hand;
        if (h == null || h.street == 4) return;
        int liveCount = 0, winner = -1;
        for (int i = 0; i < t.max; i++) if (live(h, i)) { liveCount++; winner = i; }
        if (liveCount == 1) {
            if (h.timeout != null) h.timeout.cancel(false);
            long pot = 0;
            for (long c : h.contrib) pot += c;
            poker(t, winner, new Wire.Out().i32(1, 15));
            poker(t, winner, new Wire.Out().i32(1, 20).i64(4, pot));
            t.seats[winner].stack += pot;
            stats(t.seats[winner]).won++;
            endHand(t);
            return;
        }
        while (true) {
            boolean pending = false;
            int actors = 0;
            for (int i = 0; i < t.max; i++) {
                if (!canAct(h, i)) continue;
                actors++;
                if (!h.acted[i] || h.bet[i] < h.curBet) pending = true;
            }
            if (pending && !(actors == 1 && h.bet[nextSeat(t, -1, i -> canAct(h, i))] >= h.curBet)) {
                nextToAct(t);
                return;
            }
            // betting round complete
            poker(t, -1, new Wire.Out().i32(1, 11));
            for (int i = 0; i < t.max; i++) { h.bet[i] = 0; h.acted[i] = false; }
            h.curBet = 0;
            h.minRaise = t.bb;
            if (h.street == 3) { showdown(t); return; }
            h.street++;
            Wire.Out d = new Wire.Out().i32(1, h.street == 1 ? 10 : h.street == 2 ? 12 : 14);
            int cards = h.street == 1 ? 3 : 1;
            for (int k = 0; k < cards; k++) { int c = draw(h); h.board.add(c); d.msg(5, card(c)); }
            poker(t, -1, d);
            for (int i = 0; i < t.max; i++) if (live(h, i)) { Stats st = stats(t.seats[i]); if (h.street == 1) st.flops++; else if (h.street == 2) st.turns++; else st.rivers++; }
            if (actors >= 2) {
                poker(t, -1, new Wire.Out().i32(1, 9));
                h.toAct = t.button;   // after the flop the first live seat after the button acts first (heads-up: the big blind)
                nextToAct(t);
                return;
            }
            // fewer than two can still bet: run the board out
        }
    }

    static void showdown(Table t) {
        Hand h = t.hand;
        if (h.timeout != null) h.timeout.cancel(false);
        poker(t, -1, new Wire.Out().i32(1, 15));
        long[] score = new long[t.max];
        for (int i = 0; i < t.max; i++) {
            if (!live(h, i)) continue;
            int[] seven = new int[7];
            seven[0] = h.hole[i][0]; seven[1] = h.hole[i][1];
            for (int k = 0; k < 5; k++) seven[2 + k] = h.board.get(k);
            int[] five = HandRank.bestFive(seven);
            score[i] = HandRank.rank5(five);
            Stats st = stats(t.seats[i]);
            if (score[i] > st.best) { st.best = score[i]; st.bestHand = cardNames(five); }
        }
        // pots by contribution level, each split among the best live hands that reached it
        long[] won = new long[t.max];
        long prev = 0;
        while (true) {
            long level = Long.MAX_VALUE;
            for (int i = 0; i < t.max; i++) if (h.contrib[i] > prev && h.contrib[i] < level) level = h.contrib[i];
            if (level == Long.MAX_VALUE) break;
            long pot = 0;
            for (int i = 0; i < t.max; i++) pot += Math.max(0, Math.min(h.contrib[i], level) - prev);
            long best = -1;
            List<Integer> winners = new ArrayList<>();
            for (int i = 0; i < t.max; i++) {
                if (!live(h, i) || h.contrib[i] < level) continue;
                if (score[i] > best) { best = score[i]; winners.clear(); }
                if (score[i] == best) winners.add(i);
            }
            if (winners.isEmpty()) {          // only folded money above the last live level: back to its owner
                for (int i = 0; i < t.max; i++) if (h.contrib[i] >= level) { won[i] += pot; break; }
            } else {
                long share = pot / winners.size(), rest = pot % winners.size();
                for (int w : winners) won[w] += share;
                won[nextSeat(t, t.button, winners::contains)] += rest;
            }
            prev = level;
        }
        // the hands are shown from the first live seat after the button on
        h.street = 4;
        h.won = won;
        h.order = new ArrayList<>();
        for (int i = nextSeat(t, t.button, k -> live(h, k)), n = 0; n < t.max; i = (i + 1) % t.max, n++) if (live(h, i)) h.order.add(i);
        showNext(t);
    }

    /**
     * Shows the hands in order: the first and every hand that wins a pot are shown; one that wins nothing is
     * mucked with auto-muck, else its player is offered muck or show (poker event 17: the client's buttons
     * 1009/1012) when the client's turn has come to him (right after a shown hand). Then the pots are paid.
     */
    static void showNext(Table t) {
        Hand h = t.hand;
        while (h.shown < h.order.size()) {
            int i = h.order.get(h.shown);
            if (h.shown > 0 && h.won[i] == 0 && h.prevShown && t.seats[i].user != null && !t.seats[i].autoMuck) {
                h.toAct = i;
                poker(t, i, new Wire.Out().i32(1, 17));
                prompt(t);
                return;
            }
            reveal(t, i, h.shown == 0 || h.won[i] > 0);
        }
        for (int i = 0; i < t.max; i++) {
            if (h.won[i] <= 0) continue;
            t.seats[i].stack += h.won[i];
            stats(t.seats[i]).won++;
            poker(t, i, new Wire.Out().i32(1, 27).i64(4, h.won[i]));
        }
        endHand(t);
    }

    /** The next hand in the showing order is shown (poker event 16 with its cards) or mucked (move 1009). */
    static void reveal(Table t, int i, boolean show) {
        Hand h = t.hand;
        if (h.timeout != null) h.timeout.cancel(false);
        h.toAct = -1;
        if (show) poker(t, i, new Wire.Out().i32(1, 16).msg(5, card(h.hole[i][0])).msg(5, card(h.hole[i][1])));
        else poker(t, i, new Wire.Out().i32(1, 1).i32(3, 1009).i64(4, 0).i32(7, ++h.moveCount));
        h.prevShown = show;
        h.shown++;
    }

    static void endHand(Table t) {
        Hand h = t.hand;
        poker(t, -1, new Wire.Out().i32(1, 13));
        broadcast(t, event(t, 14).i64(15, h.id));
        t.hand = null;
        if (t.tourId != 0) TournamentService.handEnded(t);
        long[] change = new long[t.max];
        for (int i = 0; i < t.max; i++) change[i] = t.seats[i].stack - h.start[i];
        for (int i = 0; i < t.max; i++) {
            Seat s = t.seats[i];
            if (s.user == null) continue;
            if (s.pending > 0) {
                s.stack += s.pending;
                s.pending = 0;
                s.conn.send(SVC, 46, new Wire.Out().msg(1, ok()).i64(2, t.id).i64(3, s.stack).bool(4, false));
            }
            if (s.stack == 0 && s.autoBuyin && s.user.chips >= t.minBuy()) {   // auto-buy-in: the table's minimum again
                s.user.chips -= t.minBuy();
                s.stack = t.minBuy();
                PaymentService.balance(s.user);
            }
            broadcast(t, event(t, 31).i32(4, i).i32(23, (int) s.stack));
            if (s.stack == 0 && h.in[i]) {   // a bust (only a player dealt in) frees the place: its player gets the reply to standing up (26)
                Server.Conn c = s.conn;
                standUp(t, i);
                if (c != null) c.send(SVC, 26, new Wire.Out().msg(1, ok()).i64(2, t.id));
            }
        }
        seats(t);
        if (t.matches > 0) gameOver(t, h, change);
        if (!t.starting) {
            t.starting = true;
            Server.TIMER.schedule(() -> { synchronized (Server.LOCK) { t.starting = false; maybeStart(t); } }, 3, TimeUnit.SECONDS);
        }
    }

    /**
     * At a match table each hand is a game (the client's TexasPokerTable.game is the hand's state): table event 15
     * {9* Attribute {1 name, 2 the game won, 1 or 0 (the client adds it to the place's score), 3 the chips won or lost,
     * 5 "win" or "lose"}} for the players dealt in who still sit (the client's result screen finds each by his place), a
     * player whose stack grew winning the game. Once one has won "matches" games, event 16 {9* Attribute {1 name,
     * 4 FieldValue "mpoints" the games won, 5 "win" or "lose"}} ends the match and a new one begins.
     */
    static void gameOver(Table t, Hand h, long[] change) {
        Wire.Out ev = event(t, 15);
        for (int i = 0; i < t.max; i++) {
            Seat s = t.seats[i];
            if (!h.in[i] || s.user == null) continue;
            t.points.merge(s.user, change[i] > 0 ? 1 : 0, Integer::sum);
            ev.msg(9, new Wire.Out().str(1, s.user.nick).i32(2, change[i] > 0 ? 1 : 0).i32(3, (int) change[i]).str(5, change[i] > 0 ? "win" : "lose"));
        }
        broadcast(t, ev);
        Server.User winner = null;
        for (Map.Entry<Server.User, Integer> e : t.points.entrySet()) if (e.getValue() >= t.matches) winner = e.getKey();
        if (winner == null) return;
        Wire.Out end = event(t, 16);
        for (Map.Entry<Server.User, Integer> e : t.points.entrySet())
            end.msg(9, new Wire.Out().str(1, e.getKey().nick).msg(4, fieldInt("mpoints", e.getValue())).str(5, e.getKey() == winner ? "win" : "lose"));
        broadcast(t, end);
        t.points.clear();
    }
}
