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
        Host.login("alice", "secret");
        assertEquals("alice", UserProfile.getNick());
    }
}
