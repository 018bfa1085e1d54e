package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Test
    public void passwordLoginReachesTheLoggedInState() throws Exception {
        Host.waitFor("start-up", () -> Shell.midlet != null && WindowManager.getCurrentWindow() != null);
        Thread.sleep(3000);
        Host.useStandInServer();
        Settings2.setLogin("alice");
        Settings2.setPassword("secret");
        synchronized (SettingsStore.lock()) {
            WindowManager.requestNetworkWindow(8, null, true);
        }
        Host.waitFor("login", () -> UserProfile.isAuthenticated());
        assertEquals("alice", UserProfile.getNick());
    }
}
