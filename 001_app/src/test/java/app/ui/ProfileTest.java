package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.io.InputConnection;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProfileTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.login("paula", "secret");
        // the login flow ends by opening the table list (window 8); closing windows earlier would end it
        Host.waitFor("the end of the login flow", () -> WindowManager.getWindowById(8) != null);
    }

    /** Job 49: main menu cmd 21 opens my profile; another player's profile; an unknown one is not found. */
    @Test
    public void viewProfiles() throws Exception {
        ProfileScreen me = myProfile();
        FileMetadata p = (FileMetadata) get(me, ProfileScreen.class, "profile");
        assertEquals("paula", p.name);
        Host.waitFor("nick and VIP rows", () -> text(me.infoPanel).contains("paula") && text(me.infoPanel).contains("_viplevel:"));
        assertTrue("avatar shown", !AppConfig.isAvatarsEnabled() || get(me, ProfileScreen.class, "avatarView") != null);

        // another player's profile, as a top list row opens it: nick and VIP status
        ProfileScreen rita = new ProfileScreen("rita", userId("rita"), false);
        ui(() -> {
            WindowManager.registerWindow(rita, null);
            WindowManager.showWindow(rita, true, WindowManager.defaultLevel, true);
        });
        Host.waitFor("rita's nick and VIP rows", () -> text(rita.infoPanel).contains("rita") && text(rita.infoPanel).contains("_viplevel:"));

        ProfileScreen other = new ProfileScreen("ghost", 987654L, false);
        ui(() -> {
            WindowManager.registerWindow(other, null);
            WindowManager.showWindow(other, true, WindowManager.defaultLevel, true);
        });
        String notFound = TextUtil2.formatPlaceholders("_prflnotfound", new String[] {""}, true);
        Host.waitFor("not found", () -> dialogText().equals(notFound));
        close();
    }

    /** Job 50: the profile form sends the changed fields; a taken nick is refused. */
    @Test
    public void editTheProfile() throws Exception {
        ProfileScreen screen = myProfile();
        ui(() -> screen.execute(new MenuItem("_editprfl", null), screen));
        Host.waitFor("the form loaded", () -> WindowManager.getCurrentWindow() instanceof ProfileForm
                && "paula".equals(((TextBoxItem) get(WindowManager.getCurrentWindow(), ProfileForm.class, "nickField")).getText()));
        ProfileForm form = (ProfileForm) WindowManager.getCurrentWindow();
        ui(() -> {
            ((TextBoxItem) get(form, ProfileForm.class, "sloganField")).setText("all in");
            ProfileForm.getGenderField(form).setSelectedIndex(2);
            form.onFocusChange(7, null, null);   // the save soft key
        });
        Host.waitFor("saved on the server", () -> {
            FileMetadata f = serverProfile();
            return f != null && "all in".equals(f.parentKey) && f.type == 2;
        });

        // a nick another player holds: the server's refusal is shown, the nick stays
        loginRawUser("zoe");
        ui(() -> UserProfileService.sendFriendRequest(new NickChangeCallback(form), "zoe"));
        Host.waitFor("the refusal", () -> dialogText().contains("taken"));
        assertEquals("paula", UserProfile.getNick());
        close();
    }

    /** Job 51: a picked photo is uploaded and shown back; a too big one is refused. */
    @Test
    public void setTheAvatar() throws Exception {
        ProfileScreen screen = myProfile();
        byte[] png = png();
        ui(() -> screen.onPhotoPicked(connection(png)));
        Host.waitFor("the avatar on the server", () -> java.util.Arrays.equals(png, serverAvatar()));

        // the "_changeavatar" item: no photo handler in this host, so no picker opens
        ui(() -> screen.execute(new MenuItem("_changeavatar", null), screen));
        assertTrue(screen == WindowManager.getCurrentWindow());

        ui(() -> screen.onPhotoPicked(connection(new byte[2000001])));
        Host.waitFor("too big", () -> dialogText().contains("_toobigimage"));
        close();
    }

    /** Job 52: the country comes on activation; the country list opens the picker. */
    @Test
    public void country() throws Exception {
        Host.waitFor("the user's country", () -> UserProfile.getCountry() != null);
        ui(() -> ClientRequests.requestCountries(RegistrationManager.loadListener));
        Host.waitFor("the country list", () -> WindowManager.getCurrentWindow() instanceof CountryListScreen);
        assertEquals("US", UserProfile.getCountry().id);   // from the locale "en"
        CountryListScreen list = (CountryListScreen) WindowManager.getCurrentWindow();
        ui(() -> list.onFocusChange(1, button(list, "Germany"), null));
        assertEquals("Germany", UserProfile.getCountry().name);
    }

    /** Job 32: the statistics tab asks the rating service and fills the table. */
    @Test
    public void handStatistics() throws Exception {
        HandStatisticsScreen s = (HandStatisticsScreen) ((GameMenu) WindowManager.getWindowFactory())
                .createScheduledScreen("chips", UserProfile.getRewardedVideoId(), true);
        ui(() -> RatingService.submitRating(s, s.userId, AppConfig.fontSize, GameConfig.gameNameParams[0].id));
        Host.waitFor("the counters", () -> text(((Grid) get(s, HandStatisticsScreen.class, "statsTable")).getCell(1, 0)).equals("0/0|"));
        assertEquals("0/0/0|", text(((Grid) get(s, HandStatisticsScreen.class, "statsTable")).getCell(1, 1)));
    }

    /** Job 44: the players item (cmd 40) lists the top players; top friends list the user's friends. */
    @Test
    public void topPlayersAndTopFriends() throws Exception {
        loginRawUser("quinn");
        TopListWindow w = topList(() -> ((GameController) WindowManager.getWindowFactory()).handleCommand(40), "quinn");
        assertEquals("_topplayers", w.title);
        TopPlayersScreen top = screens(w)[0];
        ListItem quinn = null;
        int row = -1;
        for (int i = 0; i < top.items.count(); i++) if ("quinn".equals(((ListItem) top.items.get(i)).name)) quinn = (ListItem) top.items.get(row = i);
        final long quinnId = ((RatingItem) quinn.data).userId;
        // Fire on quinn's row, where the focus stands, opens quinn's profile
        Group page = ((Group[]) get(w, TopListWindow.class, "pages"))[0];
        Host.waitFor("the rows", () -> Host.widget(page, x -> x instanceof GridPanel) != null);
        Widget cell = ((GridPanel) Host.widget(page, x -> x instanceof GridPanel)).mainGrid.getCell(2, row + 1);
        ui(() -> SettingsStore.setFocus(cell));
        Host.key(javax.microedition.lcdui.Canvas.FIRE);
        Host.waitFor("quinn's profile", () -> WindowManager.getCurrentWindow() instanceof ProfileScreen
                && text(((ProfileScreen) WindowManager.getCurrentWindow()).infoPanel).contains("quinn"));
        close();

        // what a profile's "_addtofriends" runs, then the top friends list
        ui(() -> IMService.setContactNameById(quinnId, "quinn"));
        w = topList(() -> ((GameController) WindowManager.getWindowFactory()).buildTopList(1), "quinn");
        assertEquals("_topfriends", w.title);
        assertEquals(2, screens(w)[0].items.count());   // paula and quinn only
        close();
    }

    /** Opens a top list and waits until it holds the nick. */
    static TopListWindow topList(Host.Body open, String nick) throws Exception {
        ui(open);
        Host.waitFor("the top list", () -> WindowManager.getCurrentWindow() instanceof TopListWindow);
        TopListWindow w = (TopListWindow) WindowManager.getCurrentWindow();
        TopPlayersScreen list = screens(w)[0];
        Host.waitFor(nick + " listed", () -> {
            for (int i = 0; i < list.items.count(); i++) if (nick.equals(((ListItem) list.items.get(i)).name)) return true;
            return false;
        });
        return w;
    }

    static TopPlayersScreen[] screens(TopListWindow w) throws Exception {
        return (TopPlayersScreen[]) get(w, TopListWindow.class, "screens");
    }

    /** Job 58: the VIP program item (cmd 48) shows the levels and their privileges. */
    @Test
    public void vipStatuses() throws Exception {
        ui(() -> ((GameController) WindowManager.getWindowFactory()).handleCommand(48));
        Host.waitFor("the VIP screen", () -> WindowManager.getWindowById(43) instanceof VipStatusesScreen);
        VipStatusesScreen v = (VipStatusesScreen) WindowManager.getWindowById(43);
        Host.waitFor("levels and privileges", () -> v.levels.length == 5 && v.currentLevelIndex > 5
                && v.levelHeaderLabels[1].label.contains("4000"));
        assertEquals("_becomevip", v.expiryLabel.label);
    }

    // ---- helpers ----

    static ProfileScreen myProfile() throws Exception {
        close();
        ui(() -> ((GameController) WindowManager.getWindowFactory()).handleCommand(21));
        Host.waitFor("my profile", () -> WindowManager.getWindowById(111) instanceof ProfileScreen
                && get(WindowManager.getWindowById(111), ProfileScreen.class, "profile") != null);
        return (ProfileScreen) WindowManager.getWindowById(111);
    }

    static void ui(Host.Body b) throws Exception {
        synchronized (SettingsStore.lock()) { b.run(); }
    }

    static void close() throws Exception {
        ui(() -> WindowManager.closeAllWindows());
    }

    static Object get(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }


    /** The labels under a widget, joined. */
    static String text(Widget w) {
        StringBuilder sb = new StringBuilder();
        if (w instanceof MarkupLabel) sb.append(((MarkupLabel) w).label).append('|');
        if (w instanceof Group) for (int i = 0; i < ((Group) w).getChildCount(); i++) sb.append(text(((Group) w).getChild(i)));
        if (w instanceof SingleChildWidget) sb.append(text(((SingleChildWidget) w).child));
        return sb.toString();
    }

    /** The button under a widget whose label holds the text. */
    static ActionButton button(Widget w, String label) throws Exception {
        return (ActionButton) Host.widget(w, x -> x instanceof ActionButton && text(x).contains(label));
    }

    static String dialogText() {
        MenuWindow w = WindowManager.getCurrentWindow();
        return w instanceof DialogForm && ((DialogForm) w).backScreen != null ? String.valueOf(((DialogForm) w).backScreen.label) : "";
    }

    /** What the profile service now answers for paula (raw client, svc 4 msg 1). */
    static FileMetadata serverProfile() throws Exception {
        final FileMetadata[] got = new FileMetadata[1];
        ui(() -> UserProfileService.requestProfile(UserProfile.getRewardedVideoId(), new StatusListener2() {
            public void onStatus(FileMetadata m, int status) { got[0] = m; }
            public void onStart(Class t) { }
            public void onReject(Class t, boolean r) { }
        }));
        Host.waitFor("the profile", () -> got[0] != null);
        return got[0];
    }

    static byte[] serverAvatar() throws Exception {
        final byte[][] got = new byte[1][];
        final boolean[] done = {false};
        ui(() -> ImageManager.sendStatusUpdate(AppConfig.avatarSize, UserProfile.getRewardedVideoId(), new RawBytesListener() {
            public void onData(byte[] d) { got[0] = d; done[0] = true; }
            public void onStart(Class t) { }
            public void onReject(Class t, boolean r) { done[0] = true; }
        }));
        Host.waitFor("the avatar", () -> done[0]);
        return got[0];
    }

    /** A new player's id, found through the profile service's user search. */
    static long userId(String nick) throws Exception {
        loginRawUser(nick);
        final FileMetadata[][] got = new FileMetadata[1][];
        ui(() -> UserProfileService.requestFriends(nick, new BatchListener() {
            public void onBatch(FileMetadata[] found) { got[0] = found; }
            public void onStart(Class t) { }
            public void onReject(Class t, boolean r) { }
        }));
        Host.waitFor("the search", () -> got[0] != null);
        return got[0][0].deadline.longValue();
    }

    static void loginRawUser(String nick) throws Exception {
        java.net.Socket s = new java.net.Socket("127.0.0.1", Host.port);
        s.getOutputStream().write(1);
        s.getInputStream().read();
        TableTest.send(s.getOutputStream(), 3, 3, TableTest.field(1, ImTest.b(nick), TableTest.field(2, ImTest.b("pw"), new byte[0])));
        Host.waitFor(nick + " known", () -> s.getInputStream().available() > 0);
    }

    static InputConnection connection(byte[] data) {
        return new InputConnection() {
            public InputStream openInputStream() { return new ByteArrayInputStream(data); }
            public java.io.DataInputStream openDataInputStream() { return new java.io.DataInputStream(openInputStream()); }
            public void close() { }
        };
    }

    static byte[] png() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
