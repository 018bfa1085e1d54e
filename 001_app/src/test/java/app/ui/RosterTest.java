package app.ui;

import static app.ui.ImTest.b;
import static app.ui.TableTest.field;
import static app.ui.TableTest.varint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Friends and messages (jobs 40-47), driven from the main menu by taps and keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RosterTest {
    static final String ROOM = "lobby@conference.im.local";

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.waitFor("the main menu (start-up done)", () -> WindowManager.getWindowById(0) != null);
        // on another device ivan bookmarked a room to join at login
        Raw other = new Raw("ivan");
        other.send(5, 13, varint(1 << 3, varint(2, field(2, field(1, b("Lobby"), field(2, b(ROOM), varint(3 << 3, varint(1, new byte[0])))), new byte[0]))));
        Host.waitFor("the bookmark stored", () -> ImTest.has(other.got, ROOM));
        other.close();
        Host.login("ivan", "pw");
        Host.waitFor("IM active", () -> IMService.isActive());
    }

    /** The room joined at login opens from its bookmark (a tap on the focused row) in a chat tab named as the bookmark. */
    @Test
    public void a0_roomTabByBookmarkName() throws Exception {
        Host.waitFor("the room joined at login", () -> IMService.isRoomJoined(ROOM));
        RosterWindow roster = openRoster(1);   // "_bookmarks"
        tapContact(roster, ROOM);
        tap(roster.findContact(ROOM));
        Host.waitFor("the chats window", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        TabPane tabs = (TabPane) get(WindowManager.getCurrentWindow(), "tabs");
        assertEquals("Lobby", ((MarkupLabel) tabs.tabAt(0).child).label);
    }

    /** The bookmarks come at IM login and autojoin joins; room info and a rename are shown from the bookmark's menu. */
    @Test
    public void a_bookmarksAtLoginRoomInfoAndRename() throws Exception {
        Host.waitFor("the room joined at login", () -> IMService.isRoomJoined(ROOM));
        RosterWindow roster = openRoster(1);   // "_bookmarks"
        tapContact(roster, ROOM);
        choose("_roominfo");
        Host.waitFor("the room info", () -> Host.window(w -> "_roominfo".equals(w.title)) != null);
        Host.key(Screen.leftSoftKey);
        tapContact(roster, ROOM);
        choose("_editbookmarkname");
        Host.waitFor("the name editor", () -> window(TextEditor.class) != null);
        type(window(TextEditor.class).model, "Hall");
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the new name shown", () -> "Hall".equals(roster.findContact(ROOM).nameLabel.label));
    }

    /** A found player's profile offers its actions: friendship is asked from there. */
    @Test
    public void b_findPlayerAndAskFriendship() throws Exception {
        new Raw("ivan_seek").close();
        openRoster(0);
        choose("_srchplr");
        Host.waitFor("the search window", () -> WindowManager.getCurrentWindow() instanceof UserSearchScreen2);
        search("iv");
        Host.waitFor("too short", () -> dialog("_searchusererrornicklength") != null);
        Host.key(Screen.rightSoftKey);
        search("ivan_se");
        Host.waitFor("the users list", () -> WindowManager.getCurrentWindow() instanceof ListWindow);
        tap(label("ivan_seek"));
        Host.waitFor("seek's profile", () -> WindowManager.getCurrentWindow() instanceof ProfileScreen
                && ProfileTest.text(((ProfileScreen) WindowManager.getCurrentWindow()).infoPanel).contains("ivan_seek"));
        choose("_addtofriends");
        Host.waitFor("ivan asks seek", () -> serverItem(UserProfile.getRewardedVideoId(), IMService.idToJid(userId("ivan_seek"))).ask == 1);
    }

    /**
     * The chats window opens again after back; the chat opened is listed in the roster's active chats. Ignored from
     * the roster, a contact goes on the user's privacy list.
     */
    @Test
    public void c_chatsWindowAgainAndIgnore() throws Exception {
        RosterWindow roster = openRoster(0);
        String jid = IMService.idToJid(userId("ivan_seek"));
        tapContact(roster, jid);
        choose("_msg");
        Host.waitFor("the chats window", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        Host.key(Screen.rightSoftKey);
        Host.waitFor("back in the roster", () -> WindowManager.getCurrentWindow() == roster);
        assertTrue("seek's row in the active chats", activeChat(roster, jid) != null);
        tapContact(roster, jid);
        choose("_msg");
        Host.waitFor("the chats window again", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        Host.key(Screen.rightSoftKey);

        tapContact(roster, jid);
        choose("_tofromignore");
        Host.waitFor("seek on the server's privacy list", () -> new String(privacy(), "ISO-8859-1").contains(jid));
    }

    /** The players item lists the top friends (ivan and his mutual friends). */
    @Test
    public void d_playersLists() throws Exception {
        players(42);
        Host.waitFor("top friends", () -> WindowManager.getCurrentWindow() instanceof TopListWindow
                && "_topfriends".equals(WindowManager.getCurrentWindow().title));
        Host.waitFor("ivan among them", () -> label("ivan") != null);
        assertEquals(null, label("ivan_seek"));   // asked, not yet a friend
    }

    /**
     * A message that comes while the roster is open lists its chat in the roster's active chats; it, and the roster
     * opened again, leave its soft keys to the roster.
     */
    @Test
    public void e_messageWhileTheRosterIsOpen() throws Exception {
        RosterWindow roster = openRoster(0);
        Raw pen = new Raw("ivan_pen");
        pen.message("hi");
        Host.waitFor("the chat", () -> IMService.findChat(IMService.idToJid(userId("ivan_pen")), null) != null);
        Host.waitFor("the message's notice", () -> WindowManager.getCurrentWindow() instanceof PopupMessage);
        Host.waitFor("pen's row in the active chats", () -> activeChat(roster, IMService.idToJid(userId("ivan_pen"))) != null);
        Host.waitFor("the notice gone", () -> !(WindowManager.getCurrentWindow() instanceof PopupMessage));
        choose("_srchplr");
        Host.waitFor("the search window", () -> WindowManager.getCurrentWindow() instanceof UserSearchScreen2);
        openRoster(0);
        choose("_srchplr");
        Host.waitFor("the search window again", () -> WindowManager.getCurrentWindow() instanceof UserSearchScreen2);
        pen.close();
    }

    /**
     * A chat that came while the roster was closed is listed in its third tab ("_activechats"): the roster opens there,
     * the chat's unread message selecting its row, drawn as selected, and Fire opens it in the chats window.
     */
    @Test
    public void f_activeChatSelectedAndOpened() throws Exception {
        Raw kim = new Raw("ivan_kim");
        String jid = IMService.idToJid(userId("ivan_kim"));
        mainMenu();
        kim.message("are you there");
        Host.waitFor("the chat", () -> IMService.findChat(jid, null) != null);
        RosterWindow roster = openRoster(-1);
        Host.waitFor("kim's row selected", () -> "_activechats".equals(roster.title) && SettingsStore.focused()
                == Host.widget(roster.activeChatsList, w -> w instanceof ChatItemView && jid.equals(((ChatItemView) w).getDisplayName())));
        Host.waitFor("kim's row drawn as selected", () -> SettingsStore.focused().painter instanceof MenuItemHandler);
        Host.key(Canvas.FIRE);
        Host.waitFor("the chats window", () -> WindowManager.getCurrentWindow() instanceof RosterMenu);
        TabPane chats = (TabPane) get(WindowManager.getCurrentWindow(), "tabs");
        assertTrue(ProfileTest.text(chats.tabList.getChild(chats.selectedIndex)).contains("are you there"));
        kim.close();
    }

    /**
     * A request lands in "wants to be a friend" and, put off in its dialog, is authorized from there;
     * then the friend is among those to call back.
     */
    @Test
    public void w_friendshipAuthorizedFromTheRosterThenCalledBack() throws Exception {
        Raw bud = answerRequest("ivan_bud", "_authorize");
        Host.waitFor("ivan lets bud see him", () -> serverItem(userId("ivan_bud"), me()).subscription == 2);
        bud.send(5, 3, presence(me(), 4));   // bud accepts ivan's request back
        Host.waitFor("friends", () -> IMService.isMutualFriend(userId("ivan_bud")));
        RosterWindow roster = window(RosterWindow.class);
        Host.waitFor("bud among the friends", () -> group(roster, 1).containsItem(roster.findContact(IMService.idToJid(userId("ivan_bud")))));
        bud.close();

        players(44);
        Host.waitFor("the friends to call back", () -> window(PlayerToggleCommand.class) != null);
        FriendReturnScreen screen = (FriendReturnScreen) get(window(PlayerToggleCommand.class), "screen");
        tap(label("ivan_bud"));   // bud's row: his box checked
        Host.waitFor("bud picked", () -> screen.friendBoxes[0].isChecked());
        Host.tap(w -> w instanceof PlayerToggleCommand, -2);   // "_call"
        Host.waitFor("the confirmation", () -> dialog("_selectedfriendsinvited") != null);
        Object called = ((Map<?, ?>) serverState("SessionService", "CALLED")).get(UserProfile.getRewardedVideoId());
        assertTrue(String.valueOf(called), String.valueOf(called).contains(String.valueOf(userId("ivan_bud"))));
    }

    /** Refused from the roster, the request is answered on the server. */
    @Test
    public void x_friendshipRequestRefused() throws Exception {
        Raw foe = answerRequest("ivan_foe", "_refuseauthreq");
        Host.waitFor("foe's request answered", () -> serverItem(userId("ivan_foe"), me()).ask == 0);
        assertEquals(1, serverItem(userId("ivan_foe"), me()).subscription);
        foe.close();
    }

    /** Accepted in the request's dialog ("_yes"): the other sees ivan, and ivan asks him back. */
    @Test
    public void y_friendshipAcceptedInTheDialog() throws Exception {
        Raw pal = new Raw("ivan_pal");
        String jid = IMService.idToJid(userId("ivan_pal"));
        pal.send(5, 3, presence(me(), 3));
        Host.waitFor("the request by pal's nick", () -> dialog("ivan_pal") != null);
        TableTest.tapText(w -> "_authdialogcaption".equals(w.title), "_yes");
        Host.waitFor("pal sees ivan", () -> serverItem(userId("ivan_pal"), me()).subscription == 2);
        Host.waitFor("ivan asks pal back", () -> serverItem(UserProfile.getRewardedVideoId(), jid).ask == 1);
        assertEquals("ivan_pal", serverItem(UserProfile.getRewardedVideoId(), jid).name);
        pal.close();
    }

    /**
     * Where a friend plays, from his profile: his tables, each row with its game and title, and a tap on one joins it (last: ivan
     * stays at the table); the first tap's entry, its reply held back, is cancelled in its wait by the right soft key: the table is left.
     */
    @Test
    public void z_whereAFriendIsPlaying() throws Exception {
        Raw card = new Raw("ivan_card");
        card.send(2, 23, varint(1 << 3, varint(3, new byte[0])));   // sits at table 3
        Object table = ((Map<?, ?>) serverState("Game", "TABLES")).get(3L);
        Host.waitFor("card seated", () -> java.util.Arrays.stream((Object[]) get(table, "seats")).anyMatch(x -> {
            try { return get(x, "user") != null; } catch (Exception e) { return false; }
        }));
        players(49);
        Host.waitFor("card listed", () -> WindowManager.getCurrentWindow() instanceof ListWindow && label("ivan_card 0") != null);
        tap(label("ivan_card 0"));
        Host.waitFor("card's profile", () -> ProfileTest.shows("ivan_card"));
        choose("_whereisplaying");
        Host.waitFor("the friend's games", () -> WindowManager.getCurrentWindow() instanceof FriendGamesScreen);
        Host.waitFor("the table's game and title", () -> label("Texas Hold'em") != null && label("Heads-up 50/100") != null);
        synchronized (AdsTest.field(null, Class.forName("stub.server.Server"), "LOCK")) {   // the server busy: no reply yet
            Host.tap(w -> w instanceof FriendGamesScreen, 0);
            Host.waitFor("the entry's wait", () -> WindowManager.getCurrentWindow() instanceof TimedDialog);
            Host.key(Screen.rightSoftKey);
            Host.waitFor("cancelled", () -> TableManager.skippedTableIds.contains(3L));
        }
        Host.waitFor("the table left at its reply, not opened", () -> TableManager.skippedTableIds.isEmpty() && !LobbyTest.at(3, UserProfile.getNick())
                && TableManager.findTableById(3) == null);
        Host.tap(w -> w instanceof FriendGamesScreen, 0);
        Host.waitFor("ivan at the friend's table", () -> TableManager.findTableById(3) != null);
        card.close();
    }

    // ---- helpers ------------------------------------------------------------------------

    /** A second user: a raw socket client logged in (auth 3) and authorized on IM (5 kind 1). */
    static final class Raw {
        final Socket s;
        final OutputStream out;
        final ByteArrayOutputStream got = new ByteArrayOutputStream();

        Raw(String nick) throws Exception {
            s = new Socket("127.0.0.1", Host.port);
            out = s.getOutputStream();
            InputStream in = s.getInputStream();
            out.write(1);
            in.read();
            Host.daemon(() -> { try { int c; while ((c = in.read()) != -1) synchronized (got) { got.write(c); } } catch (java.io.IOException closed) { } });
            send(3, 3, field(1, b(nick), field(2, b("pw"), new byte[0])));
            send(5, 1, new byte[0]);
            send(5, 3, varint(4 << 3, varint(1, new byte[0])));   // available
            Host.waitFor(nick + " on IM", () -> ImTest.has(got, "im.local"));
        }

        void send(int svc, int kind, byte[] body) throws Exception { TableTest.send(out, svc, kind, body); }

        /** An IM chat message to the program's user (5 kind 5: {2 to, 5 body, 6 type 2}). */
        void message(String text) throws Exception { send(5, 5, field(2, b(me()), field(5, b(text), varint(6 << 3, varint(2, new byte[0]))))); }

        void close() throws Exception { s.close(); }
    }

    static String me() { return IMService.idToJid(UserProfile.getRewardedVideoId()); }

    /** IM presence {2 to, 4 type}. */
    static byte[] presence(String to, int type) { return field(2, b(to), varint(4 << 3, varint(type, new byte[0]))); }

    /** From the main menu: "_communictn", then "_cntctlst"; the tab is tapped (none for -1). */
    static RosterWindow openRoster(int tab) throws Exception {
        mainMenu();
        Host.tap(RosterTest::isMainMenu, 2);
        Host.tap(w -> w == WindowManager.getWindowById(200), 8);
        Host.waitFor("the roster window", () -> WindowManager.getCurrentWindow() instanceof RosterWindow);
        RosterWindow r = (RosterWindow) WindowManager.getCurrentWindow();
        if (tab >= 0) tap(((TabPane) get(r, "rosterPanel")).tabAt(tab));
        return r;
    }

    /** From the main menu: "_players", then the item of the list. */
    static void players(int item) throws Exception {
        mainMenu();
        Host.tap(RosterTest::isMainMenu, 40);
        Host.tap(w -> w == WindowManager.getWindowById(4000), item);
    }

    /**
     * Back to the main menu, window by window with the back key; a dialog on the way is closed with
     * its left soft key, a table is left by its in-game panel's "_leavegame". Done once the menu stays
     * on top (no late message comes over it).
     */
    static void mainMenu() throws Exception {
        back(RosterTest::isMainMenu);
    }

    /** Backs out as mainMenu does until the window the match takes stays on top; a table it takes is not left. */
    static void back(Host.Match to) throws Exception {
        int[] calm = {0, 0};
        Host.waitFor("the way back (from " + WindowManager.getCurrentWindow() + ")", () -> {
            MenuWindow w = WindowManager.getCurrentWindow();
            if (to.is(w)) return ++calm[0] >= 5;
            calm[0] = 0;
            if (w instanceof PopupMessage) {   // a notice: tapped away, or it goes by itself
                Host.tap(w);
                return false;
            }
            if (w.getTag() == 4095 && !to.is(TableManager.getCurrentTable().tableView)) {   // the table's in-game panel (its right soft key)
                Host.tap(x -> x == w, 522);
                return false;
            }
            // a dialog has the one soft key or the other
            Host.key(w instanceof DialogForm && calm[1]++ % 2 == 0 ? Screen.leftSoftKey : Screen.rightSoftKey);
            return false;
        });
    }

    /** Closes the dialogs on top, each with the one soft key or the other. */
    static void closeDialogs() throws Exception {
        int[] tries = {0};
        Host.waitFor("the dialogs closed (" + WindowManager.getCurrentWindow() + ")", () -> {
            if (!(WindowManager.getCurrentWindow() instanceof DialogForm)) return true;
            Host.key(tries[0]++ % 2 == 0 ? Screen.leftSoftKey : Screen.rightSoftKey);
            return false;
        });
    }

    /** A user asks ivan for friendship; in the roster's group of such requests ivan answers with the action. */
    static Raw answerRequest(String nick, String action) throws Exception {
        RosterWindow roster = openRoster(0);
        Raw other = new Raw(nick);
        String jid = IMService.idToJid(userId(nick));
        other.send(5, 3, presence(me(), 3));
        Host.waitFor("the request in its group", () -> group(roster, 3).containsItem(roster.findContact(jid)));
        postpone();
        tapContact(roster, jid);
        choose(action);
        return other;
    }

    /** The friendship request's dialog: the user answers later ("_postponefriendshipchoice"). */
    static void postpone() throws Exception {
        Host.waitFor("the request dialog", () -> Host.window(w -> "_authdialogcaption".equals(w.title)) != null);
        tap(Host.widget(Host.window(w -> "_authdialogcaption".equals(w.title)), x -> x instanceof MarkupLabel
                && "_postponefriendshipchoice".equals(((MarkupLabel) x).label)));
    }

    /** The label with the text in the window on top. */
    static Widget label(String text) throws Exception {
        return Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof MarkupLabel && text.equals(((MarkupLabel) x).label));
    }

    /** A tap on the widget once it is laid out. */
    static void tap(Widget w) throws Exception {
        Host.waitFor("the widget laid out", () -> w.bounds.width > 0);
        Host.tap(w);
    }

    /** A text field: Down moves the focus onto it, Fire opens the phone's text box. */
    static void type(Widget field, String text) throws Exception {
        focus(field);
        Host.key(Canvas.FIRE);
        Host.type(text);
    }

    /** Down moves the focus from widget to widget until it is on this one. */
    static void focus(Widget w) throws Exception {
        Host.waitFor("the widget laid out", () -> w.bounds.width > 0);
        for (int i = 0; i < 20 && SettingsStore.focused() != w; i++) Host.key(Canvas.DOWN);
    }

    /** The main menu (list windows share its id 0). */
    static boolean isMainMenu(MenuWindow w) {
        return "_mainmenu".equals(w.title);
    }

    /** The row of the chat in the roster's active chats, if any. */
    static Widget activeChat(RosterWindow r, String jid) throws Exception {
        return Host.widget(r.activeChatsList, w -> w instanceof ChatItemView && jid.equals(((ChatItemView) w).getDisplayName()));
    }

    static void tapContact(RosterWindow r, String jid) throws Exception {
        Host.waitFor("the row of " + jid, () -> r.findContact(jid) != null && r.findContact(jid).isShown());
        // a tap on the focused row opens its chat: the first one only focuses it
        if (!r.findContact(jid).isEnabled()) tap(r.findContact(jid));
        Host.waitFor("the row focused", () -> r.findContact(jid).isEnabled());
    }

    /** The left soft key opens the window's menu; the item with the text is tapped. */
    static void choose(String action) throws Exception {
        closeDialogs();
        Host.key(Screen.leftSoftKey);
        Host.waitFor("the menu", () -> WindowManager.getCurrentWindow() instanceof ModelMenu);
        Widget item = Host.widget(WindowManager.getCurrentWindow(), x -> x instanceof MarkupLabel && action.equals(((MarkupLabel) x).label));
        if (item == null) throw new AssertionError("no " + action + " offered");
        tap(item);
    }

    /** Types the nick into the search field and taps "_dosearch". */
    static void search(String nick) throws Exception {
        UserSearchScreen2 s = (UserSearchScreen2) WindowManager.getCurrentWindow();
        type((Widget) get(s, "screen"), nick);
        Host.tap(w -> w == s, 1);
    }

    static ListPanel group(RosterWindow r, int state) throws Exception {
        ObjectList groups = (ObjectList) get(r, "friendGroups");
        for (int i = 0; i < groups.count(); i++) if (((ListPanel) groups.get(i)).itemHeight == state) return (ListPanel) groups.get(i);
        return null;
    }

    /** The topmost open dialog whose text is the key or holds it. */
    static DialogForm dialog(String text) throws Exception {
        return (DialogForm) Host.window(w -> w instanceof DialogForm && (((DialogForm) w).backScreen.label.contains(text)
                || ((DialogForm) w).backScreen.label.equals(LocalizedStrings.getString(text))));
    }

    @SuppressWarnings("unchecked")
    static <T> T window(Class<T> type) throws Exception {
        return (T) Host.window(type::isInstance);
    }

    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object serverState(String cls, String name) throws Exception {
        java.lang.reflect.Field f = Class.forName("stub.server." + cls).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static long userId(String nick) throws Exception {
        Object u = ((Map<?, ?>) serverState("Server", "USERS")).get(nick);
        return (Long) get(u, "id");
    }

    /** The server's roster item of a user for a jid. */
    static RosterItem serverItem(long owner, String jid) throws Exception {
        Object it = ((Map<?, ?>) ((Map<?, ?>) serverState("ImService", "ROSTERS")).get(owner)).get(jid);
        return new RosterItem(jid, (String) get(it, "name"), null, (Integer) get(it, "subscription"), (Integer) get(it, "ask"));
    }

    /** The server's privacy list of ivan, all items together. */
    static byte[] privacy() throws Exception {
        java.util.List<?> items = (java.util.List<?>) ((Map<?, ?>) serverState("ImService", "PRIVACY")).get(UserProfile.getRewardedVideoId());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        if (items != null) for (Object o : items) all.write((byte[]) o);
        return all.toByteArray();
    }
}
