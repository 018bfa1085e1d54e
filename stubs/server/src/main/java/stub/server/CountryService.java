// The stand-in game server (stubs/server): not part of the client program.
// Countries service 10 [the client's ClientRequests constructor; codec ClientSender, UserInfo].
package stub.server;

import java.util.HashMap;
import java.util.Map;

final class CountryService {
    private CountryService() {}

    static final int SVC = 10;

    /** The countries this server knows: code, name. */
    static final String[][] COUNTRIES = {{"DE", "Germany"}, {"FR", "France"}, {"GB", "United Kingdom"},
            {"RU", "Russia"}, {"US", "United States"}};
    static final String[] TIMEZONES = {"GMT-5", "GMT", "GMT+1", "GMT+3"};

    /** The country of a user, taken from the locale of the first request. */
    static final Map<Long, String> USER_COUNTRY = new HashMap<>();

    static String byLocale(String locale) {
        String l = locale.toLowerCase();
        return l.startsWith("de") ? "DE" : l.startsWith("fr") ? "FR" : l.startsWith("ru") ? "RU"
                : l.endsWith("gb") ? "GB" : l.startsWith("en") ? "US" : null;
    }

    static Wire.Out country(String code) {
        for (String[] c : COUNTRIES) if (c[0].equals(code)) return new Wire.Out().str(1, c[0]).str(2, c[1]);
        return null;
    }

    /**
     * Requests {1 locale}: 1 the user's country -> 2 {1 UserInfo {1 code, 2 name}} (no field 1 when
     * unknown); 3 the countries -> 4 {1* UserInfo}; 5 the time zones -> 6 {1* FileInfo {1 name}}.
     */
    static void handle(Server.Conn c, int kind, Wire.Msg m) {
        String locale = m.str(1, "");
        switch (kind) {
            case 1 -> {
                String code = c.user == null ? byLocale(locale)
                        : USER_COUNTRY.computeIfAbsent(c.user.id, id -> byLocale(locale));
                Wire.Out o = new Wire.Out();
                Wire.Out country = code == null ? null : country(code);
                if (country != null) o.msg(1, country);
                c.send(SVC, 2, o);
            }
            case 3 -> {
                Wire.Out o = new Wire.Out();
                for (String[] country : COUNTRIES) o.msg(1, country(country[0]));
                c.send(SVC, 4, o);
            }
            case 5 -> {
                Wire.Out o = new Wire.Out();
                for (String tz : TIMEZONES) o.msg(1, new Wire.Out().str(1, tz));
                c.send(SVC, 6, o);
            }
            default -> { }
        }
    }
}
