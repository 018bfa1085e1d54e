package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.Socket;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The settings panel (main menu, cmd 3): its settings screens, help and about, language. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        LoginTest.storeStandIn();
        Host.start();
        LoginTest.logIn("sam", "secret");
        AccountTest.greetings();
    }

    /** Opens the settings panel from the main menu and taps its item. */
    static MenuWindow open(int item) throws Exception {
        Host.waitFor("the main menu", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(0));
        WindowTest.tap(3);
        Host.tap(w -> w == WindowManager.getWindowById(300), item);
        return Host.shown("item " + item, w -> w == WindowManager.getCurrentWindow() && w != WindowManager.getWindowById(300));
    }

    /** The screen's right soft key, then the panel's, back to the main menu. */
    static void back() throws Exception {
        Host.key(Screen.rightSoftKey);
        Host.waitFor("the settings panel", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(300));
        Host.key(Screen.rightSoftKey);
    }

    @Test
    public void a_eachSettingsScreenStoresItsFirstCheckBox() throws Exception {
        // chat, sound, vibration, light, interface: the first option tapped and stored (left soft key) shows so again
        for (int item : new int[] {530, 15, 16, 17, 19}) {
            CheckBox box = checkBox(open(item), null);
            boolean before = box.isChecked();
            Host.tap(box);
            Host.key(Screen.leftSoftKey);
            Host.waitFor("the settings panel", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(300));
            Host.key(Screen.rightSoftKey);
            assertEquals("item " + item, !before, checkBox(open(item), null).isChecked());
            back();
        }
    }

    /** Fire on the first check box, which has the focus when the screen opens, toggles it. */
    @Test
    public void a_bACheckBoxToggledByKeys() throws Exception {
        CheckBox box = checkBox(open(530), null);
        boolean before = box.isChecked();
        Host.key(javax.microedition.lcdui.Canvas.FIRE);
        assertEquals(!before, box.isChecked());
        back();
    }

    /** The interface screen saved asks the ads service anew (its remove-ads info comes again). */
    @Test
    public void a2_theInterfaceSavedAsksTheAdsAgain() throws Exception {
        Host.waitFor("the ads service's answer", () -> "ads_remove".equals(AdsService.getPurchasedContentName()));
        AdsService.getInstance().purchasedContentName = null;
        open(19);
        Host.key(Screen.leftSoftKey);
        Host.waitFor("asked again", () -> "ads_remove".equals(AdsService.getPurchasedContentName()));
        Host.waitFor("the settings panel", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(300));
        Host.key(Screen.rightSoftKey);
    }

    @Test
    public void b_withInvitationsToCashGamesOffAnInvitationToATableIsRefused() throws Exception {
        MenuWindow settings = open(531);
        for (String option : new String[] {"_allowinvitetojmgames", "_allowinvitetochipsgames"}) {
            Host.tap(checkBox(settings, option));
        }
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the settings panel", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(300));
        Host.key(Screen.rightSoftKey);
        // another player invites sam to table 1 (frame 39); the program answers it refused, with no dialog
        Socket ivan = LobbyTest.rawLogin("ivan", "pw");
        TableTest.send(ivan.getOutputStream(), 2, 39, TableTest.varint(2 << 3, TableTest.varint(1,
                TableTest.varint(3 << 3, TableTest.varint(UserProfile.getRewardedVideoId(), new byte[0])))));
        Host.waitFor("the invitation answered", () -> (Integer) AccountTest.server("Game", "nextInviteId") > 1
                && ((Map<?, ?>) AccountTest.server("Game", "INVITES")).isEmpty());
        org.junit.Assert.assertFalse("sam not at table 1", LobbyTest.at(1, "sam"));
        assertNull(Host.window(w -> "_invinfidialogcaption".equals(w.title)));
        ivan.close();
    }

    /** The settings screen's check box of the option (the first one when null). */
    static CheckBox checkBox(MenuWindow screen, String option) throws Exception {
        return (CheckBox) Host.widget(screen, w -> w instanceof CheckBox
                && (option == null || option.equals(((MarkupLabel) AccountTest.get(w, "label")).label)));
    }

    /** Help's combinations, rules and internet game show their texts; about shows the version and build time of the descriptor. */
    @Test
    public void c_helpShowsCombinationsRulesAndInternetGameAndAbout() throws Exception {
        for (int item : new int[] {1101, 1102, 32}) {
            MenuWindow help = open(item);
            assertEquals(item == 1101 ? "_combinations" : item == 1102 ? "_rules" : "_inetgame", help.title);
            org.junit.Assert.assertTrue(ProfileTest.text(help).contains(item == 1101 ? "_comb10" : item == 1102 ? "_rule00" : "_hinet"));
            back();
        }
        java.util.Properties jad = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream("src/main/jad/app.jad")) {
            jad.load(in);
        }
        String about = ProfileTest.text(open(7));
        org.junit.Assert.assertTrue(about, about.contains("_abt1 " + jad.getProperty("MIDlet-Version") + "_abt2")
                && about.contains("Build timestamp: " + jad.getProperty("TIMESTAMP")));
        back();
    }

    @Test
    public void d_theLanguageListSwitchesTheStringsToRussianAndBack() throws Exception {
        pickLanguage("ru");
        assertEquals("ru", UserProfile.getLocale());
        // the strings loaded are the ru entry's (its "lang" name, the list's label for ru)
        assertEquals(Resources.getLangNames()[Arrays.asList(Resources.getLangCodes()).indexOf("ru")], LocalizedStrings.getCurrentLocale());
        pickLanguage("en");
        assertEquals("en", UserProfile.getLocale());
    }

    /** Taps the language's row in the list (_lng, cmd 14), which closes it; then back to the main menu. */
    private static void pickLanguage(String code) throws Exception {
        MenuWindow list = open(14);
        String name = Resources.getLangNames()[Arrays.asList(Resources.getLangCodes()).indexOf(code)];
        Host.tap(Host.widget(list, w -> w instanceof MarkupLabel && name.equals(((MarkupLabel) w).label)));
        Host.waitFor("the language " + code, () -> code.equals(UserProfile.getLocale()));
        Host.waitFor("the settings panel", () -> WindowManager.getCurrentWindow() == WindowManager.getWindowById(300));
        Host.key(Screen.rightSoftKey);
    }
}
