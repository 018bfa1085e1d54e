// The stand-in game server (stubs/server): not part of the client program.
// Registration service 7, the requests beside registration itself: password reminder, captcha
// code check and nick generation. Called under Server.LOCK.
package stub.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountService {
    private AccountService() {}

    /** Server codes of the captcha images handed out, with the code each image shows. */
    static final Map<String, String> SERVER_CODES = new HashMap<>();
    private static final Random RANDOM = new Random();

    /** A fresh server code for a captcha image (registration 11 -> 12 {1 PNG, 2 server code}). */
    static String newServerCode() {
        String serverCode = UUID.randomUUID().toString().substring(0, 8);
        SERVER_CODES.put(serverCode, String.valueOf(1000 + RANDOM.nextInt(9000)));
        return serverCode;
    }


    /**
     * 7 reminder {1 login, 2 ...} -> 8 {1 Status}: 1 sent, 9 no such user.
     * 9 code check {1 locale, 2 server code, 3 code} -> 10 {1 Status, 2 text}: 1 when the code
     * typed is the one its captcha image shows, else 3; each image is checked once.
     * 13 nick {1 locale, 2 nick} -> 14 {1 Status, 2 nick} [design]: the nick, without spaces, or
     * with a number added until no user has it.
     */
    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        switch (kind) {
            case 7 -> {
                String login = m.str(1, "").trim();
                boolean known = Server.USERS.containsKey(login);
                c.send(Server.SVC_REGISTRATION, 8, new Wire.Out().msg(1,
                        known ? Wire.ok() : Wire.status(9, "No such user")));
            }
            case 9 -> {
                String serverCode = m.str(2, "");
                String code = m.str(3, "").trim();
                boolean ok = code.equals(SERVER_CODES.remove(serverCode));
                Wire.Out o = new Wire.Out().msg(1, ok ? Wire.ok() : Wire.status(3, "Wrong code"));
                if (!ok) o.str(2, "Wrong code");
                c.send(Server.SVC_REGISTRATION, 10, o);
            }
            case 13 -> {
                String base = m.str(2, "").replace(" ", "");
                if (base.isEmpty()) base = "player";
                String nick = base;
                for (int i = 1; nickTaken(nick, c.user); i++) nick = base + i;
                c.send(Server.SVC_REGISTRATION, 14, new Wire.Out().msg(1, Wire.ok()).str(2, nick));
            }
            default -> { }
        }
    }

    private static boolean nickTaken(String nick, Server.User self) {
        for (Server.User u : Server.USERS.values()) {
            if (u != self && (nick.equals(u.nick) || nick.equals(u.login))) return true;
        }
        return false;
    }
}
