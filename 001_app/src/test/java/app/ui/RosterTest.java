package app.ui;

import static app.ui.ImTest.b;
import static app.ui.TableTest.field;
import static app.ui.TableTest.varint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class RosterTest {
    static final String ROOM = "lobby@conference.im.local";

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.waitFor("the main menu (start-up done)", () -> WindowManager.getWindowById(0) != null);
        Host.login("ivan", "secret");
        Host.waitFor("IM active", () -> IMService.isActive());
    }

    @Test
    public void friendsRosterAuthorizeRenameIgnoreRemove() throws Exception {
        RosterWindow roster = openRoster();
        Raw bud = new Raw("ivan_bud");
        long id = userId("ivan_bud");
        String jid = IMService.idToJid(id);
        bud.send(5, 3, presence(me(), 3));   // bud asks ivan for friendship
        Host.waitFor("bud asking", () -> roster.findContact(jid) != null && roster.findContact(jid).isAway());
        ChatItemView c = roster.findContact(jid);
        act(roster, c, "_authorize");
        Host.waitFor("ivan lets bud see him", () -> IMService.rosterItemFor(IMService.getInstance(), jid).subscription == 3);
        bud.send(5, 3, presence(me(), 4));   // bud accepts ivan's request back
        Host.waitFor("friends", () -> IMService.isMutualFriend(id) && c.state == 1);

        act(roster, c, "_editcontactname");
        synchronized (SettingsStore.lock()) {
            TextEditor ed = (TextEditor) WindowManager.getCurrentWindow();
            ed.model.setText("Buddy");
            ed.close2(1);
        }
        Host.waitFor("the new name", () -> "Buddy".equals(IMService.rosterItemFor(IMService.getInstance(), jid).name));

        act(roster, c, "_tofromignore");
        Host.waitFor("bud on the server's privacy list", () -> new String(privacy(), "ISO-8859-1").contains(jid));

        act(roster, c, "_removecontact");
        synchronized (SettingsStore.lock()) {
            dialog("_removecontactcaption", null).close2(1);   // "_ok"
        }
        Host.waitFor("bud gone", () -> roster.findContact(jid) == null && IMService.rosterItemFor(IMService.getInstance(), jid) == null);
        bud.close();
    }

    @Test
    public void incomingFriendshipRequestAccepted() throws Exception {
        Raw pal = new Raw("ivan_pal");
        long id = userId("ivan_pal");
        String jid = IMService.idToJid(id);
        pal.send(5, 3, presence(me(), 3));
        Host.waitFor("the request dialog", () -> dialog("_authdialogcaption", "ivan_pal") != null);
        synchronized (SettingsStore.lock()) {
            dialog("_authdialogcaption", "ivan_pal").close2(1);   // "_yes"
        }
        Host.waitFor("ivan lets pal see him", () -> IMService.rosterItemFor(IMService.getInstance(), jid).subscription == 3);
        pal.send(5, 3, presence(me(), 4));
        Host.waitFor("pal became a friend", () -> IMService.isMutualFriend(id));
        pal.close();
    }

    @Test
    public void publicRoomJoinTalkAndAutojoin() throws Exception {
        Raw host = new Raw("ivan_host");
        host.send(5, 15, field(1, b(ROOM), new byte[0]));
        Host.waitFor("the room on the server", () -> ((java.util.Map<?, ?>) serverState("ImService", "ROOMS")).containsKey(ROOM));
        RosterWindow roster = openRoster();
        tab(roster, 1);   // "_bookmarks"
        act(roster, null, "_publicrooms");
        Host.waitFor("the room list", () -> window(PublicRoomsWindow.class) != null
                && ((FixedPanel) get(window(PublicRoomsWindow.class), "list")).getChildCount() > 0);
        PublicRoomsWindow rooms = window(PublicRoomsWindow.class);
        synchronized (SettingsStore.lock()) {
            // the room made above: table chat rooms may be listed too
            java.util.List<String> hosts = java.util.Arrays.asList((String[]) get(rooms, "rooms"));
            Widget mine = ((FixedPanel) get(rooms, "list")).getChild(hosts.indexOf(ROOM));
            rooms.onFocusChange(1, mine, mine);
        }
        Host.waitFor("joined and bookmarked", () -> IMService.isRoomJoined(ROOM) && IMService.findBookmark(ROOM) != null);

        synchronized (SettingsStore.lock()) {
            IMService.sendChatMessage(IMService.findRoom(ROOM), "hello lobby");
        }
        Host.waitFor("the room hears ivan", () -> ImTest.has(host.got, "hello lobby"));

        Host.waitFor("the bookmark row", () -> roster.findContact(ROOM) != null);
        act(roster, roster.findContact(ROOM), "_autojoinroom");
        Host.waitFor("autojoin stored", () -> Boolean.TRUE.equals(IMService.findBookmark(ROOM).autoJoin));
        host.close();
    }

    @Test
    public void findPlayerByNick() throws Exception {
        new Raw("ivan_seek").close();
        RosterWindow roster = openRoster();
        act(roster, null, "_srchplr");
        Host.waitFor("the search window", () -> WindowManager.getWindowById(116) instanceof UserSearchScreen2);
        UserSearchScreen2 search = (UserSearchScreen2) WindowManager.getWindowById(116);
        search(search, "iv");
        assertTrue(dialog("_searchusererror", "_searchusererrornicklength") != null);
        search(search, "nobody_here");
        Host.waitFor("not found", () -> dialog("_searchusererror", "_searchusererrornotfound") != null);
        search(search, "ivan_se");
        Host.waitFor("the users list", () -> window(ListWindow.class) != null && "_userslist".equals(window(ListWindow.class).title));
    }

    @Test
    public void randomOnlinePlayers() throws Exception {
        Raw other = new Raw("ivan_rnd");
        RandomPlayersScreen players = new RandomPlayersScreen();
        synchronized (SettingsStore.lock()) {
            GameController.show(new ListWindow(players, "_players"));
        }
        Host.waitFor("online players", () -> players.items.count() >= 2);
        Vector<String> names = new Vector<>();
        for (int i = 0; i < players.items.count(); i++) names.add(((ListItem) players.items.get(i)).name);
        assertTrue(names.toString(), names.contains("ivan") && names.contains("ivan_rnd"));
        other.close();
    }

    @Test
    public void whereAFriendIsPlayingAndJoin() throws Exception {
        Raw card = new Raw("ivan_card");
        card.send(2, 23, varint(1 << 3, varint(3, new byte[0])));   // sits at table 3
        Object table = ((java.util.Map<?, ?>) serverState("Game", "TABLES")).get(3L);
        Host.waitFor("card seated", () -> java.util.Arrays.stream((Object[]) get(table, "seats")).anyMatch(x -> {
            try { return get(x, "user") != null; } catch (Exception e) { return false; }
        }));
        synchronized (SettingsStore.lock()) {
            GameServiceManager.requestPlayerTables(userId("ivan_card"));
        }
        Host.waitFor("the friend's games", () -> WindowManager.getWindowById(118) instanceof FriendGamesScreen);
        FriendGamesScreen games = (FriendGamesScreen) WindowManager.getWindowById(118);
        synchronized (SettingsStore.lock()) {
            for (Object h : (Object[]) get(games, MenuWindow.class, "items"))   // the user moves to the first row
                if (((MenuItemHandler) h).widget.getTag() == 0) ((MenuItemHandler) h).onShown(((MenuItemHandler) h).widget);
            games.onFocusChange(7, null, null);
        }
        Host.waitFor("ivan at the friend's table", () -> TableManager.findTableById(3) != null);
        card.close();
    }

    @Test
    public void reinviteInactiveFriends() throws Exception {
        Raw old = new Raw("ivan_old");
        long id = userId("ivan_old");
        old.send(5, 3, presence(me(), 3));
        Host.waitFor("old asks", () -> IMService.rosterItemFor(IMService.getInstance(), IMService.idToJid(id)) != null);
        synchronized (SettingsStore.lock()) {
            IMService.subscribeContact(IMService.idToJid(id), "ivan_old");
        }
        Host.waitFor("ivan lets old see him", () -> IMService.rosterItemFor(IMService.getInstance(), IMService.idToJid(id)).subscription == 3);
        old.send(5, 3, presence(me(), 4));
        Host.waitFor("friends", () -> IMService.isMutualFriend(id));

        synchronized (SettingsStore.lock()) {
            SessionRequests.requestList(new FriendsListCallback((GameController) WindowManager.getWindowFactory()));
        }
        Host.waitFor("the return list", () -> window(PlayerToggleCommand.class) != null);
        FriendReturnScreen screen = (FriendReturnScreen) get(window(PlayerToggleCommand.class), "screen");
        synchronized (SettingsStore.lock()) {
            for (int i = 0; i < screen.friendBoxes.length; i++) screen.friendBoxes[i].setChecked(true);
            screen.onFocusChange(1, null, GameMenu.createButton("_call", -2, 3));
        }
        Host.waitFor("the confirmation", () -> dialog("_returnfriends", "_selectedfriendsinvited") != null);
        Object called = serverState("SessionService", "CALLED");
        assertTrue(String.valueOf(called), ((java.util.Map<?, ?>) called).get(UserProfile.getRewardedVideoId()).toString().contains(String.valueOf(id)));
        old.close();
    }

    @Test
    public void shareTheGameHandsTheTextToTheMissingAndroidHelper() throws Exception {
        // this build is an Android market build: panel 1201 offers "_sharegame" (cmd 6) and the invitation
        // text goes to GoogleInvitationHelper, whose InvitationManager is absent in MicroEmulator: no screen opens
        GameController menu = (GameController) WindowManager.getWindowFactory();
        MenuWindow before;
        synchronized (SettingsStore.lock()) {
            Group panel = menu.createScreenItems(1201);
            boolean offered = false;
            for (int i = 0; i < panel.getChildCount(); i++) offered |= panel.getChild(i).getTag() == 6;
            assertTrue("_sharegame offered", offered);
            before = WindowManager.getCurrentWindow();
            menu.handleCommand(6);
        }
        Thread.sleep(1000);   // PimInitTask runs on its own thread
        assertNull(window(InviteScreen.class));
        assertEquals(before, WindowManager.getCurrentWindow());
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

        void close() throws Exception { s.close(); }
    }

    static String me() { return IMService.idToJid(UserProfile.getRewardedVideoId()); }

    /** IM presence {2 to, 4 type}. */
    static byte[] presence(String to, int type) { return field(2, b(to), varint(4 << 3, varint(type, new byte[0]))); }

    static RosterWindow openRoster() throws Exception {
        synchronized (SettingsStore.lock()) {
            GameController menu = (GameController) WindowManager.getWindowFactory();
            menu.handleCommand(2);   // main menu "_communictn" -> panel 200
            menu.handleCommand(8);   // "_cntctlst" -> window 210
        }
        Host.waitFor("the roster window", () -> WindowManager.getWindowById(210) instanceof RosterWindow);
        RosterWindow r = (RosterWindow) WindowManager.getWindowById(210);
        tab(r, 0);   // "_friends"
        return r;
    }

    static void tab(RosterWindow r, int index) throws Exception {
        synchronized (SettingsStore.lock()) {
            ((TabPane) get(r, "rosterPanel")).setSelectedIndex(index);
        }
    }

    /** Chooses an action of the roster's context menu for the target, as the menu does. */
    static void act(RosterWindow r, ChatItemView target, String action) {
        synchronized (SettingsStore.lock()) {
            Vector<?> items = r.getItems(0, target);
            for (Object o : items) {
                if (action.equals(((MenuItem) o).text)) {
                    r.execute((MenuItem) o, target);
                    return;
                }
            }
        }
        fail("no " + action + " offered");
    }

    static void search(UserSearchScreen2 s, String nick) throws Exception {
        synchronized (SettingsStore.lock()) {
            ((TextBoxItem) get(s, "screen")).setText(nick);
            s.onFocusChange(7, null, null);   // "_dosearch"
        }
    }

    /** The topmost open dialog with the title whose text contains the given part (any text when null). */
    static DialogForm dialog(String title, String part) throws Exception {
        return (DialogForm) Host.window(w -> w instanceof DialogForm && title.equals(w.title) && (part == null
                || ((DialogForm) w).backScreen.label.contains(part)
                || ((DialogForm) w).backScreen.label.equals(LocalizedStrings.getString(part))));
    }

    @SuppressWarnings("unchecked")
    static <T> T window(Class<T> type) throws Exception {
        return (T) Host.window(type::isInstance);
    }

    static Object get(Object o, String name) throws Exception { return get(o, o.getClass(), name); }

    static Object get(Object o, Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object serverState(String cls, String name) throws Exception {
        return get(null, Class.forName("stub.server." + cls), name);
    }

    static long userId(String nick) throws Exception {
        Object u = ((java.util.Map<?, ?>) serverState("Server", "USERS")).get(nick);
        return (Long) get(u, "id");
    }

    /** The server's privacy list of ivan, all items together. */
    static byte[] privacy() throws Exception {
        java.util.List<?> items = (java.util.List<?>) ((java.util.Map<?, ?>) serverState("ImService", "PRIVACY")).get(UserProfile.getRewardedVideoId());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        if (items != null) for (Object o : items) all.write((byte[]) o);
        return all.toByteArray();
    }
}
