package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.valvoro.client.j2me.ShellMIDlet;

/** Settings, help and tools: the settings panel's screens, language, help, about, ping, debug report, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.waitFor("the main menu", () -> WindowManager.getWindowById(0) != null);
        Host.login("sam", "secret");
    }

    static void command(int cmd) {
        synchronized (SettingsStore.lock()) {
            ((GameController) WindowManager.getWindowFactory()).handleCommand(cmd);
        }
    }

    @Test
    public void a_languageSwitchesTheStringsToRussian() throws Exception {
        command(14);
        Host.waitFor("the language list", () -> WindowManager.getCurrentWindow() instanceof LanguageSelectScreen);
        pickLanguage("ru");
        assertEquals("ru", UserProfile.getLocale());
        // the strings loaded are the ru entry's (its "lang" name, the list's label for ru)
        assertEquals(Resources.getLangNames()[Arrays.asList(Resources.getLangCodes()).indexOf("ru")],
                LocalizedStrings.getCurrentLocale());
        command(14);
        pickLanguage("en");
        assertEquals("en", UserProfile.getLocale());
    }

    /** Selects the language's row and confirms it, as the list's own choice does. */
    private static void pickLanguage(String code) throws Exception {
        MenuWindow list = WindowManager.getCurrentWindow();
        String[] codes = Resources.getLangCodes();
        Field f = MenuWindow.class.getDeclaredField("items");
        f.setAccessible(true);
        synchronized (SettingsStore.lock()) {
            for (MenuItemHandler item : (MenuItemHandler[]) f.get(list)) {
                int tag = item.widget.getTag();
                if (tag >= 0 && tag < codes.length && codes[tag].equals(code)) MenuWindow.setSelected(list, item);
            }
            list.applyValue(0);
        }
    }

    @Test
    public void b_settingsScreensStoreTheirChoices() throws Exception {
        command(3);
        Host.waitFor("the settings panel", () -> WindowManager.getWindowById(300) != null);
        // chat, sound, vibration, light, interface: the first option flipped and saved shows so again
        for (int cmd : new int[] {530, 15, 16, 17, 19}) {
            boolean before = firstOption(cmd);
            synchronized (SettingsStore.lock()) {
                checkBox(WindowManager.getCurrentWindow()).setChecked(!before);
                WindowManager.getCurrentWindow().onFocusChange(7, null, null);
            }
            assertEquals("command " + cmd, !before, firstOption(cmd));
            synchronized (SettingsStore.lock()) {
                WindowManager.getCurrentWindow().onFocusChange(8, null, null);
            }
        }
        command(531);
        assertTrue(WindowManager.getCurrentWindow() instanceof InvitationsSettingsScreen);
    }

    /** Opens the screen of the command and reads its first check box. */
    private static boolean firstOption(int cmd) throws Exception {
        command(cmd);
        assertTrue("command " + cmd, WindowManager.getCurrentWindow() instanceof BaseSettingsScreen);
        return checkBox(WindowManager.getCurrentWindow()).isChecked();
    }

    private static CheckBox checkBox(MenuWindow w) throws Exception {
        for (Field f : w.getClass().getDeclaredFields()) {
            if (f.getType() == CheckBox.class) {
                f.setAccessible(true);
                return (CheckBox) f.get(w);
            }
        }
        throw new AssertionError("no check box in " + w);
    }

    @Test
    public void c_helpShowsCombinationsAndRules() throws Exception {
        command(1101);
        assertEquals("_combinations", ((HelpScreen) WindowManager.getCurrentWindow()).title);
        command(1102);
        assertEquals("_rules", ((HelpScreen) WindowManager.getCurrentWindow()).title);
    }

    @Test
    public void d_aboutOpensTheAboutDialog() throws Exception {
        command(7);
        assertTrue(WindowManager.getCurrentWindow() instanceof AboutDialog);
    }

    @Test
    public void e_pingTestShowsTenResultsAndTheSummary() throws Exception {
        command(525);
        final PingTestScreen screen = (PingTestScreen) WindowManager.getCurrentWindow();
        final Group log = (Group) AccountTest.get(screen, "log");
        Host.waitFor("the ping summary", () -> {
            for (int i = 0; i < log.getChildCount(); i++) {
                if (((MarkupLabel) log.getChild(i)).label.startsWith("_pingaver: ")) return true;
            }
            return false;
        });
        assertTrue(((MarkupLabel) log.getChild(0)).label.startsWith("_ping #1: "));
        assertTrue(((MarkupLabel) log.getChild(log.getChildCount() - 1)).label.equals("_pinglost: 0"));
    }

    @Test
    public void f_debugReportTellsItWasNotSent() throws Exception {
        synchronized (SettingsStore.lock()) {
            DebugReportScreen screen = new DebugReportScreen();
            GameController.show(screen);
            screen.onFocusChange(7, null, null);
        }
        AccountTest.closeDialog("_senddebugtextfail");
    }

    @Test
    public void g_serverSettingsChangeTheHostAndReconnect() throws Exception {
        command(20);
        MenuWindow screen = WindowManager.getWindowById(330);
        synchronized (SettingsStore.lock()) {
            ((TextBoxItem) AccountTest.get(screen, "hostField")).setText("localhost");
            screen.onFocusChange(7, null, null);
        }
        assertEquals("localhost", Settings2.getServer());
        assertEquals(String.valueOf(Host.port), Settings2.getPort());
        Host.waitFor("the connection dropped", () -> AccountTest.serverConn() == null);
    }

    @Test
    public void z_exitAnsweredYesEndsTheProgram() throws Exception {
        command(0);
        // the dialog's "_yes" answer (100)
        AccountTest.closeDialog("_exitgamehdr", 100);
        Host.waitFor("the program ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof ShellMIDlet));
    }
}
