// The stand-in game server (stubs/server): not part of the client program.
// Profile service 4, image service 13 and rating service 18 [design; the client's
// UserProfileService (codec MessageDispatcher), ImageManager (codec PacketSender) and
// RatingService (codec RatingSender) constructors use the same ids]. The layouts are the
// client's, written down in those codecs and in FileMetadata, AvatarInfo, RatingData,
// RatingResult and RatingItem; they are repeated here.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProfileService {
    private ProfileService() {}

    static final int SVC_PROFILE = 4, SVC_IMAGES = 13, SVC_RATING = 18;

    /** What a user set in the profile, beside the nick and chips the Server keeps. */
    static final class Profile {
        int gender;
        long birthday;
        String slogan = "";
        final long registered = System.currentTimeMillis();   // kept from the user's first lookup or login
        long lastSeen = registered;
        byte[] avatar;
    }

    /** A login: the user's last-seen date is now. */
    static void loggedIn(Server.User u) {
        profile(u.id).lastSeen = System.currentTimeMillis();
    }

    static final Map<Long, Profile> PROFILES = new HashMap<>();
    /** App reviews (rate the app) by the user and the game and platform the requests name: stars and comment. */
    static final Map<String, String> REVIEWS = new HashMap<>();

    static Profile profile(long userId) {
        return PROFILES.computeIfAbsent(userId, id -> new Profile());
    }

    static Server.User userById(long id) {
        for (Server.User u : Server.USERS.values()) if (u.id == id) return u;
        return null;
    }

    static Server.User userByNick(String nick) {
        for (Server.User u : Server.USERS.values()) if (u.nick.equalsIgnoreCase(nick)) return u;
        return null;
    }

    /** FileMetadata: 1 nick, 4 gender, 5 birthday, 9 slogan, 10 last seen, 11 registered, 14 userId. */
    static Wire.Out fileMetadata(Server.User u) {
        Profile p = profile(u.id);
        Wire.Out o = new Wire.Out().str(1, u.nick).i32(4, p.gender);
        if (p.birthday != 0) o.i64(5, p.birthday);
        return o.str(9, p.slogan).i64(10, p.lastSeen).i64(11, p.registered).i64(14, u.id);
    }

    /**
     * Profile 4: 1 {1 userId, 2 locale} -> 2 {1 Status (2 = no such user), 2 FileMetadata};
     * 5 locale and 18 acknowledgement: no reply; 7 nick {1 nick} -> 8 {1 Status, 2 nick};
     * 13 slogan {1 text} -> 14 {1 Status}; 15 users {1 prefix, 2 count, 3 filter} -> 16 {1 Status,
     * 2* FileMetadata}; 38 -> 39, 40 gender {1 value} -> 41, 42 birthday {1 ms} -> 43,
     * 44 review -> 45, 46 review check -> 47 (15 = already reviewed), each {1 Status}.
     */
    static void profileService(Server.Conn c, int kind, Wire.Msg m) {
        Server.User me = c.user;
        switch (kind) {
            case 1 -> {
                long id = m.num(1, 0);
                Server.User u = userById(id);
                if (u == null) {
                    c.send(SVC_PROFILE, 2, new Wire.Out().msg(1, Wire.status(2, "No such user"))
                            .msg(2, new Wire.Out().str(1, "").i64(14, id)));
                } else {
                    c.send(SVC_PROFILE, 2, new Wire.Out().msg(1, Wire.ok()).msg(2, fileMetadata(u)));
                }
            }
            case 7 -> {
                String nick = m.str(1, "").trim();
                Server.User other = userByNick(nick);
                Wire.Out status;
                if (me == null) status = Wire.status(2, "Not logged in");
                else if (nick.isEmpty()) status = Wire.status(2, "Empty nick");
                else if (other != null && other != me) status = Wire.status(2, "Nick is taken");
                else { me.nick = nick; status = Wire.ok(); }
                c.send(SVC_PROFILE, 8, new Wire.Out().msg(1, status).str(2, nick));
            }
            case 13 -> {
                if (me != null) profile(me.id).slogan = m.str(1, "");
                c.send(SVC_PROFILE, 14, new Wire.Out().msg(1, me != null ? Wire.ok() : Wire.status(2, "Not logged in")));
            }
            case 15 -> {
                String prefix = m.str(1, "").toLowerCase();
                int count = (int) m.num(2, 50);
                if (count <= 0) count = 50;
                Wire.Out o = new Wire.Out().msg(1, Wire.ok());
                for (Server.User u : Server.USERS.values()) {
                    if (count == 0) break;
                    if (u.nick.toLowerCase().startsWith(prefix)) {
                        o.msg(2, fileMetadata(u));
                        count--;
                    }
                }
                c.send(SVC_PROFILE, 16, o);
            }
            case 40 -> {
                if (me != null) profile(me.id).gender = (int) m.num(1, 0);
                c.send(SVC_PROFILE, 41, new Wire.Out().msg(1, me != null ? Wire.ok() : Wire.status(2, "Not logged in")));
            }
            case 42 -> {
                if (me != null) profile(me.id).birthday = m.num(1, 0);
                c.send(SVC_PROFILE, 43, new Wire.Out().msg(1, me != null ? Wire.ok() : Wire.status(2, "Not logged in")));
            }
            case 18 -> BonusService.ack(c, m);
            case 44 -> {
                // review {1 gameId, 2 platform, 3 stars, 4 comment}
                if (me != null) REVIEWS.put(me.id + "/" + m.str(1, "") + "/" + m.str(2, ""), m.num(3, 0) + " " + m.str(4, ""));
                c.send(SVC_PROFILE, 45, new Wire.Out().msg(1, me != null ? Wire.ok() : Wire.status(2, "Not logged in")));
            }
            case 46 -> c.send(SVC_PROFILE, 47, new Wire.Out().msg(1, REVIEWS.containsKey((me != null ? me.id : 0) + "/" + m.str(1, "") + "/" + m.str(2, "")) ? Wire.status(15, "Already reviewed") : Wire.ok()));
            case 38 -> c.send(SVC_PROFILE, kind + 1, new Wire.Out().msg(1, Wire.ok()));
            default -> { }
        }
    }

    /**
     * Images 13: 1 image {1 id, 2 width, 3 height} -> 2 {1 AvatarInfo {1 code, 2 message}, 2 bytes}
     * (this server holds no pictures: code 2); 3 avatar upload {1 bytes, 2 password} -> 4
     * {1 AvatarInfo, code 3 = accepted}; 5 avatar {1 size, 2 userId} -> 6 {1 bytes (uploaded avatar,
     * absent when none), 2 picture id 0}; 7 picture {1 id, 2 size} -> 8 {1 PNG of size x size,
     * 2 id}.
     */
    static void imageService(Server.Conn c, int kind, Wire.Msg m) {
        switch (kind) {
            case 1 -> c.send(SVC_IMAGES, 2, new Wire.Out().msg(1, Wire.status(2, "No such image")));
            case 3 -> {
                byte[] data = m.bytes(1);
                Wire.Out info;
                if (c.user == null) info = Wire.status(2, "Not logged in");
                else if (data == null || data.length == 0) info = Wire.status(2, "Empty image");
                else { profile(c.user.id).avatar = data; info = Wire.status(3, null); }
                c.send(SVC_IMAGES, 4, new Wire.Out().msg(1, info));
            }
            case 5 -> {
                Server.User u = userById(m.num(2, 0));
                Wire.Out o = new Wire.Out();
                byte[] avatar = u == null ? null : profile(u.id).avatar;
                if (avatar != null) o.bytes(1, avatar);
                c.send(SVC_IMAGES, 6, o.i32(2, 0));
            }
            case 7 -> {
                int id = (int) m.num(1, 0);
                int size = Math.max(8, Math.min(256, (int) m.num(2, 64)));
                c.send(SVC_IMAGES, 8, new Wire.Out().bytes(1, squarePng(size)).i32(2, id));
            }
            default -> { }
        }
    }

    /** A plain grey square PNG of the given size, the default avatar. */
    static byte[] squarePng(int size) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, 0x808080);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", b);
            return b.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Rating 18: 1 statistics {1 userId, 2 i32, 3 gameId} -> 2 {1 Status, 2 RatingData {1 gameId,
     * 2..14 counters, 15 best hand}} (the hands counted by Game.STATS, the rest 0); 3 top list {1 page
     * index, 2 game id, 3 type} -> 4 {1 Status, 2* RatingItem {1 userId, 2 nick, 3 rank, 4* ratings}}
     * (users by chips); 8 rating {1 userId, 2 gameId} -> 9 {1 Status, 2 RatingResult {1 gameId,
     * 2 double rating = chips}}; 5 reliability {1 userId} -> 6 {1 percent of the hands dealt that the user did not
     * leave before their end, 0 with none dealt}.
     */
    static void ratingService(Server.Conn c, int kind, Wire.Msg m) {
        switch (kind) {
            case 1 -> {
                Server.User u = userById(m.num(1, 0));
                if (u == null) {
                    c.send(SVC_RATING, 2, new Wire.Out().msg(1, Wire.status(2, "No such user")));
                    return;
                }
                Wire.Out data = new Wire.Out().i32(1, (int) m.num(3, 0));
                Game.Stats s = Game.STATS.getOrDefault(u.id, new Game.Stats());
                int[] hands = {s.played, s.won, s.flops, s.turns, s.rivers};
                for (int f = 2; f <= 14; f++) data.i32(f, f >= 6 && f <= 10 ? hands[f - 6] : 0);
                if (s.bestHand != null) data.str(15, s.bestHand);
                c.send(SVC_RATING, 2, new Wire.Out().msg(1, Wire.ok()).msg(2, data));
            }
            case 3 -> {
                // The client's TopPlayersScreen sends its page index (GameConfig.maxSeats) as 1 and
                // the game module id as 2: one list of all users here, whatever the game.
                List<Server.User> users = new ArrayList<>(Server.USERS.values());
                users.sort((a, b) -> Long.compare(b.chips, a.chips));
                Wire.Out o = new Wire.Out().msg(1, Wire.ok());
                for (int i = 0; i < users.size() && i < 50; i++) {
                    Server.User u = users.get(i);
                    o.msg(2, new Wire.Out().i64(1, u.id).str(2, u.nick).i64(3, i + 1).i64(4, u.chips));
                }
                c.send(SVC_RATING, 4, o);
            }
            case 5 -> {
                Game.Stats s = Game.STATS.getOrDefault(m.num(1, 0), new Game.Stats());
                c.send(SVC_RATING, 6, new Wire.Out().i32(1, s.played == 0 ? 0 : 100 * (s.played - s.left) / s.played));
            }
            case 8 -> {
                Server.User u = userById(m.num(1, 0));
                if (u == null) {
                    c.send(SVC_RATING, 9, new Wire.Out().msg(1, Wire.status(2, "No such user")));
                    return;
                }
                byte[] result = concat(new Wire.Out().i32(1, (int) m.num(2, 0)).toBytes(), fixedDouble(2, u.chips));
                c.send(SVC_RATING, 9, new Wire.Out().msg(1, Wire.ok()).bytes(2, result));
            }
            default -> { }
        }
    }

    /** A double field: tag with wire type 1, then the 8 bytes least significant first. */
    static byte[] fixedDouble(int field, double value) {
        long bits = Double.doubleToLongBits(value);
        byte[] b = new byte[9];
        b[0] = (byte) ((field << 3) | 1);
        for (int i = 0; i < 8; i++) b[1 + i] = (byte) (bits >>> (8 * i));
        return b;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
