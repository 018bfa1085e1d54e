package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** From the main menu, a new user logs in: the program holds the nick and the chips the server keeps for it. */
    @Test
    public void passwordLoginReachesTheLoggedInState() throws Exception {
        Host.login("alice", "secret");
        assertEquals("alice", UserProfile.getNick());
        java.lang.reflect.Field users = Class.forName("stub.server.Server").getDeclaredField("USERS");
        users.setAccessible(true);
        Object alice = ((java.util.Map<?, ?>) users.get(null)).get("alice");
        java.lang.reflect.Field chips = alice.getClass().getDeclaredField("chips");
        chips.setAccessible(true);
        Host.waitFor("alice's chips", () -> UserProfile.getTotalChips() == chips.getLong(alice));
    }
}
