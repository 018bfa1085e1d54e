// The stand-in game server (stubs/server): not part of the client program.
// Bonus service 25 (the client's PurchaseService, codec ResponseReader). Layouts are the client's:
// ResultInfo {1 code, 2 message}; StatusRecord {1 id, 2 imageId, 3 gift, 4 timeToAssign ms,
// 5 nextGift, 6 nextTimeToAssign ms, 7 limit}; TimedRecord {1 kind, ...}.
package stub.server;

import java.util.HashMap;
import java.util.Map;

final class BonusService {
    private BonusService() {}

    static final int SVC = 25;
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Daily gifts by kind: 1 JM, 2 chips. */
    static final long[] GIFT = {0, 1, 1000};
    /** Video bonuses a user may earn in all, and the chips of each. */
    /** First-buy bonus, percent of the first purchase. */
    static final int FIRST_BUY_BONUS = 100;
    static final int VIDEO_VIEWS = 5, VIDEO_BONUS = 100;

    /** userId * 10 + kind -> when the next daily gift of that kind is due. */
    static final Map<Long, Long> NEXT_GIFT = new HashMap<>();
    /** userId -> video bonuses left. */
    static final Map<Long, Integer> VIDEOS = new HashMap<>();
    /** Congratulations pushed and not yet acknowledged: notification id -> userId. */
    static final Map<Long, Long> UNACKED = new HashMap<>();
    static long nextNotification = 1;

    /**
     * 10 gift info {1 kind} -> 11 {1 ResultInfo, 2 StatusRecord}: a gift that is due is given now
     * (and congratulated); 18 first-buy bonus {1 paymentTag} -> 19 {1 ResultInfo, 2 bonus %, 3 imageId (none here)};
     * 15 tournament bonus {} -> 16 {1 ResultInfo, 2 TimedRecord {1 kind, 3 label, 5 note}}; 20 video bonus {1 source} -> 21 {1 ResultInfo,
     * 2 chips, 3 source, 4 views left}; 26 session start {} -> 27 {1 ResultInfo, 4 views left}.
     */
    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        Server.User u = c.user;
        switch (kind) {
            case 10 -> {
                int gift = (int) m.num(1, 0);
                if (u == null || gift < 1 || gift > 2) {
                    c.send(SVC, 11, new Wire.Out().msg(1, Wire.status(2, "No such gift")));
                    return;
                }
                long now = System.currentTimeMillis();
                long key = u.id * 10 + gift;
                long due = NEXT_GIFT.getOrDefault(key, now);
                long given = 0;
                if (due <= now) {
                    given = GIFT[gift];
                    if (gift == 2) u.chips += given;
                    else u.jm += given;
                    PaymentService.balance(u);
                    due = now + DAY;
                    NEXT_GIFT.put(key, due);
                    congratulate(c, "Your daily gift: " + given + (gift == 2 ? " chips" : " JM"));
                }
                c.send(SVC, 11, new Wire.Out().msg(1, Wire.ok()).msg(2, new Wire.Out().i32(1, gift)
                        .i32(3, (int) given).i64(4, due - now).i32(5, (int) GIFT[gift]).i64(6, DAY)));
            }
            case 18 -> {
                // No purchase ever completes here (payments end unpaid), so every logged-in user still
                // has the first-buy bonus, whatever the payment system {1} is.
                if (u == null) c.send(SVC, 19, new Wire.Out().msg(1, Wire.status(2, "No first-buy bonus")));
                else c.send(SVC, 19, new Wire.Out().msg(1, Wire.ok()).i32(2, FIRST_BUY_BONUS));
            }
            case 15 -> {
                // as for the first-buy bonus: no purchase ever completes here, so the bonus on the
                // first JM purchase (kind 1, note = the bonus) is still open to every logged-in user
                if (u == null) c.send(SVC, 16, new Wire.Out().msg(1, Wire.status(2, "No tournament bonus")));
                else c.send(SVC, 16, new Wire.Out().msg(1, Wire.ok()).msg(2, new Wire.Out().i32(1, 1)
                        .str(3, "first purchase").str(5, FIRST_BUY_BONUS + "%")));
            }
            case 20 -> {
                int left = u == null ? 0 : VIDEOS.getOrDefault(u.id, VIDEO_VIEWS);
                String source = m.str(1, "");
                if (left <= 0 || source.isEmpty()) {
                    c.send(SVC, 21, new Wire.Out().msg(1, Wire.status(2, "No video bonus")).i32(4, left));
                    return;
                }
                u.chips += VIDEO_BONUS;
                VIDEOS.put(u.id, --left);
                c.send(SVC, 21, new Wire.Out().msg(1, Wire.ok()).i32(2, VIDEO_BONUS).str(3, source).i32(4, left));
            }
            case 26 -> {
                if (u != null) c.send(SVC, 27, new Wire.Out().msg(1, Wire.ok()).i32(4, VIDEOS.getOrDefault(u.id, VIDEO_VIEWS)));
            }
            default -> { }
        }
    }

    /** Profile push 17 {1 id, 2 createTime, 3 group (1 congratulation), 7 text}; acknowledged by 18 {1 id}. */
    static void congratulate(Server.Conn c, String text) {
        long id = nextNotification++;
        UNACKED.put(id, c.user.id);
        c.send(ProfileService.SVC_PROFILE, 17, new Wire.Out().i64(1, id).i64(2, System.currentTimeMillis())
                .i32(3, 1).str(7, text));
    }

    /** Profile 18 {1 id}: the client saw the notification. */
    static void ack(Server.Conn c, Wire.Msg m) {
        Long id = m.num(1, 0);
        if (c.user != null && c.user.id == UNACKED.getOrDefault(id, -1L)) UNACKED.remove(id);
    }
}
