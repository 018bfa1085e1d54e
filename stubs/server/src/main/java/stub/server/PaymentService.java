// The stand-in game server (stubs/server): not part of the client program.
// Payments (8) and billing (17): nothing is ever paid; balances come from the in-memory users.
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Same layouts as the client's PaymentSession and BillingSession (where they are written down).
 * Response/PaymentResult = {1 code, 2 message}; code 0 with "Payments unavailable" = unpaid.
 * Payments: 1/3 cash -> 2 {1 Response, 2* CashUpdate {1 type (1 JM, 2 chips), 2 value, 3 in game}} and
 * 4 {1* CashUpdate} (also pushed when a refill or transfer changes a balance);
 * with no user logged in, 1 -> 2 {1 unpaid} alone, 3 -> nothing;
 * 9 operations {1 page} -> 10 {1 Response, 2* MoneyOperation {1 date, 2 currency, 3 balance before,
 * 4 credit, 5 debit, 6 cause}}, newest first, PAGE_SIZE a page;
 * 26 transfer {1 user id, 2 JM} -> 27 {1 Response}: 12 done, 15 no such user, 2 wrong value;
 * 28 transfer settings -> 29 {1 allowed}; 30 refill info / 32 refill -> 31/33 {1 Response,
 * 2 PaymentData {1 refill level, 2 refills left}}: a refill tops chips (with those in game) up to
 * REFILL_LEVEL, REFILLS times a user, only below the level (else 33 {1 code 2 with the reason});
 * 36 reset -> 37 {1 unpaid}.
 * Billing: at login 14 {1 mobile pay available}; 1 content link {1 country, 2 content, 3 platform} ->
 * 2 {1 Response, 2* PaymentServiceInfo {1 code, 2 name}} (PAY_SYSTEMS); 3 prices {1 content, 2 payment system} -> 4 {1 Response,
 * 2* PaymentPrice {1 id, 2 product id, 3 amount, 4 price, 5 currency}, 3 currency};
 * 5 order {1 content, 2 payment system, 3 amount} -> 6 {1 Response}, then the order pushes
 * 12 {1 order code, 2 status, 3 content, 4 amount, 6 payment system}: 0 created, then 4 declined
 * (no payment ever arrives here); 8 -> 9 {1 unpaid}; 10 carriers -> 11 {} (none).
 */
final class PaymentService {
    private PaymentService() {}

    static final long REFILL_LEVEL = 10000;
    static final int REFILLS = 3, PAGE_SIZE = 10;
    /** Refills used, by user id. */
    static final Map<Long, Integer> REFILLS_USED = new HashMap<>();
    /** Money operations done, by user id, oldest first: {date, currency, before, credit, debit} and the cause. */
    static final Map<Long, List<Object[]>> OPERATIONS = new HashMap<>();

    /** The one payment system offered, the amounts on sale per content, and the orders' last status by code. */
    static final Map<String, String> PAY_SYSTEMS = Map.of("cards", "Stand-in cards", "smscoin", "Stand-in SMS");
    static final Map<String, int[]> PRICES = Map.of("jm", new int[] {100, 500}, "chips", new int[] {10000, 50000});
    static final Map<Long, Integer> ORDERS = new HashMap<>();
    static long nextOrder = 5001;

    static Wire.Out unpaid() {
        return Wire.status(0, "Payments unavailable");
    }

    /** The JM and chips balances, each as field {@code field}; the chips with those in play (3). */
    static Wire.Out cash(Wire.Out o, int field, Server.User u) {
        long chips = u.chips, jm = u.jm;
        return o.msg(field, new Wire.Out().i32(1, 1).i64(2, jm))
                .msg(field, new Wire.Out().i32(1, 2).i64(2, chips).i64(3, chipsInPlay(u)));
    }

    /** The user's chips on cash tables (stacks and money added during a hand), as the client counts them in game. */
    static long chipsInPlay(Server.User u) {
        long sum = 0;
        for (Game.Table t : Game.TABLES.values()) {
            for (Game.Seat s : t.seats) if (t.tourId == 0 && u != null && s.user == u) sum += s.stack + s.pending;
        }
        return sum;
    }

    /** Records an operation on {@code u}'s account (currency 1 JM, 2 chips) and pushes the new balances. */
    static void operation(Server.User u, int currency, long before, long credit, long debit, String cause) {
        OPERATIONS.computeIfAbsent(u.id, k -> new ArrayList<>())
                .add(new Object[] {System.currentTimeMillis(), currency, before, credit, debit, cause});
        balance(u);
    }

    /** The user's balances pushed to his programs (payments 4), as a refill, transfer, gift, buy-in, place given back or tournament fee, refund or prize changes them. */
    static void balance(Server.User u) {
        for (Server.Conn c : Server.connsOf(u.id)) c.send(Server.SVC_PAYMENT, 4, cash(new Wire.Out(), 1, u));
    }

    /** A login: billing push 14 {1 mobile pay available}, true, as the payment systems above take orders. */
    static void loggedIn(Server.Conn c) {
        c.send(Server.SVC_BILLING, 14, new Wire.Out().bool(1, !PAY_SYSTEMS.isEmpty()));
    }

