package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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

    @Test
    public void dialogButtonsAnswerByTapAndByKeys() throws Exception {
        // the exit dialog (main menu's right soft key) shows "no" and "yes"; a tap on "no" keeps the program
        mainMenu();
        Host.key(Screen.rightSoftKey);
        Host.tap(WindowTest::exitDialog, 101);
        Host.waitFor("the exit dialog closed", () -> Host.window(WindowTest::exitDialog) == null);
        // by keys: Right and Left move between the buttons, Fire answers the focused one
        Host.key(Screen.rightSoftKey);
        Host.shown("the exit dialog", WindowTest::exitDialog);
        for (int i = 0; i < 3 && (SettingsStore.focused() == null || SettingsStore.focused().getTag() != 100); i++) {
            Host.key(Canvas.RIGHT);
        }
        assertEquals(100, SettingsStore.focused().getTag());
        Host.key(Canvas.LEFT);
        assertEquals(101, SettingsStore.focused().getTag());
        Host.key(Canvas.FIRE);
        Host.waitFor("the exit dialog closed", () -> Host.window(WindowTest::exitDialog) == null);
        assertEquals(WindowManager.getWindowById(0), WindowManager.getCurrentWindow());
    }

    static boolean exitDialog(MenuWindow w) {
        return "_exitgamehdr".equals(w.title);
    }

    @Test
    public void settingsCheckBoxesToggleByTapAndPanelsGoBack() throws Exception {
        mainMenu();
        tap(3);
        Host.waitFor("the settings panel", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(300));
        Host.tap(w -> w == WindowManager.getWindowById(300), 530);
        CheckBox box = (CheckBox) Host.widget(Host.shown("the chat settings", w -> w instanceof ChatSettingsScreen), w -> w instanceof CheckBox);
        boolean before = box.isChecked();
        Host.tap(box);
        assertEquals(!before, box.isChecked());
        // the left soft key stores the choice and goes back to the panel, whose right soft key goes back to the menu
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the settings panel", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(300));
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the main menu", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(0));
        tap(3);
        Host.tap(w -> w == WindowManager.getWindowById(300), 530);
        assertEquals(!before, ((CheckBox) Host.widget(Host.shown("the chat settings", w -> w instanceof ChatSettingsScreen), w -> w instanceof CheckBox)).isChecked());
        Host.key(Screen.rightSoftKey);
    }

    @Test
    public void listBoxOpensInPlaceAndTakesAPickByTap() throws Exception {
        mainMenu();
        tap(3);
        Host.tap(w -> w == WindowManager.getWindowById(300), 15);
        MenuWindow sound = Host.shown("the sound settings", w -> w instanceof SoundSettingsScreen);
        ListBox volume = (ListBox) Host.widget(sound, w -> w instanceof ListBox);
        int top = sound.bounds.getTop();
        Host.tap(volume);
        assertEquals("the window stays where it is", top, sound.bounds.getTop());
        // the open list lies below the box, one row per level: a tap on the row under the box picks it
        int before = volume.selectedIndex;
        int x, y;
        synchronized (SettingsStore.lock()) {
            x = volume.getOffsetXFrom(null) + volume.bounds.getLeft() + volume.bounds.width / 2;
            y = volume.getOffsetYFrom(null) + volume.bounds.getBottom() + volume.bounds.height / 2;
        }
        Host.display().pointerPressed(x, y);
        Host.display().pointerReleased(x, y);
        Host.settle();
        assertNotEquals(before, volume.selectedIndex);
        Host.key(Screen.rightSoftKey);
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
