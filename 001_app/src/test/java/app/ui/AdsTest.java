package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** rateTheApp runs last: it answers the greetings the other tests look at. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.waitFor("start-up", () -> WindowManager.getCurrentWindow() != null);
        // after 6 logins the 7th asks for a review (ReviewRequestCallback)
        Settings2.setLoginsAmount(6);
        Host.keepGreetings = true;
        // the profile's values as the program takes them: the login's balance comes before the day's gifts
        UserProfile.addListener((name, value) -> values.computeIfAbsent(name, k -> new java.util.Vector<>()).add(value));
        Host.login("alma", "secret");
    }

    static final Map<String, java.util.List<Object>> values = new java.util.concurrent.ConcurrentHashMap<>();

    /** Job 59: the day's gifts are congratulated (the first-buy bonus the chain asks for shows in the cashier, CashierTest). */
    @Test
    public void dailyGiftsBonusesAndCongratulations() throws Exception {
        // the server's gift notification, shown after 5 s (CongratulationsThread): each greets the gift the balance rose by
        Host.waitFor("congratulations", () -> window("_congratulations") != null);
        AccountTest.bothGreetings();
        MenuWindow top = window("_congratulations");
        assertEquals(java.util.Set.of("Your daily gift: " + rise("totalchips") + " chips", "Your daily gift: " + rise("totaljm") + " JM"),
                java.util.Set.of(((DialogForm) top).backScreen.label, ((DialogForm) Host.window(w -> w != top && "_congratulations".equals(w.title))).backScreen.label));
        RosterTest.closeDialogs();   // read, the user closes them
    }

    /** Jobs 61/80: the 7th login opens the rate screen (RateAppThread); 4 stars and a comment go to the server. */
    @Test
    public void rateTheApp() throws Exception {
        MenuWindow stars = Host.shown("rate screen", w -> w == rateScreen(1));
        // the day's greetings came after it and lie above it: a user answers them first
        for (int i = 0; i < 6 && WindowManager.getCurrentWindow() != stars; i++) {
            Host.key("_congratulations".equals(WindowManager.getCurrentWindow().title) ? Screen.leftSoftKey : Screen.rightSoftKey);
        }
        Host.tap(((StarItem[]) field(stars, "stars"))[3]);
        Host.waitFor("the comment screen", () -> rateScreen(2) != null);
        RateScreen comment = rateScreen(2);
        LoginTest.type(comment, "commentField", "nice game");
        Host.tap(w -> w == comment, 1);
        Host.waitFor("review stored", () -> "4 nice game".equals(((Map<?, ?>) server("ProfileService", "REVIEWS")).values().iterator().next()));
        assertTrue(Settings2.isRatedApp());
    }

    /** How much the program's balance ("totalchips", "totaljm") rose since its first value. */
    static int rise(String kind) {
        java.util.List<Object> b = values.get(kind);
        return (Integer) b.get(b.size() - 1) - (Integer) b.get(0);
    }

    static MenuWindow window(Class<?> c) throws Exception {
        return Host.window(c::isInstance);
    }

    static MenuWindow window(String title) throws Exception {
        return Host.window(w -> title.equals(w.title));
    }

    static RateScreen rateScreen(int mode) throws Exception {
        return (RateScreen) Host.window(w -> w instanceof RateScreen && ((Integer) field(w, "mode")).intValue() == mode);
    }

    static Object field(Object o, String name) throws Exception {
        return field(o, o.getClass(), name);
    }

    static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object server(String cls, String name) throws Exception {
        synchronized (field(null, Class.forName("stub.server.Server"), "LOCK")) {
            return field(null, Class.forName("stub.server." + cls), name);
        }
    }
}
