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
        com.valvoro.client.j2me.ShellMIDlet.setSynchronizationMutex(HOST_LOCK);   // as a host does before the start
        synchronized (HOST_LOCK) {   // the program's start waits for it: two cached images are stored meanwhile
            Host.daemon(Host::start);
            Host.waitFor("the program", () -> org.microemu.MIDletBridge.getMIDletAccess() != null);
            image(1, 8);
            image(2, 6);
        }
        Host.waitFor("the canvas", () -> Host.display() != null && Host.display().getCurrent() != null);
        Host.login("wanda", "secret");
    }

    /** A cached image's store: its data and the time it was last seen, days ago. */
    static void image(long id, int days) throws Exception {
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("img_" + id, true);
        rs.addRecord(new byte[] { 1, 2, 3 }, 0, 3);
        byte[] seen = java.nio.ByteBuffer.allocate(8).putLong(System.currentTimeMillis() - days * 86400000L).array();
        rs.addRecord(seen, 0, 8);
        rs.closeRecordStore();
    }

    /** The start clears the image cache: the image last seen eight days ago is gone, the one of six days kept. */
    @Test
    public void theStartDeletesImagesUnseenForAWeek() throws Exception {
        Host.waitFor("img_1 deleted", () -> !java.util.Arrays.asList(javax.microedition.rms.RecordStore.listRecordStores()).contains("img_1"));
        assertEquals(true, java.util.Arrays.asList(javax.microedition.rms.RecordStore.listRecordStores()).contains("img_2"));
    }

    @Test
    public void keysMoveTheMenusFocusAndOpenTheTableList() throws Exception {
        // on the main menu, Down moves the focus item by item; Fire on cash tables opens them
        RosterTest.mainMenu();
        for (int i = 0; i < 12 && (SettingsStore.focused() == null || SettingsStore.focused().getTag() != 533); i++) {
            Host.key(Canvas.DOWN);
        }
        assertEquals(533, SettingsStore.focused().getTag());
        Host.key(Canvas.FIRE);
        Host.waitFor("the table list", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(8));
    }

    @Test
    public void dialogButtonsAnswerByTapAndByKeys() throws Exception {
        // the exit dialog (main menu's right soft key) shows "no" and "yes"; a tap on "no" keeps the program
        RosterTest.mainMenu();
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

    /** The lock the host handed in (ShellMIDlet.setSynchronizationMutex). */
    static final Object HOST_LOCK = new Object();

    /** While the host holds the lock it handed in, the program's input waits for it: the exit dialog opens once it is let go. */
    @Test
    public void theHostsLockHoldsTheProgramsInput() throws Exception {
        RosterTest.mainMenu();
        synchronized (HOST_LOCK) {
            Host.display().keyPressed(Screen.rightSoftKey);
            Host.display().keyReleased(Screen.rightSoftKey);
            Thread.sleep(1000);
            org.junit.Assert.assertNull(Host.window(WindowTest::exitDialog));
        }
        Host.tap(WindowTest::exitDialog, 101);
        Host.waitFor("the exit dialog closed", () -> Host.window(WindowTest::exitDialog) == null);
    }

    static boolean exitDialog(MenuWindow w) {
        return "_exitgamehdr".equals(w.title);
    }

    @Test
    public void listBoxOpensInPlaceAndTakesAPickByTap() throws Exception {
        RosterTest.mainMenu();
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

    /**
     * The main menu's item; with a table in front, which stays open, the item of its in-game panel (the right soft
     * key) or of that panel's games list (524).
     */
    static void open(int item) throws Exception {
        RosterTest.back(w -> RosterTest.isMainMenu(w) || w instanceof GameWindow);
        if (RosterTest.isMainMenu(WindowManager.getCurrentWindow())) {
            tap(item);
            return;
        }
        Host.key(Screen.rightSoftKey);
        if (item == 506 || item == 511 || item == 22) {
            Host.tap(w -> w.getTag() == 4095, item);
        } else {
            Host.tap(w -> w.getTag() == 4095, 524);
            Host.tap(w -> w.getTag() == 110, item);
        }
    }
}
