package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Test
    public void mainMenuOpensAndItsCashTablesItemOpensTheTableList() throws Exception {
        Host.waitFor("the main menu", () -> WindowManager.getWindowById(0) instanceof BaseListScreen);
        BaseListScreen menu = (BaseListScreen) WindowManager.getWindowById(0);
        assertNotNull(menu.group);
        Widget cashTables = null;
        for (int i = 0; i < menu.group.getChildCount(); i++) {
            if (menu.group.getChild(i).getTag() == 533) {
                cashTables = menu.group.getChild(i);
            }
        }
        assertNotNull("cash tables item", cashTables);

        Host.useStandInServer();
        Settings2.setLogin("carol");
        Settings2.setPassword("secret");
        synchronized (SettingsStore.lock()) {
            // what the item's MenuItemHandler reports when it is chosen
            menu.setValue(cashTables.getTag());
        }
        Host.waitFor("login", () -> UserProfile.isAuthenticated());
        assertEquals("carol", UserProfile.getNick());
        Host.loginStepsDone();
        // the start-up's own attempt on the built-in server, failing meanwhile, may drop the window asked for
        if (WindowManager.getWindowById(8) == null) {
            synchronized (SettingsStore.lock()) {
                menu.setValue(cashTables.getTag());
            }
        }
        Host.waitFor("the table list", () -> WindowManager.getWindowById(8) instanceof TableListScreen);
    }
}
