package app.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The window's input as the canvas hands it on: keys, soft keys and pointer taps. */
public class WindowTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("wanda", "secret");
    }

    @Test
    public void keysSoftKeysAndTapsReachTheMenusAndDialogs() throws Exception {
        // on the main menu, Down moves the focus item by item; Fire on cash tables opens them
        mainMenu();
        for (int i = 0; i < 12 && (SettingsStore.focused() == null || SettingsStore.focused().getTag() != 533); i++) {
            Host.key(Canvas.DOWN);
        }
        assertEquals(533, SettingsStore.focused().getTag());
        Host.key(Canvas.FIRE);
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(8));
        // there Down reaches the first row (empty tables shown) and Fire opens its table
        synchronized (SettingsStore.lock()) {
            TableListScreen list = (TableListScreen) WindowManager.getWindowById(8);
            if (!TableListScreen.getFilterToggle11(list).isChecked()) new TableListCommands(list).execute(new MenuItem("_showempty", TextStyle.getMedium()), null);
        }
        Host.waitFor("a row", () -> LobbyTest.rows() > 0);
        Host.key(Canvas.DOWN);
        Host.key(Canvas.FIRE);
        Host.waitFor("the row's table", () -> TableManager.getCurrentTable() != null);

        // a dialog's left soft key closes it
        synchronized (SettingsStore.lock()) {
            WindowManager.createDialog("_err", "_gamenotavailable", null);
        }
        Host.waitFor("the dialog", () -> "_err".equals(WindowManager.getCurrentWindow().title));
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the dialog closed", () -> !"_err".equals(WindowManager.getCurrentWindow().title));

        // back on the main menu, a tap on "my games" opens them
        mainMenu();
        tap(511);
        Host.waitFor("my games", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(106));
    }

    static void tap(int tag) throws Exception {
        Host.tap(w -> w == WindowManager.getWindowById(0), tag);
    }

    static void mainMenu() {
        synchronized (SettingsStore.lock()) {
            WindowManager.showWindow(WindowManager.getWindowById(0), true, WindowManager.defaultLevel, true);
        }
    }
}
