package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class TournamentTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("dave", "secret");
    }

    @Test
    public void theMenuOpensTheTournamentListAndRegistrationIsAccepted() throws Exception {
        synchronized (SettingsStore.lock()) {
            // what the main menu's tournaments item (506) runs
            ((GameController) WindowManager.getWindowFactory()).handleCommand(506);
        }
        Host.waitFor("the tournament list", () -> tournaments() != null && tournaments().size() == 3);
        TournamentData sitAndGo = null;
        for (int i = 0; i < tournaments().size(); i++) {
            TournamentData t = (TournamentData) tournaments().elementAt(i);
            if ("Sit&Go 6".equals(t.info.name)) sitAndGo = t;
        }
        assertTrue("seeded Sit&Go 6 listed", sitAndGo != null);
        assertEquals(0, sitAndGo.info.memberCount);

        final long id = sitAndGo.info.id;
        final int[] code = {0};
        ItemChangeListener reply = new ItemChangeListener() {
            public void notifyItemChanged(Session session) { code[0] = session.code; }
            public void onStart(Class type) { }
            public void onReject(Class type, boolean report) { }
        };
        synchronized (SettingsStore.lock()) {
            // what the tournament screen's register button (tag 1) sends
            TournamentService.requestRegistration(id, 5, null, reply, true);
        }
        Host.waitFor("the registration reply", () -> code[0] != 0);
        assertEquals(1, code[0]);
        Host.waitFor("the member count in the list", () -> {
            for (int i = 0; i < tournaments().size(); i++) {
                TournamentData t = (TournamentData) tournaments().elementAt(i);
                if (t.info.id == id) return t.info.memberCount == 1;
            }
            return false;
        });
    }

    /** The list screen's own tournaments (window 114, what command 506 opens). */
    static Vector tournaments() throws Exception {
        Object w = WindowManager.getWindowById(114);
        if (!(w instanceof TournamentListScreen)) return null;
        Field f = TournamentListScreen.class.getDeclaredField("tournaments");
        f.setAccessible(true);
        return (Vector) f.get(w);
    }
}
