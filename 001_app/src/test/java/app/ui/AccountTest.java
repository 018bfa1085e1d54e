package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Account jobs: remind password, register, reconnect, update check, log out, choose the login method. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.waitFor("the main menu", () -> WindowManager.getWindowById(0) != null);
        Host.login("alex", "secret");
    }

    @Test
    public void a_remindPasswordAnswersSentOrUnknownUser() throws Exception {
        final RemindPasswordScreen screen;
        synchronized (SettingsStore.lock()) {
            // what the login form's remind button (tag 2) opens; the field holds the stored login
            screen = new RemindPasswordScreen();
            WindowManager.registerWindow(screen, null);
            WindowManager.showWindow(screen, true, WindowManager.defaultLevel, true);
            screen.onFocusChange(7, null, null);
        }
        closeDialog("_recoverpasswordsent");
        synchronized (SettingsStore.lock()) {
            ((TextBoxItem) get(screen, "emailField")).setText("nobody");
            screen.onFocusChange(7, null, null);
        }
        closeDialog("_usernotfounderrortext");
    }

    @Test
    public void b_registrationRefusesATakenNickThenRegistersAndLogsIn() throws Exception {
        synchronized (SettingsStore.lock()) {
            // the login form's register button (tag 5)
            ClientConnectionManager.showRegistration();
        }
        Host.waitFor("the registration form", () -> WindowManager.getWindowById(11) instanceof ScreenWindow);
        final ScreenWindow form = (ScreenWindow) WindowManager.getWindowById(11);
        final RegistrationScreen reg = (RegistrationScreen) get(form, "registration");
        Host.waitFor("the captcha", () -> get(reg, "serverCode") != null);
        Object firstCode = get(reg, "serverCode");
        fill(form, reg, "alex");
        closeDialog("Nick is taken");
        Host.waitFor("a new captcha", () -> get(reg, "serverCode") != firstCode);
        fill(form, reg, "newbie");
        closeDialog("_registrationsuccess");
        assertEquals("newbie", Settings2.getLogin());
        Host.waitFor("the new account logged in", () -> "newbie".equals(UserProfile.getNick()) && user() != null);
        assertEquals("newbie", field(user(), "login"));
    }

    @Test
    public void c_droppedConnectionReconnectsAndLogsInAgain() throws Exception {
        Host.loginStepsDone();   // the new account's login steps, before the connection drops
        final Object old = serverConn();
        close(old);
        Host.waitFor("a new logged-in connection", () -> serverConn() != null && serverConn() != old);
        Host.waitFor("the session established", () -> UserProfile.isAuthenticated() && ClientConnectionManager.isConnected());
    }

    @Test
    public void d_newerVersionShowsTheUpdateDialogThenGoesOn() throws Exception {
        stub.server.UpdateService.latestVersion = "9.0.0";
        try {
            Host.loginStepsDone();
            Host.waitFor("a logged-in connection", () -> serverConn() != null);
            final Object old = serverConn();
            close(old);
            closeDialog("_info");
            assertEquals("9.0.0", Settings2.getUpdateVersion());
            Host.waitFor("logged in again", () -> serverConn() != null && serverConn() != old);
        } finally {
            stub.server.UpdateService.latestVersion = null;
        }
    }

    @Test
    public void e_logoutDisconnectsAndForgetsTheSession() throws Exception {
        Host.loginStepsDone();   // the reconnect after the update dialog has logged in
        synchronized (SettingsStore.lock()) {
            ClientConnectionManager.disconnect(true);
        }
        Host.waitFor("the server connection closed", () -> serverConn() == null);
        assertFalse(ClientConnectionManager.isConnected());
        assertEquals(null, AuthManager.sessionData);
    }

    @Test
    public void f_withoutPasswordTheLoginFormOpensAndLogsInAnotherAccount() throws Exception {
        Settings2.setPassword("");
        synchronized (SettingsStore.lock()) {
            // logged out again: a reconnect the earlier drops scheduled may have logged in meanwhile
            ClientConnectionManager.disconnect(true);
        }
        Host.waitFor("logged out", () -> !UserProfile.isAuthenticated() && serverConn() == null);
        synchronized (SettingsStore.lock()) {
            WindowManager.requestNetworkWindow(210, null, true);   // the roster: any window that needs the server
        }
        Host.waitFor("the login form", () -> WindowManager.getWindowById(11) instanceof ScreenWindow);
        ScreenWindow form = (ScreenWindow) WindowManager.getWindowById(11);
        synchronized (SettingsStore.lock()) {
            ((TextBoxItem) get(form, "loginField")).setText("alex");
            ((TextBoxItem) get(form, "passwordField")).setText("secret");
            form.applyValue(1);
        }
        Host.waitFor("logged in as alex", () -> "alex".equals(UserProfile.getNick()) && serverConn() != null);
        assertEquals("alex", field(user(), "login"));
    }

    /** Types the registration fields and presses the form's register button (tag 4). */
    private static void fill(ScreenWindow form, RegistrationScreen reg, String nick) throws Exception {
        synchronized (SettingsStore.lock()) {
            reg.nickField.setText(nick);
            ((TextBoxItem) get(reg, "passwordField")).setText("pw");
            ((TextBoxItem) get(reg, "emailField")).setText(nick + "@example.org");
            ((TextBoxItem) get(reg, "codeField")).setText("1234");
            form.applyValue(4);
        }
    }

    static void closeDialog(String text) throws Exception {
        closeDialog(text, 0);
    }

    /** Waits for an open dialog whose text or title is the key and closes it with the answer. */
    static void closeDialog(final String text, int answer) throws Exception {
        final MenuWindow[] found = new MenuWindow[1];
        Host.waitFor("dialog " + text, () -> {
            synchronized (SettingsStore.lock()) {
                found[0] = Host.window(w -> w instanceof DialogForm && (text.equals(((DialogForm) w).backScreen.label) || text.equals(w.title)));
                return found[0] != null;
            }
        });
        synchronized (SettingsStore.lock()) {
            found[0].close2(answer);
        }
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object field(Object o, String name) throws Exception {
        return o == null ? null : get(o, name);
    }

    /** The stand-in server's connection of a logged-in user, if any. */
    static Object serverConn() throws Exception {
        Field f = Class.forName("stub.server.Server").getDeclaredField("CONNS");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(null)) {
            if (field(c, "user") != null) return c;
        }
        return null;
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
