package app.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new user meets the login form: the connection made at the start opens it, or a menu item that needs the server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    @BeforeClass
    public static void start() throws Exception {
        storeStandIn();
        Host.locale = "de";
        Host.start();
        Settings2.setLoginsAmount(4);   // a returning user: the login of this class is the fifth
    }

    /** A first start in an unsupported language shows the language list, unconnected; the pick opens the start and its login form. */
    @Test
    public void a0_aFirstStartInGermanAsksTheLanguageBeforeTheLoginForm() throws Exception {
        Host.shown("the language list", w -> w instanceof LanguageSelectScreen && w == WindowManager.getCurrentWindow());
        Thread.sleep(2000);
        assertEquals("no connection under the list", false, Platform.isConnected() || form() != null);
        Host.key(javax.microedition.lcdui.Canvas.FIRE);
        loginForm();
    }

    /** Its back key gives the connection up: the main menu's next choice connects again and opens the form again. */
    @Test
    public void a_theLoginFormsBackKeyLeavesItAndTheMenuOpensItAgain() throws Exception {
        loginForm();
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the main menu", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(0));
        loginForm();
    }

    /**
     * A wrong password, then the typed nick and password log in: the main menu's header shows the chips and JM the
     * server keeps for alice, whose other device took the day's gifts (so no gift brings her balance), and the program
     * subscribes the Sit&Go that device registered her in.
     */
    @Test
    public void b_aWrongPasswordThenTheTypedNickAndPasswordLogInWithTheirBalance() throws Exception {
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        long sitAndGo = TournamentJobsTest.tour("Sit&Go 9");   // one registration does not fill it
        try (java.net.Socket other = LobbyTest.rawLogin("alice", "secret", got)) {
            for (int gift = 1; gift <= 2; gift++) TableTest.send(other.getOutputStream(), 25, 10, TableTest.varint(8, TableTest.varint(gift, new byte[0])));
            Host.waitFor("the day's gifts taken", () -> ImTest.has(got, " JM") && ImTest.has(got, " chips"));
            TournamentJobsTest.join(other, sitAndGo);
            Host.waitFor("alice registered in the Sit&Go", () -> TournamentJobsTest.members(sitAndGo).size() == 1);
        }
        ScreenWindow form = loginForm();
        type(form, "loginField", "alice");
        type(form, "passwordField", "wrong");
        Host.tap(w -> w == form, 1);
        AccountTest.answer("_err", Screen.leftSoftKey);
        logIn("alice", "secret");
        RosterTest.mainMenu();
        Object alice = ((java.util.Map<?, ?>) AdsTest.server("Server", "USERS")).get("alice");
        MenuWindow menu = Host.window(RosterTest::isMainMenu);
        Host.waitFor("alice's chips and JM", () -> shows(menu, "totalchips", AccountTest.get(alice, "chips")) && shows(menu, "totaljm", AccountTest.get(alice, "jm")));
        Host.waitFor("her Sit&Go subscribed", () -> ((Hashtable<?, ?>) AdsTest.field(null, TournamentService.class, "referenceCounts")).containsKey(sitAndGo));
    }

    /** The window shows the value in its money label of the user's property (totalchips, totaljm). */
    static boolean shows(MenuWindow w, String key, Object value) throws Exception {
        return Host.widget(w, x -> x instanceof MoneyLabel && key.equals(AccountTest.get(x, "key")) && ((MoneyLabel) x).label.trim().equals(String.valueOf(value))) != null;
    }

    /** Job 80: the fifth login, with no avatar on the server, offers the avatar setup a few seconds later. */
    @Test
    public void c_theFifthLoginWithoutAnAvatarOffersItsSetup() throws Exception {
        MenuWindow offer = Host.shown("the avatar setup offer", w -> "_avatarsetup".equals(w.title));
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the offer closed", () -> Host.window(w -> w == offer) == null);
    }

    @Test
    public void z_theExitDialogsYesByTapEndsTheProgram() throws Exception {
        RosterTest.mainMenu();
        Host.key(Screen.rightSoftKey);
        Host.tap(WindowTest::exitDialog, 100);
        Host.waitFor("the program ended", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof com.valvoro.client.j2me.ShellMIDlet));
    }

    /** Types the nick and password into the open login form and taps its login button (tag 1). */
    static void logIn(String nick, String password) throws Exception {
        ScreenWindow form = loginForm();
        type(form, "loginField", nick);
        type(form, "passwordField", password);
        Host.tap(w -> w == form, 1);
        Host.waitFor("login", () -> UserProfile.isAuthenticated() && nick.equals(UserProfile.getNick()));
        Host.loginStepsDone();
    }

    /**
     * The login form: the connection made at the start opens it, unless the start closed it again
     * (and so gave the connection up), when the main menu's cash tables open it.
     */
    static ScreenWindow loginForm() throws Exception {
        Field state = ClientConnectionManager.class.getDeclaredField("state");
        state.setAccessible(true);
        Host.waitFor("the login form, or the main menu without a connection", () -> form() != null
                || WindowManager.getCurrentWindow() == WindowManager.getWindowById(0) && state.getInt(ClientConnectionManager.getInstance()) >= -1 && state.getInt(ClientConnectionManager.getInstance()) <= 0);
        if (form() == null) WindowTest.tap(533);
        Host.waitFor("the login form", () -> form() != null);
        return form();
    }

    private static ScreenWindow form() throws Exception {
        MenuWindow w = WindowManager.getCurrentWindow();
        return w instanceof ScreenWindow && AccountTest.get(w, "loginField") != null ? (ScreenWindow) w : null;
    }

    /** A tap on the form's text field opens the phone's text box, where the text is typed. */
    static void type(Object form, String field, String text) throws Exception {
        Widget box = (Widget) AccountTest.get(form, field);
        Host.waitFor("the field laid out", () -> box.isShown() && box.bounds.width > 0);
        Host.tap(box);
        if (!(Host.display().getCurrent() instanceof javax.microedition.lcdui.TextBox)) Host.tap(box);
        Host.type(text);
    }


    /**
     * The program's stored server is the stand-in before it starts, so the connection it opens
     * at its start reaches the stand-in: its settings cache answers with the stand-in's address
     * (the port once Host.start has chosen it, which is before any connection).
     */
    @SuppressWarnings("serial")
    static void storeStandIn() throws Exception {
        Hashtable<Object, Object> cache = new Hashtable<Object, Object>() {
            @Override
            public synchronized Object get(Object key) {
                return (Settings2.baseSettingsStore + "port").equals(key) && super.get(key) == null ? String.valueOf(Host.port) : super.get(key);
            }
        };
        cache.put(Settings2.baseSettingsStore + "server", "127.0.0.1");
        Field f = Settings2.class.getDeclaredField("cache");
        f.setAccessible(true);
        f.set(null, cache);
    }
}