    static Wire.Out refillData(Server.User u) {
        return new Wire.Out().i64(1, REFILL_LEVEL).i32(2, REFILLS - REFILLS_USED.getOrDefault(u.id, 0));
    }

    static void handle(Server.Conn c, int svc, int kind, Wire.Msg m) {
        if (svc == Server.SVC_BILLING) {
            String content = m.str(kind == 1 ? 2 : 1, "");
            boolean known = PAY_SYSTEMS.containsKey(m.str(2, "")) && PRICES.containsKey(content);
            if (kind == 10) {
                c.send(svc, 11, new Wire.Out());
            } else if (kind == 1) {
                Wire.Out o = new Wire.Out().msg(1, Wire.ok());
                for (Map.Entry<String, String> p : new java.util.TreeMap<>(PAY_SYSTEMS).entrySet()) {
                    o.msg(2, new Wire.Out().str(1, p.getKey()).str(2, p.getValue()));
                }
                c.send(svc, 2, o);
            } else if (kind == 3 && known) {
                Wire.Out o = new Wire.Out().msg(1, Wire.ok());
                int id = 1;
                for (int amount : PRICES.get(content)) {
                    o.msg(2, new Wire.Out().i32(1, id++).str(2, content + amount).i32(3, amount)
                            .str(4, String.format("%d.%02d", amount / 100, amount % 100)).str(5, "USD"));
                }
                c.send(svc, 4, o.str(3, "USD"));
            } else if (kind == 5 && known && m.num(3, 0) > 0) {
                long code = nextOrder++;
                c.send(svc, 6, new Wire.Out().msg(1, Wire.ok()));
                for (int status : new int[] {0, 4}) {
                    ORDERS.put(code, status);
                    c.send(svc, 12, new Wire.Out().i64(1, code).i32(2, status).str(3, content)
                            .i32(4, (int) m.num(3, 0)).str(6, m.str(2, "")));
                }
            } else {
                c.send(svc, kind + 1, new Wire.Out().msg(1, unpaid()));
            }
            return;
        }
        Server.User u = c.user;
        if (u == null) {
            if (kind != 3) c.send(svc, kind + 1, new Wire.Out().msg(1, unpaid()));
            return;
        }
        switch (kind) {
            case 1 -> c.send(svc, 2, cash(new Wire.Out().msg(1, Wire.ok()), 2, u));
            case 3 -> c.send(svc, 4, cash(new Wire.Out(), 1, u));
            case 9 -> {
                List<Object[]> ops = OPERATIONS.getOrDefault(u.id, List.of());
                Wire.Out o = new Wire.Out().msg(1, Wire.ok());
                int from = (int) m.num(1, 0) * PAGE_SIZE;
                for (int i = ops.size() - 1 - from; i >= 0 && i > ops.size() - 1 - from - PAGE_SIZE; i--) {
                    Object[] op = ops.get(i);
                    o.msg(2, new Wire.Out().i64(1, (Long) op[0]).i32(2, (Integer) op[1]).i64(3, (Long) op[2])
                            .i64(4, (Long) op[3]).i64(5, (Long) op[4]).str(6, (String) op[5]));
                }
                c.send(svc, 10, o);
            }
            case 26 -> {
                Server.User to = ProfileService.userById(m.num(1, 0));
                long amount = m.num(2, 0);
                Wire.Out status;
                if (to == null || to == u) status = Wire.status(15, "_usernotfound");
                else if (amount <= 0 || amount > u.jm) status = Wire.status(2, "_jmtransferwrongvalue");
                else {
                    u.jm -= amount;
                    to.jm += amount;
                    operation(u, 1, u.jm + amount, 0, amount, "transfer to " + to.nick);
                    operation(to, 1, to.jm - amount, amount, 0, "transfer from " + u.nick);
                    status = Wire.status(12, null);
                }
                c.send(svc, 27, new Wire.Out().msg(1, status));
            }
            case 28 -> c.send(svc, 29, new Wire.Out().bool(1, true));
            case 30 -> c.send(svc, 31, new Wire.Out().msg(1, Wire.ok()).msg(2, refillData(u)));
            case 32 -> {
                Wire.Out status = Wire.ok();
                if (REFILLS_USED.getOrDefault(u.id, 0) >= REFILLS) status = Wire.status(2, "_chipsrefillcountexceeded");
                else if (u.chips + chipsInPlay(u) >= REFILL_LEVEL) status = Wire.status(2, "_chipsrefillnotneeded");
                else {
                    // as the client's cashier counts: the chips in game are the user's too
                    long before = u.chips, add = REFILL_LEVEL - u.chips - chipsInPlay(u);
                    u.chips += add;
                    REFILLS_USED.merge(u.id, 1, Integer::sum);
                    operation(u, 2, before, add, 0, "free refill");
                }
                c.send(svc, 33, new Wire.Out().msg(1, status).msg(2, refillData(u)));
            }
            default -> c.send(svc, kind + 1, new Wire.Out().msg(1, unpaid()));
        }
    }
}
