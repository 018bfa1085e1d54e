package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.valvoro.client.j2me.ShellMIDlet;

/** Account jobs from the login form: remind password, register, reconnect, update check. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    @BeforeClass
    public static void start() throws Exception {
        LoginTest.storeStandIn();
        Host.start();
    }

    @Test
    public void a_remindPasswordAnswersSentOrUnknownUser() throws Exception {
        ScreenWindow login = LoginTest.loginForm();
        Host.tap(w -> w == login, 2);
        Host.waitFor("the remind form", () -> WindowManager.getCurrentWindow() instanceof RemindPasswordScreen);
        MenuWindow remind = WindowManager.getCurrentWindow();
        LoginTest.type(remind, "emailField", "nobody");
        Host.tap(w -> w == remind, 2);
        answer("_usernotfounderrortext", Screen.leftSoftKey);
        // a known user's reminder is sent
        LobbyTest.rawLogin("rita", "pw").close();
        LoginTest.type(remind, "emailField", "rita");
        Host.tap(w -> w == remind, 2);
        answer("_recoverpasswordsent", Screen.leftSoftKey);
        Host.key(Screen.rightSoftKey);
        LoginTest.loginForm();
    }

    @Test
    public void b_registrationRefusesAWrongCaptchaCodeThenRegistersAndLogsIn() throws Exception {
        ScreenWindow login = LoginTest.loginForm();
        Host.tap(w -> w == login, 5);
        Host.waitFor("the registration form", () -> WindowManager.getCurrentWindow() instanceof ScreenWindow
                && get(WindowManager.getCurrentWindow(), "registration") != null);
        final ScreenWindow form = (ScreenWindow) WindowManager.getCurrentWindow();
        final RegistrationScreen reg = (RegistrationScreen) get(form, "registration");
        register(form, reg, "newbie", "0");
        answer("Wrong code", Screen.leftSoftKey);
        register(form, reg, "newbie", null);
        answer("_registrationsuccess", Screen.leftSoftKey);
        Host.waitFor("the new account logged in", () -> "newbie".equals(UserProfile.getNick()) && user() != null);
        assertEquals("newbie", field(user(), "login"));
        greetings();
    }

    @Test
    public void d_aNewerVersionIsOfferedAndDeclinedThenTheLoginGoesOn() throws Exception {
        stub.server.UpdateService.latestVersion = "9.0.0";
        try {
            Object before = drop();
            answer("_msgregularupdate", Screen.rightSoftKey);
            assertEquals("9.0.0", Settings2.getUpdateVersion());
            reconnected(before);
        } finally {
            stub.server.UpdateService.latestVersion = null;
        }
    }

    @Test
    public void z_aCriticalUpdateHasOnlyItsUpdateKeyWhichOpensTheUpdateAndEndsTheProgram() throws Exception {
        stub.server.UpdateService.criticalVersion = "9.0.0";
        drop();
        onTop("_msgcriticalupdate");
        Host.key(Screen.rightSoftKey);
        assertEquals("no key declines it", "_msgcriticalupdate", ((DialogForm) WindowManager.getCurrentWindow()).backScreen.label);
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the program ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof ShellMIDlet));
    }

    private static Object lastServerCode;

    /** Types the registration fields and the code (the one the new captcha shows, or the one given), and taps register (tag 4). */
    private static void register(ScreenWindow form, RegistrationScreen reg, String nick, String code) throws Exception {
        Host.waitFor("a new captcha", () -> get(reg, "serverCode") != null && get(reg, "serverCode") != lastServerCode);
        lastServerCode = get(reg, "serverCode");
        LoginTest.type(reg, "nickField", nick);
        LoginTest.type(reg, "passwordField", "pw");
        LoginTest.type(reg, "emailField", "nb@x.org");
        LoginTest.type(reg, "codeField", code != null ? code : (String) ((Map<?, ?>) server("AccountService", "SERVER_CODES")).get(lastServerCode));
        Host.tap(w -> w == form, 4);
    }

    /** Closes the day's two gift greetings, once both are there, each with its soft key on top. */
    static void greetings() throws Exception {
        bothGreetings();
        answer("_congratulations", Screen.leftSoftKey);
        answer("_congratulations", Screen.leftSoftKey);
    }

    /** Waits until the day's two gift greetings are both there (they can come in the same instant). */
    static void bothGreetings() throws Exception {
        Host.waitFor("both greetings", () -> Host.window(w -> w != AdsTest.window("_congratulations") && "_congratulations".equals(w.title)) != null);
    }

    /** Waits for the dialog whose text or title is the key to be on top and presses the key there. */
    static void answer(String text, int key) throws Exception {
        MenuWindow dialog = onTop(text);
        Host.key(key);
        Host.waitFor("dialog " + text + " answered", () -> WindowManager.getCurrentWindow() != dialog);
    }

    static MenuWindow onTop(String text) throws Exception {
        Host.waitFor("dialog " + text, () -> {
            synchronized (SettingsStore.lock()) {
                MenuWindow w = WindowManager.getCurrentWindow();
                return w instanceof DialogForm && (text.equals(((DialogForm) w).backScreen.label) || text.equals(w.title));
            }
        });
        return WindowManager.getCurrentWindow();
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object field(Object o, String name) throws Exception {
        return o == null ? null : get(o, name);
    }

    /** The stand-in server's static state, read under its lock. */
    static Object server(String cls, String name) throws Exception {
        return AdsTest.server(cls, name);
    }

    /** The stand-in server's open connection of a logged-in user, if any. */
    static Object serverConn() throws Exception {
        Field f = Class.forName("stub.server.Server").getDeclaredField("CONNS");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(null)) {
            if (field(c, "user") != null && !(Boolean) field(c, "closed")) return c;
        }
        return null;
    }

    /** The server drops the program's connection; gives the one the program had. */
    static Object drop() throws Exception {
        Object before = Platform.getTransport();
        close(serverConn());
        return before;
    }

    /** The program has connected again and its login steps have ended. */
    static void reconnected(Object before) throws Exception {
        Host.waitFor("a new connection", () -> Platform.getTransport() != null && Platform.getTransport() != before);
        Host.loginStepsDone();
        assertNotNull(user());
    }

    static Object user() throws Exception {
        return field(serverConn(), "user");
    }

    /** The server drops the connection. */
    static void close(Object conn) throws Exception {
        assertNotNull(conn);
        Method m = conn.getClass().getDeclaredMethod("close");
        m.setAccessible(true);
        m.invoke(conn);
    }
}
