// The stand-in game server (stubs/server): not part of the client program.
// Payments (8) and billing (17): nothing is ever paid; balances come from the in-memory users.
package stub.server;

/**
 * Same layouts as the client's PaymentSession and BillingSession (where they are written down).
 * Response/PaymentResult = {1 code, 2 message}; code 0 with "Payments unavailable" = unpaid.
 * Payments: 1/3 cash -> 2 {1 Response, 2* CashUpdate {1 type (1 JM, 2 chips), 2 value}} and
 * 4 {1* CashUpdate}; 9 operations -> 10 {1 Response} (no operation ever happened); 26 transfer ->
 * 27 {1 unpaid}; 28 transfer settings -> 29 {1 false} (transfers off); 30/32 refill -> 31/33 {1 unpaid, 2 PaymentData
 * {1 refillAmount 0, 2 refillsLeft 0}}; 36 reset -> 37 {1 unpaid}.
 * Billing: 1 -> 2, 3 -> 4, 5 -> 6, 8 -> 9 {1 unpaid}; 10 carriers -> 11 {} (none).
 */
final class PaymentService {
    private PaymentService() {}

    static Wire.Out unpaid() {
        return Wire.status(0, "Payments unavailable");
    }

    /** The JM (always 0: none is ever bought) and chips balances, each as field {@code field}. */
    static Wire.Out cash(Wire.Out o, int field, Server.User u) {
        long chips = u == null ? 0 : u.chips;
        return o.msg(field, new Wire.Out().i32(1, 1).i64(2, 0))
                .msg(field, new Wire.Out().i32(1, 2).i64(2, chips));
    }

    static void handle(Server.Conn c, int svc, int kind, Wire.Msg m) {
        if (svc == Server.SVC_BILLING) {
            if (kind == 10) {
                c.send(svc, 11, new Wire.Out());
            } else {
                c.send(svc, kind + 1, new Wire.Out().msg(1, unpaid()));
            }
            return;
        }
        Server.User u = c.user;
        switch (kind) {
            case 1 -> c.send(svc, 2, cash(new Wire.Out().msg(1, u == null ? unpaid() : Wire.ok()), 2, u));
            case 3 -> c.send(svc, 4, cash(new Wire.Out(), 1, u));
            case 9 -> c.send(svc, 10, new Wire.Out().msg(1, u == null ? unpaid() : Wire.ok()));
            case 28 -> c.send(svc, 29, new Wire.Out().bool(1, false));
            case 30, 32 -> c.send(svc, kind + 1, new Wire.Out().msg(1, unpaid())
                    .msg(2, new Wire.Out().i64(1, 0).i32(2, 0)));
            default -> c.send(svc, kind + 1, new Wire.Out().msg(1, unpaid()));
        }
    }
}
