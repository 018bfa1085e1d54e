package app.ui;

import static app.ui.RosterTest.choose;
import static app.ui.RosterTest.label;
import static app.ui.RosterTest.players;
import static app.ui.RosterTest.tap;
import static app.ui.RosterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Profiles (jobs 49, 50, 32, 44, 58), driven from the main menu by taps and keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        // paula has set a picture of 7 by 5 pixels as her avatar on another device
        java.net.Socket s = rawLogin("paula");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        TableTest.send(s.getOutputStream(), 13, 3, TableTest.field(1, png.toByteArray(), new byte[0]));
        Host.waitFor("the avatar uploaded", () -> get(profileOf("paula"), "avatar") != null);
        s.close();
        Host.login("paula", "pw");
        ProfileTest.rawLogin("quinn");
    }

    /** The main menu's top frame shows the nick, the money and the own avatar (the picture set on another device), which opens the own profile on a tap; its VIP icon opens the VIP statuses. */
    @Test
    public void a_mainMenuTopFrame() throws Exception {
        RosterTest.mainMenu();
        MenuWindow menu = Host.window(RosterTest::isMainMenu);
        Host.waitFor("nick and chips", () -> Host.widget(menu, x -> x instanceof MoneyLabel && ((MoneyLabel) x).label.equals("paula")) != null
                && Host.widget(menu, x -> x instanceof MoneyLabel && ((MoneyLabel) x).label.trim().equals(String.valueOf(UserProfile.getTotalChips()))) != null);
        assertTrue(Host.widget(menu, x -> x instanceof MainMenuScreen).isShown());
        // a tap on the VIP icon opens the VIP statuses
        Host.tap(Host.widget(menu, x -> x instanceof NavigationButton));
        Host.waitFor("the VIP statuses", () -> WindowManager.getCurrentWindow() instanceof HelpScreen && "_vipprogram".equals(WindowManager.getCurrentWindow().title));
        RosterTest.mainMenu();
        Host.waitFor("the own avatar", () -> Host.widget(menu, x -> x instanceof AvatarImageItem
                && ((AvatarImageItem) x).sprite.getCellWidth() == 7 && ((AvatarImageItem) x).sprite.getCellHeight() == 5) != null);
        Host.tap(Host.widget(menu, x -> x instanceof AvatarImageItem));
        Host.waitFor("the own profile", () -> shows("paula"));
        // its statistics end with the reliability that the server gives: none, with no hand dealt
        ProfileScreen me = profile();
        statistics(me);
        Host.waitFor("the reliability", () -> text((Widget) get(me, "menu")).contains("_reliability|-% (_lowreliablility)|"));
        RosterTest.mainMenu();
    }

    /** Top players: Fire on a player's row opens his profile with its actions; the own row the own one with the editor. */
    @Test
    public void b_topPlayersOpenProfilesWithTheirMenus() throws Exception {
        players(41);
        Host.waitFor("the top list", () -> WindowManager.getCurrentWindow() instanceof TopListWindow && label("quinn") != null);
        pickRow("quinn");
        Host.waitFor("quinn's profile", () -> shows("quinn"));
        assertEquals("[_sendprivatemsg, _addtofriends, _whereisplaying, _giftjmto, _tofromignore, _rfrsh]", menuItems());

        myProfile();
        assertEquals("[_editprfl, _changeavatar, _rfrsh]", menuItems());
        String rows = text(profile().infoPanel);
        assertTrue(rows, rows.contains("_regdate:|" + Helpers.formatDate(System.currentTimeMillis())));
        assertTrue(rows, rows.contains("_lastlogindate: "));
    }

    /** The saved form closes onto the profile, loaded again with the new slogan and its rows once; a taken nick is refused, and the gender saved beside it is not sent again with the next nick; a change of the slogan's case alone is saved. */
    @Test
    public void c_editTheProfile() throws Exception {
        ProfileScreen me = profile();
        ProfileForm form = editor();
        type((Widget) get(form, "sloganField"), "all in");
        Host.key(Screen.leftSoftKey);   // save
        Host.waitFor("saved on the server", () -> "all in".equals(RosterTest.get(profileOf("paula"), "slogan")));
        Host.waitFor("the form closed onto the profile with the new slogan", () -> Host.window(w -> w instanceof ProfileForm) == null
                && text(me.infoPanel).contains("all in"));
        RosterTest.closeDialogs();
        assertEquals(1, text(me.infoPanel).split("_nick:").length - 1);

        ProfileForm form2 = editor();
        type((Widget) get(form2, "nickField"), "quinn");
        RosterTest.focus((Widget) get(form2, "genderField"));
        Host.key(Canvas.RIGHT);   // a gender beside the taken nick: sent, and the form stays open with the nick typed
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the refusal and the gender saved", () -> RosterTest.dialog("Nick is taken") != null
                && RosterTest.dialog("_changegendersucsess") != null);
        assertEquals("paula", UserProfile.getNick());
        assertTrue(Host.window(w -> w == form2) != null);
        assertEquals("quinn", ((TextBoxItem) get(form2, "nickField")).getText());
        RosterTest.closeDialogs();
        type((Widget) get(form2, "nickField"), "Paula");   // a good nick: the form closes onto the profile, loaded again after every reply of the save
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the new nick", () -> Host.window(w -> w == form2) == null && text(me.infoPanel).contains("_nick:|Paula|"));
        assertTrue(RosterTest.dialog("_changenicksucsess") != null);
        assertTrue("the gender is not sent again", RosterTest.dialog("_changegendersucsess") == null);
        RosterTest.closeDialogs();

        form = editor();
        type((Widget) get(form, "nickField"), "paula");
        RosterTest.focus((Widget) get(form, "genderField"));
        Host.key(Canvas.LEFT);   // back to no gender
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the nick and no gender saved, the form closed", () -> (int) RosterTest.get(profileOf("paula"), "gender") == 0
                && "paula".equals(UserProfile.getNick()) && Host.window(w -> w instanceof ProfileForm) == null);
        RosterTest.closeDialogs();

        form = editor();
        type((Widget) get(form, "sloganField"), "All in");   // a change of case alone is saved too
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the slogan's case saved", () -> "All in".equals(RosterTest.get(profileOf("paula"), "slogan")));
        Host.waitFor("the form closed", () -> Host.window(w -> w instanceof ProfileForm) == null);
        RosterTest.closeDialogs();
    }

    /** Another device changes the slogan; the profile's refresh shows it. */
    @Test
    public void d_refresh() throws Exception {
        ProfileScreen me = profile();
        java.net.Socket s = rawLogin("paula");
        TableTest.send(s.getOutputStream(), 4, 13, TableTest.field(1, ImTest.b("fold less"), new byte[0]));
        RosterTest.closeDialogs();
        Host.waitFor("changed on the server", () -> "fold less".equals(RosterTest.get(profileOf("paula"), "slogan")));
        choose("_rfrsh");
        Host.waitFor("the slogan refreshed", () -> text(me.infoPanel).contains("fold less"));
        s.close();
    }

    /** The VIP program item: the levels, the user's own status block and the money bar with the amount in game. */
    @Test
    public void f_vipStatuses() throws Exception {
        RosterTest.mainMenu();
        Host.tap(RosterTest::isMainMenu, 48);
        Host.waitFor("the VIP screen", () -> WindowManager.getCurrentWindow() instanceof VipStatusesScreen);
        VipStatusesScreen v = (VipStatusesScreen) WindowManager.getCurrentWindow();
        Host.waitFor("levels and privileges", () -> v.levels.length == 5 && v.levelHeaderLabels[1].label.contains("4000"));
        Host.waitFor("the status block", () -> "_becomevip".equals(v.expiryLabel.label) && v.pointsNeededLabel.bounds.height > 0
                && v.pointsNeededLabel.label.length() > 0);
        Widget inGame = Host.widget(v, x -> x instanceof MoneyLabel && ((MoneyLabel) x).label.startsWith(" _ingame: "));
        Host.waitFor("the amount in game drawn", () -> inGame.bounds.width > 0 && inGame.isShown());
    }

    /** The birthday picked in the calendar is saved, and the form closes onto the profile showing it. */
    @Test
    public void y_birthday() throws Exception {
        ProfileScreen me = myProfile();
        ProfileForm form = editor();
        DateField field = (DateField) get(form, "birthdayField");
        RosterTest.focus(field);
        Host.key(Canvas.FIRE);
        Host.waitFor("the calendar", () -> get(field, "dialog") != null);
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the date picked", () -> field.date != null);
        Host.key(Screen.leftSoftKey);   // save
        Host.waitFor("the form closed onto the profile with the birthday", () -> Host.window(w -> w instanceof ProfileForm) == null
                && text(me.infoPanel).contains("_bday:|" + Helpers.formatDateFull(field.date.getTime())));
        RosterTest.closeDialogs();
    }

    // ---- helpers ----

    /** From the main menu: the players' top list, the own row. */
    static ProfileScreen myProfile() throws Exception {
        RosterTest.mainMenu();
        players(41);
        Host.waitFor("the own row", () -> WindowManager.getCurrentWindow() instanceof TopListWindow && label("paula") != null);
        pickRow("paula");
        Host.waitFor("my profile", () -> shows("paula"));
        return profile();
    }

    /** The own profile's "_editprfl", once its fields are loaded. */
    static ProfileForm editor() throws Exception {
        choose("_editprfl");
        Host.waitFor("the form loaded", () -> WindowManager.getCurrentWindow() instanceof ProfileForm
                && UserProfile.getNick().equals(((TextBoxItem) get(WindowManager.getCurrentWindow(), "nickField")).getText()));
        return (ProfileForm) WindowManager.getCurrentWindow();
    }

    /** Down moves the focus row by row in the top list, Fire picks the row of the nick. */
    static void pickRow(String nick) throws Exception {
        int row = label(nick).getTag();
        for (int i = 0; i < 20 && !(SettingsStore.focused() instanceof GridCell && SettingsStore.focused().getTag() == row); i++) {
            Host.key(Canvas.DOWN);
        }
        Host.key(Canvas.FIRE);
    }

    /** A tap on the profile's statistics tab. */
    static void statistics(ProfileScreen s) throws Exception {
        TabPane tabs = (TabPane) AdsTest.field(s, ProfileScreen.class, "menuView");
        Host.waitFor("the statistics tab", () -> AdsTest.field(s, ProfileScreen.class, "statsNode") != null);
        Widget header = tabs.tabAt(tabs.indexOfTab((Widget) AdsTest.field(s, ProfileScreen.class, "statsNode")));
        Host.waitFor("its header", () -> header.isShown() && header.bounds.width > 0);
        Host.tap(header);
    }

    /** The profile on top of the windows. */
    static ProfileScreen profile() throws Exception {
        return (ProfileScreen) Host.window(w -> w instanceof ProfileScreen);
    }

    static boolean shows(String nick) throws Exception {
        return WindowManager.getCurrentWindow() instanceof ProfileScreen && text(((ProfileScreen) WindowManager.getCurrentWindow()).infoPanel).contains("_nick:|" + nick + "|");
    }

    /** The texts of the window's menu, which the left soft key opens and the right one closes. */
    static String menuItems() throws Exception {
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the menu", () -> WindowManager.getCurrentWindow() instanceof ModelMenu);
        java.util.List<String> items = new java.util.ArrayList<>();
        Host.widget(WindowManager.getCurrentWindow(), x -> {
            if (x instanceof MarkupLabel && ((MarkupLabel) x).label.startsWith("_")) items.add(((MarkupLabel) x).label);
            return false;
        });
        Host.key(Screen.rightSoftKey);
        return items.toString();
    }

    static Object get(Object o, String name) throws Exception {
        return RosterTest.get(o, name);
    }

    /** The stand-in's profile record of a user. */
    static Object profileOf(String nick) throws Exception {
        return ((java.util.Map<?, ?>) RosterTest.serverState("ProfileService", "PROFILES")).get(RosterTest.userId(nick));
    }

    /** The labels under a widget, joined. */
    static String text(Widget w) {
        StringBuilder sb = new StringBuilder();
        if (w instanceof MarkupLabel) sb.append(((MarkupLabel) w).label).append('|');
        if (w instanceof Group) for (int i = 0; i < ((Group) w).getChildCount(); i++) sb.append(text(((Group) w).getChild(i)));
        if (w instanceof SingleChildWidget) sb.append(text(((SingleChildWidget) w).child));
        return sb.toString();
    }

    /** A user logged in on another connection (auth 3). */
    static java.net.Socket rawLogin(String nick) throws Exception {
        java.net.Socket s = new java.net.Socket("127.0.0.1", Host.port);
        s.getOutputStream().write(1);
        s.getInputStream().read();
        TableTest.send(s.getOutputStream(), 3, 3, TableTest.field(1, ImTest.b(nick), TableTest.field(2, ImTest.b("pw"), new byte[0])));
        Host.waitFor(nick + " known", () -> s.getInputStream().available() > 0);
        return s;
    }
}
