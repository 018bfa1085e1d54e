package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tournament list's rules, as dave sees them: which tab and fee lists what, and the registration mark. */
public class TournamentTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("dave", "secret");
    }

    /** Scheduled tournaments under _mtt, jackpot Sit&Gos under _jackpot, the others under _sitandgo; each fee its own. */
    @Test
    public void eachTabAndFeeListsItsOwnKind() throws Exception {
        TournamentJobsTest.list(Canvas.KEY_NUM2, 1);
        assertEquals("[JM Cup]", names());
        TournamentJobsTest.list(1);
        assertEquals("[Evening Freeroll]", names());
        TournamentJobsTest.list(2);
        assertEquals("[Jackpot Sit&Go]", names());
        TournamentJobsTest.list(3);
        assertEquals("[Heads-up Sit&Go, Sit&Go 6, Sit&Go 9]", names());
    }

    /** After dave registers, the list opened again marks his tournament's row, and no other. */
    @Test
    public void theRegistrationMarkShowsOnTheRegisteredRowOnly() throws Exception {
        TournamentJobsTest.list(3);
        TournamentJobsTest.tapRow("Sit&Go 6");
        TournamentScreen screen = TournamentJobsTest.details("Sit&Go 6");
        TournamentJobsTest.press(screen, 1);
        Host.waitFor("dave registered", () -> TournamentJobsTest.members(TournamentJobsTest.tour("Sit&Go 6")).containsKey(TournamentJobsTest.me()));
        TournamentJobsTest.dialog("Sit&Go 6");   // the registration's announcement
        TournamentJobsTest.closeDialogs();
        Host.key(Screen.rightSoftKey);   // back to the list
        Host.waitFor("the list", () -> WindowManager.getCurrentWindow() instanceof TournamentListScreen);
        Host.key(Screen.rightSoftKey);   // and out of it
        TournamentJobsTest.list(3);
        Host.waitFor("the marks", () -> "*".equals(mark("Sit&Go 6")) && "".equals(mark("Sit&Go 9")));
    }

    static String names() throws Exception {
        Vector rows = TournamentJobsTest.rows(), names = new Vector();
        for (int i = 0; i < rows.size(); i++) names.addElement(((TournamentEntry) rows.elementAt(i)).tournament.info.name);
        return names.toString();
    }

    /** The text of the row's first column. */
    static String mark(String name) throws Exception {
        return ((MarkupLabel) Host.widget(TournamentJobsTest.row(name).getView(), x -> x instanceof MarkupLabel)).label;
    }
}
