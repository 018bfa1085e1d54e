package app.ui;

import java.io.File;
import java.net.ServerSocket;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the stand-in game server and the MIDlet in MicroEmulator's headless host,
 * both in this JVM (one emulator per JVM), and waits on the program's own state.
 */
final class Host {
    static int port;

    static void start() throws Exception {
        // the server takes this port and the next (its HTTP banner source, the program's proxy)
        do {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        } while (!free(port + 1));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port + 1));
        final String p = String.valueOf(port);
        daemon(() -> stub.server.Server.main(new String[] { p }));
        File home = new File("target/host-home");
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.locale", locale);
        daemon(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "540", "960", "com.valvoro.client.j2me.ShellMIDlet",
                "--propertiesjad", "src/main/jad/app.jad" }));
        waitFor("the canvas", () -> display() != null && display().getCurrent() != null);
    }

    /** The phone's locale at the start; a class that starts in another language sets it first. */
    static String locale = "en";

    static boolean free(int p) {
        try (ServerSocket s = new ServerSocket(p)) {
            return true;
        } catch (java.io.IOException taken) {
            return false;
        }
    }

    /** Points the program at the stand-in server through its own settings. */
    static void useStandInServer() {
        Settings2.setServer("127.0.0.1");
        Settings2.setPort(String.valueOf(port));
    }

    /** Logs in through the program's own connection flow, started by opening a network window. */
    static void login(String nick, String password) throws Exception {
        waitFor("the main menu", () -> WindowManager.getWindowById(0) != null);
        useStandInServer();
        Settings2.setLogin(nick);
        Settings2.setPassword(password);
        // a tap on the start-up's login progress (window 1) would cancel that login, which begins a little after the menu shows
        waitFor("the start-up's login attempt", () -> state() != 0 && WindowManager.getWindowById(1) == null);
        tap(RosterTest::isMainMenu, 533);   // the cash tables: the login with the stored account comes first
        // a retry of the start-up's attempt, begun before the settings above, fails on the built-in server and its error takes the tap
        for (long end = System.currentTimeMillis() + 20000; !UserProfile.isAuthenticated() && System.currentTimeMillis() < end; ) Thread.sleep(100);
        if (!UserProfile.isAuthenticated() && "_err".equals(WindowManager.getCurrentWindow().title)) {
            AccountTest.answer("_err", Screen.leftSoftKey);
            tap(RosterTest::isMainMenu, 533);
        }
        waitFor("login", () -> UserProfile.isAuthenticated());
        loginStepsDone();
        // the start-up's own attempt on the built-in server, failing meanwhile, may drop the window asked for
        if (WindowManager.getWindowById(8) == null) tap(RosterTest::isMainMenu, 533);
        // the day's gifts (chips and JM) are greeted a few seconds later, above whatever is open then
        if (!keepGreetings) AccountTest.greetings();
    }

    /** Waits for the steps after a login (VIP levels, gifts, bonus) to end. */
    static void loginStepsDone() throws Exception {
        waitFor("the login steps", () -> state() == ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED);
    }

    /** The state of the program's connection flow (0 before it starts). */
    static int state() throws Exception {
        java.lang.reflect.Field state = ClientConnectionManager.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(ClientConnectionManager.getInstance());
    }

    /** Set by a test that looks at the greetings itself. */
    static boolean keepGreetings;

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    interface Check { boolean ok() throws Exception; }
    interface Match { boolean is(MenuWindow w) throws Exception; }

    /** The highest window of the program's window stack that matches (a gift's greeting may lie above it). */
    static MenuWindow window(Match m) throws Exception {
        java.lang.reflect.Field f = WindowManager.class.getDeclaredField("windowStack");
        f.setAccessible(true);
        ObjectList stack = (ObjectList) f.get(null);
        for (int i = stack.count() - 1; i >= 0; i--) {
            MenuWindow w = ((WindowDescriptor) stack.get(i)).window;
            if (m.is(w)) return w;
        }
        return null;
    }
    /** Waits for a window that the match takes to be laid out on the screen, and gives it. */
    static MenuWindow shown(String what, Match m) throws Exception {
        MenuWindow[] found = new MenuWindow[1];
        waitFor(what, () -> {
            synchronized (SettingsStore.lock()) {
                found[0] = window(m);
                return found[0] != null && found[0].isShown() && found[0].bounds.width > 0;
            }
        });
        return found[0];
    }

    interface Body { void run() throws Exception; }
    interface Pick { boolean is(Widget w) throws Exception; }

    /** The first widget under w, w included, that the pick takes (depth first). */
    static Widget widget(Widget w, Pick p) throws Exception {
        if (p.is(w)) return w;
        Widget found = null;
        if (w instanceof ChildContainer) {
            ChildContainer g = (ChildContainer) w;
            for (int i = 0; found == null && i < g.getChildCount(); i++) found = g.getChild(i) == null ? null : widget(g.getChild(i), p);
        }
        return found;
    }

    // ---- a user's input, as the canvas hands it on

    /** A key pressed and released on the canvas: a Canvas game action, a digit, or one of Screen's soft keys. */
    static void key(int code) {
        javax.microedition.lcdui.Canvas c = (javax.microedition.lcdui.Canvas) display().getCurrent();
        int raw = code >= 1 && code <= 12 ? c.getKeyCode(code) : code;
        display().keyPressed(raw);
        display().keyReleased(raw);
        settle();
    }

    /** Waits until the events given to the display so far have been handled. */
    static void settle() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        try {
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A tap on the canvas in the middle of the widget as it stands on the screen. */
    static void tap(Widget w) {
        drag(w, 0);
    }

    /** A press in the middle of the widget, a move of dx pixels to the right (none for a tap) and a release there. */
    static void drag(Widget w, int dx) {
        int x, y;
        synchronized (SettingsStore.lock()) {
            x = w.bounds.getLeft() + w.getOffsetXFrom(null) + w.bounds.width / 2;
            y = w.bounds.getTop() + w.getOffsetYFrom(null) + w.bounds.height / 2;
        }
        display().pointerPressed(x, y);
        if (dx != 0) display().pointerDragged(x + dx, y);
        display().pointerReleased(x + dx, y);
        settle();
    }

    /** Waits for the widget with the tag in the window the match finds, and taps it. */
    static void tap(Match m, int tag) throws Exception {
        Widget[] found = new Widget[1];
        waitFor("item " + tag, () -> {
            synchronized (SettingsStore.lock()) {
                MenuWindow w = window(m);
                found[0] = w == null ? null : widget(w, x -> x.getTag() == tag && x.isShown() && x.bounds.width > 0 && !(x instanceof CellStore));
                return found[0] != null;
            }
        });
        tap(found[0]);
    }

    /** Types the text into the phone's text box that a text field opened, and presses its Ok. */
    static void type(String text) throws Exception {
        waitFor("the text box", () -> display().getCurrent() instanceof javax.microedition.lcdui.TextBox);
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) display().getCurrent();
        box.setString(text);
        java.lang.reflect.Field ok = TextBoxItem.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        display().commandAction((javax.microedition.lcdui.Command) ok.get(null), box);
        waitFor("the text box closed", () -> !(display().getCurrent() instanceof javax.microedition.lcdui.TextBox));
    }

    static void waitFor(String what, Check c) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try {
                if (c.ok()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void daemon(Body b) {
        Thread t = new Thread(() -> {
            try {
                b.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
