/*
 * Runs a tabbed roster window with three tabs: friends, split into three groups by friendship
 * state; rooms; and active chats. IMService pushes roster, room, presence and chat changes into
 * updateContacts, updateRooms, applyPresence and applyStatusChange, each under
 * SettingsStore.lock(). Each addition marks its tab dirty and requests layout, and flushPending
 * re-sorts only the dirty lists during measurement, on show and after a bulk contact load. Every
 * item view gets a tag from one shared counter, which the context menu uses to map the selected
 * index back to an item. As a MenuModel the window builds per-item actions in getItems and runs
 * them in execute, and it is registered as IMService's roster listener from construction until
 * dismissal.
 */
package app.ui;

import java.util.Vector;

public final class RosterWindow extends MenuWindow implements RoomInfoListener, MenuModel {
    /**
     * One comparator serves two purposes: it is handed to each friend group and it sorts the room
     * and active-chat lists.
     */
    private static final ObjectComparator groupPainter;
    /**
     * Set by setFriendsDirty(true) when a contact is added or changes online state; flushPending
     * sorts the groups and clears it.
     */
    private boolean friendGroupsPending;
    /**
     * Despite its name, this flag marks the rooms list (bookmarksList) as needing a sort.
     */
    private boolean contactsPending;
    private boolean activeChatsPending;
    /**
     * Holds the item views of both friends-tab contacts and rooms-tab rooms; findContact and
     * findItemById search it.
     */
    private ObjectList contacts;
    /**
     * Holds the active-chat item views; findBookmark searches it.
     */
    ObjectList bookmarks;
    private RosterMenu rosterMenu;
    /**
     * Next tag for a new item view, shared by contacts, rooms and active chats so that no two
     * views in this window share a tag.
     */
    int contactSequence;
    /**
     * The three friend groups, matched to a contact by comparing its state with each group's
     * itemHeight.
     */
    private ObjectList friendGroups;
    private TabPane rosterPanel;
    private FixedPanel friendsList;
    private ScrollContainer friendsTab;
    private FixedPanel bookmarksList;
    private ScrollContainer bookmarksTab;
    FixedPanel activeChatsList;
    private ScrollContainer activeChatsTab;

    static {
        groupPainter = new ChatListComparator();
    }

    public RosterWindow() {
        this.friendGroupsPending = false;
        this.contactsPending = false;
        this.activeChatsPending = false;
        this.contacts = new ObjectList();
        this.bookmarks = new ObjectList();
        this.contactSequence = 0;
        this.friendGroups = new ObjectList();
        this.rosterPanel = new TabPane(16, true);
        addStateListener(this.rosterPanel);
        this.rosterPanel.childListener = this;
        this.friendsList = new FixedPanel();
        // The groups are built with state ids 1 (friends), 3 (wants to be a friend) and 2 (waiting
        // for acceptance), in that display order.
        this.addGroupToList(this.friendsList,
                new ListPanel("_groupfriends",
                        1, RosterWindow.groupPainter));
        this.addGroupToList(this.friendsList,
                new ListPanel("_groupwanttobeafriend",
                        3, RosterWindow.groupPainter));
        this.addGroupToList(this.friendsList,
                new ListPanel("_groupwaitingforfriendshipaccept",
                        2, RosterWindow.groupPainter));
        // The tabs are added in the order friends, rooms, active chats, which sets the indexes
        // onShow switches between.
        this.friendsTab = new ScrollContainer(this.friendsList, 0, 0);
        this.friendsTab.setMatchParent(true);
        this.rosterPanel.addTab(this.friendsTab, iconFor(ContextHolder.FRIENDS_ICON));
        this.bookmarksList = GameMenu.createContainer();
        this.bookmarksTab = new ScrollContainer(this.bookmarksList, 0, 0);
        this.bookmarksTab.setMatchParent(true);
        this.rosterPanel.addTab(this.bookmarksTab, iconFor(ContextHolder.BOOKMARKS_ICON));
        this.activeChatsList = GameMenu.createContainer();
        this.activeChatsTab = new ScrollContainer(this.activeChatsList, 0, 0);
        this.activeChatsTab.setMatchParent(true);
        this.rosterPanel.addTab(this.activeChatsTab, iconFor(ContextHolder.ACTIVE_CHATS_ICON));
        GameMenu.getSoftKeys(-18);
        this.addItemWithLabel(this.rosterPanel, this.title, 210, -18, true);
        // The window registers first and then asks IMService to send the current roster and
        // bookmarks at once. onDismissed clears the registration.
        IMService.setRosterListener(this);
        IMService.notifyRosterListener();
        IMService.notifyBookmarks();
    }
    private static String logTag(final String s) {
        return "[RosterWindow] " + s;
    }

    /**
     * Builds a roster menu with no owning window and lists every joined room in it. Only the first
     * chat that is unread and not private is selected; for example, with rooms A read, B unread
     * private, C unread and D unread, only C is selected.
     */
    public static void onChanged() {
        final RosterMenu menu = createRosterMenu(null);
        final ObjectList rooms = IMService.getJoinedRooms();
        boolean selected = false;
        for (int i = 0; i < rooms.count(); ++i) {
            final ChatRoom r = (ChatRoom) rooms.get(i);
            // only the first unread non-private chat gets selected
            final boolean select = !selected && r.isUnread() && !r.isPrivate();
            selected |= select;
            menu.addChat(r.chatName, r.displayName, select);
        }
        WindowManager.showWindow(menu, true, WindowManager.defaultLevel, false);
    }

    private static AnimatedImageItem iconFor(final int resourceId) {
        return new AnimatedImageItem(Resources.getSprite(resourceId));
    }

    @Override
    public final void showRoomInfo(final String jid, final String roomName, final Integer numParticipants) {
        synchronized (SettingsStore.lock()) {
            WindowManager.createDialog("_roominfo", PublicRoomsWindow.describeRoom(jid,
                    roomName, numParticipants), null);
        }
    }

    /**
     * Each group's grid is built only once and then reused: cell (0,0) is painted by the group,
     * row 0 holds its header component and row 1 its item model. The group is recorded in
     * friendGroups even when its grid already exists.
     */
    private void addGroupToList(final FixedPanel rosterList, final ListPanel group) {
        this.friendGroups.add(group);
        if (group.viewport == null) {
            group.viewport = new Grid(new int[]{-200}, new int[]{-201,
                    -201});
            group.viewport.enabled = false;
            group.viewport.getCell(0, 0).painter = group;
            group.viewport.placeCell(group.getListComponent(), 0, 0);
            group.viewport.placeCell(group.getModel(), 0, 1);
        }
        rosterList.addChild(group.viewport);
    }

    /**
     * Sorts only the lists flagged dirty and clears each flag after its sort, so repeated measures
     * cost nothing until the next change.
     */
    private void flushPending() {
        if (this.friendGroupsPending) {
            for (int i = 0; i < this.friendGroups.count(); ++i) {
                final ListPanel g = (ListPanel) this.friendGroups.get(i);
                g.sortItems();
            }
            this.setFriendsDirty(false);
        }
        if (this.contactsPending) {
            ClipUtil.sort(this.bookmarksList, RosterWindow.groupPainter);
            this.setBookmarksDirty(false);
        }
        if (this.activeChatsPending) {
            ClipUtil.sort(this.activeChatsList, RosterWindow.groupPainter);
            this.setActiveChatsDirty(false);
        }
    }

    /**
     * Returns the first group whose itemHeight equals the id, or null when none does, for example
     * for state 0.
     */
    private ListPanel findFriendGroup(final int id) {
        for (int i = 0; i < this.friendGroups.count(); ++i) {
            final ListPanel g = (ListPanel) this.friendGroups.get(i);
            if (g.itemHeight == id) {
                return g;
            }
        }
        return null;
    }

    /**
     * r may be null, as in onChanged; the menu is registered with it as owner.
     */
    private static RosterMenu createRosterMenu(final RosterWindow r) {
        final RosterMenu rmenu = new RosterMenu(r);
        WindowManager.registerWindow(rmenu, r);
        return rmenu;
    }

    /**
     * Created on first use and then reused, so every addChat in this window goes to the same menu.
     */
    private RosterMenu getRosterMenu() {
        if (this.rosterMenu == null) {
            this.rosterMenu = createRosterMenu(this);
        }
        return this.rosterMenu;
    }

    /**
     * A room whose address is already in contacts (compared case-insensitively, without resource)
     * is skipped. A new room marks the rooms tab dirty, and its unread mark comes from the room
     * found by the view's display name.
     */
    private void addRoom(final LoginRequest g) {
        if (this.findContact(g.jid) == null) {
            this.setBookmarksDirty(true);
            final ChatItemView ci = new ChatItemView(this, g);
            ci.setTag(this.contactSequence++);
            this.contacts.add(ci);
            this.bookmarksList.addChild(ci);
            final ChatRoom2 r = IMService.findRoom(ci.getDisplayName());
            if (r != null && r.isUnread()) {
                ci.setHasUnread(true);
            }
        }
    }

    /**
     * An open chat's cell in the active chats; a chat already listed, or none, is ignored.
     */
    private void addChat(final ChatRoom r) {
        // Adds the open chat to the active-chat list and marks that list dirty for a sort.
        if (r != null && this.findBookmark(r.chatName) == null) {
            this.setActiveChatsDirty(true);
            final ChatItemView ci = new ChatItemView(this, r);
            ci.setTag(this.contactSequence++);
            this.bookmarks.add(ci);
            this.activeChatsList.addChild(ci);
            ci.setHasUnread(r.isUnread());
        }
    }

    /**
     * A null request is ignored; the matching view is dropped from both contacts and the rooms
     * tab.
     */
    private void removeRoom(final LoginRequest g) {
        if (g != null) {
            final ChatItemView ci = this.findContact(g.jid);
            this.contacts.remove(ci);
            this.bookmarksList.removeChild(ci);
        }
    }

    /**
     * The resource is stripped from the address first, so a full address with a resource matches
     * the bare address; names compare case-insensitively and the first match wins.
     */
    public final ChatItemView findContact(final String jid) {
        final String contactJid = IMService.stripResource(jid);
        for (int i = 0; i < this.contacts.count(); ++i) {
            final ChatItemView user = (ChatItemView) this.contacts.get(i);
            if (user.getDisplayName().equalsIgnoreCase(contactJid)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Same matching as findContact, but over the active-chat views.
     */
    public final ChatItemView findBookmark(final String jid) {
        final String roomJid = IMService.stripResource(jid);
        for (int i = 0; i < this.bookmarks.count(); ++i) {
            final ChatItemView bookmark = (ChatItemView) this.bookmarks.get(i);
            if (bookmark.getDisplayName().equalsIgnoreCase(roomJid)) {
                return bookmark;
            }
        }
        return null;
    }

    /**
     * State 1 adds every room; 2 adds rooms[0]; 4 renames both the contact and the active-chat
     * view for rooms[0]; 3 removes rooms[0]. Other states only reload. For states 2 to 4 the array
     * must hold at least one element.
     */
    public final void updateRooms(final int state, final LoginRequest[] rooms) {
        synchronized (SettingsStore.lock()) {
            if (state == 1) {
                for (int i = 0; i < rooms.length; ++i) {
                    this.addRoom(rooms[i]);
                }
            } else if (state == 2) {
                this.addRoom(rooms[0]);
            } else if (state == 4) {
                final ChatItemView c = this.findContact(rooms[0].jid);
                if (c != null) {
                    c.setName(rooms[0].name);
                }
                final ChatItemView x = this.findBookmark(rooms[0].jid);
                if (x != null) {
                    x.setName(rooms[0].name);
                }
            } else if (state == 3) {
                this.removeRoom(rooms[0]);
            }
            this.reload();
        }
    }

    /**
     * Only setting the flag requests layout, so the next onMeasure2 runs flushPending; clearing it
     * does not.
     */
    private void setFriendsDirty(final boolean state) {
        this.friendGroupsPending = state;
        if (state) {
            this.requestLayout();
        }
    }

    private void setBookmarksDirty(final boolean state) {
        this.contactsPending = state;
        if (state) {
            this.requestLayout();
        }
    }

    private void setActiveChatsDirty(final boolean state) {
        this.activeChatsPending = state;
        if (state) {
            this.requestLayout();
        }
    }

    /**
     * Searches contacts first and then active chats; the shared counter keeps tags unique, so at
     * most one view matches.
     */
    private ChatItemView findItemById(final int tag) {
        for (int i = 0; i < this.contacts.count(); ++i) {
            final ChatItemView item = (ChatItemView) this.contacts.get(i);
            if (item.getTag() == tag) {
                return item;
            }
        }
        for (int i = 0; i < this.bookmarks.count(); ++i) {
            final ChatItemView item = (ChatItemView) this.bookmarks.get(i);
            if (item.getTag() == tag) {
                return item;
            }
        }
        return null;
    }

    /**
     * A known contact is only refreshed and stays in its current group. A new one is filed by its
     * state; with no matching group it remains in contacts but is shown in no group, and a warning
     * is logged.
     */
    private void addContact(final RosterItem contact) {
        final ChatItemView c = this.findContact(contact.jid);
        if (c == null) {
            this.setFriendsDirty(true);
            final ChatItemView user = new ChatItemView(this, contact);
            user.setTag(this.contactSequence++);
            this.contacts.add(user);
            final ListPanel group = this.findFriendGroup(user.state);
            if (group != null) {
                group.addItem(user);
            } else {
                PokerTable.logGameWarning("Can't add contact to contacts list, cuz FriendGroup not found (friendshipGroupId=" + user.state + ")");
            }
            // The unread mark is copied from the chat found for the contact's display name, if one
            // exists.
            final ChatRoom r = IMService.findChat(user.getDisplayName(), null);
            if (r != null && r.isUnread()) {
                user.setHasUnread(true);
            }
        } else {
            c.refreshView();
        }
    }

    /**
     * A null view is ignored. After leaving contacts and its group, the view is removed from the
     * friends panel, and from the rooms panel only when the friends panel did not hold it.
     */
    private void removeItem(final ChatItemView user) {
        if (user != null) {
            this.contacts.remove(user);
            final ListPanel group = this.findFriendGroup(user.state);
            if (group != null) {
                group.removeItem(user);
            }
            if (!this.friendsList.removeChild(user)) {
                this.bookmarksList.removeChild(user);
            }
        }
    }

    private void setAuthorized(final ChatItemView contact, final boolean isAuthRequest) {
        // Accepting subscribes to the contact under its current label; refusing cancels the
        // authorization. Both the contact's view and any active-chat view for the same address are
        // refreshed afterwards.
        if (isAuthRequest) {
            IMService.subscribeContact(contact.getDisplayName(),
                    contact.nameLabel.label);
        } else {
            IMService.cancelAuthorization2(contact.getDisplayName());
        }
        contact.refreshStatus();
        final ChatItemView bookmark = this.findBookmark(contact.getDisplayName());
        if (bookmark != null) {
            bookmark.refreshStatus();
        }
    }

    /**
     * A non-null error skips the whole update, reload included.
     */
    public final void updateContacts(final int state, final RosterItem[] contacts, final Result error) {
        synchronized (SettingsStore.lock()) {
            if (error == null) {
                switch (state) {
                    case 1: {
                        for (int i = 0; i < contacts.length; ++i) {
                            this.addContact(contacts[i]);
                        }
                        // The bulk load sorts right away instead of waiting for the next measure.
                        this.flushPending();
                        break;
                    }
                    case 2:
                    case 3:
                    case 4: {
                        final RosterItem contact = contacts[0];
                        // Looked up before branching because states 3 and 4 both need the existing
                        // view; for state 4 a missing view is passed as null, which removeItem
                        // ignores.
                        final ChatItemView user = this.findContact(contact.jid);
                        if (state == 4) {
                            this.removeItem(user);
                            break;
                        }
                        if (state == 2) {
                            this.addContact(contact);
                            break;
                        }
                        // State 3 refreshes the known contact or adds it when unknown, then
                        // refreshes its active-chat view if there is one.
                        if (state == 3) {
                            if (user != null) {
                                user.refreshView();
                            } else {
                                this.addContact(contact);
                            }
                            final ChatItemView bm = this.findBookmark(contact.jid);
                            if (bm != null) {
                                bm.refreshView();
                                break;
                            }
                            break;
                        } else {
                            break;
                        }
                    }
                }
                // Every state without an error reloads, including states with no branch.
                this.reload();
            }
        }
    }

    /**
     * The chat is added as selected, and to the active chats, and the roster menu opens on it.
     */
    final void updateStatus(final String jid, final String label) {
        this.getRosterMenu().addChat(jid, label, true);
        // findChat may return null, which addChat ignores; the menu entry is still added and
        // shown.
        this.addChat(IMService.findChat(jid, null));
        WindowManager.showWindow(this.getRosterMenu(), true, -1, true);
    }

    /**
     * Only codes 1 to 3 update the menu, the active chats and the unread marks; other codes do
     * nothing.
     */
    protected final void applyStatusChange(final String jid, final String label, final int what) {
        synchronized (SettingsStore.lock()) {
            switch (what) {
                case 1:
                case 2:
                case 3: {
                    ChatItemView c = null;
                    // Unlike updateStatus, the chat is added unselected and the menu is not shown.
                    this.getRosterMenu().addChat(jid, label, false);
                    final ChatRoom r = IMService.findChat(jid, null);
                    this.addChat(r);
                    // The unread mark is copied to both the contact view and the active-chat view,
                    // and only when the chat exists.
                    c = this.findContact(jid);
                    if (c != null && r != null) {
                        c.setHasUnread(r.isUnread());
                    }
                    c = this.findBookmark(jid);
                    if (c != null && r != null) {
                        c.setHasUnread(r.isUnread());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Moves the contact from the group that holds it, if any, to the group of the new state (a
     * listed contact in no group is filed there); a state without a group (0) takes it out.
     */
    public final void moveContact(final ChatItemView contact, final int from, final int to) {
        ListPanel groupFrom = null;
        // The loop does not stop at a match, so if several groups held the contact the last one is
        // used as the source.
        for (int i = 0; i < this.friendGroups.count(); ++i) {
            if (((ListPanel) this.friendGroups.get(i)).containsItem(contact)) {
                groupFrom = (ListPanel) this.friendGroups.get(i);
            }
        }
        final ListPanel groupTo = this.findFriendGroup(to);
        if (groupFrom != null && groupTo != null) {
            groupFrom.transferItem(groupTo, contact);
            PokerTable.logGame(logTag("moving contact " + ClipUtil.safeString(contact.nameLabel.label) + " from group " + LocalizedStrings.getDefaultString(ClipUtil.safeString(groupFrom.getListComponent().label)) + " to group " + LocalizedStrings.getDefaultString(ClipUtil.safeString(groupTo.getListComponent().label))));
        } else if (groupFrom != null) {
            groupFrom.removeItem(contact);
        } else if (groupTo != null && this.contacts.contains(contact)) {
            groupTo.addItem(contact);
        }
    }

    public final void applyPresence(final PresenceItem presence, final boolean visibleOnly) {
        synchronized (SettingsStore.lock()) {
            final ChatItemView ci = this.findContact(presence.jid);
            if (ci != null) {
                // Dirty flags are set only when the online flag actually flips: rooms mark the
                // rooms tab, other contacts the friends tab, and in both cases the active chats
                // are marked too.
                final boolean oldActive = ci.online;
                ci.setPresence(presence, visibleOnly);
                if (oldActive != ci.online) {
                    if (!ci.hasRoom()) {
                        this.setFriendsDirty(true);
                    } else {
                        this.setBookmarksDirty(true);
                    }
                    this.setActiveChatsDirty(true);
                }
            }
            // The active-chat view gets the same presence but marks nothing dirty.
            final ChatItemView ci2 = this.findBookmark(presence.jid);
            if (ci2 != null) {
                ci2.setPresence(presence, visibleOnly);
            }
        }
    }

    @Override
    public final int getCount(final Object parent) {
        return 1;
    }

    @Override
    public final Vector getItems(final int index, final Object object) {
        final ChatItemView target = (ChatItemView) object;
        final Vector actions = new Vector();
        final boolean isFriendsTab = this.rosterPanel.isTabSelected(this.friendsTab);
        final boolean isBookmarksTab = this.rosterPanel.isTabSelected(this.bookmarksTab);
        final boolean isActiveChatsTab = this.rosterPanel.isTabSelected(this.activeChatsTab);
        if (target != null) {
            if (target.isRoomLive()) {
                actions.addElement("_roomopen");
                if (target.hasRoom()) {
                    final CheckBox c = new CheckBox();
                    c.setAlignment(2);
                    // Shows the room's current auto-join setting; autoJoin must be non-null here.
                    c.setChecked(target.loginRequest.autoJoin.booleanValue());
                    final TextStyle style = TextStyle.getMedium();
                    final MenuItem item = new MenuItem(c, "_autojoinroom", style);
                    // The checkbox is kept as the item's tag so execute can toggle the same
                    // instance.
                    item.tag = c;
                    actions.addElement(item);
                    actions.addElement("_editbookmarkname");
                } else {
                    actions.addElement("_roombookmark");
                }
            } else {
                actions.addElement("_msg");
                actions.addElement("_detailed");
                actions.addElement("_whereisplaying");
                if (isFriendsTab) {
                    if (target.isAway()) {
                        actions.addElement("_authorize");
                        actions.addElement("_refuseauthreq");
                    }
                    // a request still waiting for the contact's answer can be sent again
                    if (target.state == 2) {
                        actions.addElement("_authorizerequest");
                    }
                    if (target.isPending() && GameConfig.autoRebuy) {
                        actions.addElement("_unsubscribe");
                    }
                    actions.addElement("_editcontactname");
                }
                actions.addElement("_tofromignore");
            }
            // Offered only for contacts, not rooms, who are not mutual friends according to
            // IMService.
            if (!IMService.isMutualFriend(target.getLastTimestamp())
                    && !target.isRoomLive()) {
                actions.addElement("_addtofriends");
            }
            if (target.isRoomLive()) {
                actions.addElement("_roominfo");
            }
            if (!isActiveChatsTab) {
                if (target.isRoomLive()) {
                    actions.addElement("_removebookmark");
                } else {
                    actions.addElement("_removecontact");
                }
            }
        }
        if (isBookmarksTab) {
            actions.addElement("_publicrooms");
        }
        if (isFriendsTab) {
            actions.addElement("_srchplr");
        }
        return ModelMenu.wrapItems(actions);
    }

    @Override
    public final void execute(final MenuItem item, final Object object) {
        // Actions arrive as the string keys built by getItems. Player search needs no item and is
        // handled first.
        final String action = item.text;
        if (action.equals("_srchplr")) {
            WindowManager.showWindow(WindowManager.openWindow(116), true, WindowManager.defaultLevel, true);
        } else {
            final ChatItemView target = (ChatItemView) object;
            if (target != null) {
                if (action.equals("_roomopen")) {
                    IMService.joinRoomQuietly(target.getDisplayName());
                    // Joins without notice, then adds the chat as selected and opens the roster
                    // menu on it.
                    this.updateStatus(target.getDisplayName(), target.nameLabel.label);
                } else if (action.equals("_autojoinroom")) {
                    final CheckBox checkBox = (CheckBox) item.tag;
                    // The checkbox is toggled before the setting is saved, so the saved value is
                    // the new checked state.
                    checkBox.toggle();
                    IMService.setAutojoin(target.getDisplayName(), checkBox.isChecked());
                } else if (action.equals("_msg")) {
                    this.updateStatus(target.getDisplayName(), target.nameLabel.label);
                } else if (action.equals("_authorizerequest")) {
                    IMService.sendSubscribed(target.getDisplayName());
                } else if (action.equals("_authorize")) {
                    this.setAuthorized(target, true);
                } else if (action.equals("_refuseauthreq")) {
                    this.setAuthorized(target, false);
                } else if (!action.equals("_removecontact") && !action.equals("_removebookmark")) {
                    if (action.equals("_unsubscribe")) {
                        if (GameConfig.autoRebuy) {
                            IMService.unsubscribe(target.getDisplayName());
                        }
                    } else if (action.equals("_detailed") || action.equals("_roominfo")) {
                        // For rooms, both details and room info request info with this window as
                        // the RoomInfoListener; for contacts a profile screen opens.
                        if (target.isRoomLive()) {
                            IMService.requestRoomInfo(target.getDisplayName(), this);
                        } else {
                            final ProfileScreen info = (ProfileScreen) new ProfileScreen(
                                    target.nameLabel.label, target.getLastTimestamp(), true);
                            WindowManager.registerWindow(info, this);
                            WindowManager.showWindow(info, true, WindowManager.defaultLevel, true);
                        }
                    } else if (action.equals("_roombookmark")) {
                        IMService.addRoomBookmark(target.getDisplayName(), target.nameLabel.label);
                    } else if (action.equals("_addtofriends")) {
                        IMService.setContactNameById(target.getLastTimestamp(), target.nameLabel.label);
                    } else if (action.equals("_editbookmarkname")) {
                        final TextEditor dialog = new TextEditor(target.nameLabel.label, "_enterbookmarkname", null);
                        // The new name is limited to GameConfig.maxNameLength characters.
                        dialog.model.setConstraints(GameConfig.maxNameLength);
                        WindowManager.registerWindow(dialog, new TextFieldUpdater(this, dialog, target));
                        WindowManager.showWindow(dialog, true, WindowManager.defaultLevel, true);
                    } else if (action.equals("_editcontactname")) {
                        final TextEditor dialog = new TextEditor(target.nameLabel.label, "_entercontactname", null);
                        dialog.model.setConstraints(GameConfig.maxNameLength);
                        // Contact names go through the trimming updater; bookmark names through
                        // the plain one.
                        WindowManager.registerWindow(dialog, new TrimmedTextFieldUpdater(this, dialog, target));
                        WindowManager.showWindow(dialog, true, WindowManager.defaultLevel, true);
                    } else if (action.equals("_whereisplaying")) {
                        GameServiceManager.requestPlayerTables(target.getLastTimestamp());
                    } else if (action.equals("_buyjmto")) {
                        final String name = target.nameLabel.label;
                        // With billing off, a platform request for a server URL is made instead of
                        // the in-app notice.
                        if (!PaymentModule.getInstance().billingEnabled) {
                            Shell.askPlatformRequest(Shell.buildServerUrl("_buyjmurladd"));
                        } else {
                            PaymentModule.setNick(name);
                            GameMenu.showNotice("jm", "_jm");
                        }
                    } else if (action.equals("_giftjmto")) {
                        target.getLastTimestamp();
                        GameMenu.showConfirm(true, target.nameLabel.label, null);
                    } else if (action.equals("_tofromignore")) {
                        IMService.toggleIgnore(target.getLastTimestamp(), target.nameLabel.label);
                    }
                } else {
                    // Both remove actions ask first: buttons OK and Cancel carry ids 1 and 2 and
                    // go to a MenuCommandListener holding the target.
                    WindowManager.createDialog9("_removecontactcaption",
                            TextUtil2.formatPlaceholders(target.isRoomLive() ? "_removebmconfirm" : "_removefriendconfirm", new String[]{target.nameLabel.label}, true),
                            new String[]{"_ok", "_cancel"}, new int[]{1, 2}, new MenuCommandListener(this, target), -1, -1, -17, Screen.confirmStyle);
                }
            }
            // Checked after the item branch, so public rooms open whether or not an item was
            // selected.
            if (action.equals("_publicrooms")) {
                final PublicRoomsWindow publicRooms = new PublicRoomsWindow();
                WindowManager.registerWindow(publicRooms, null);
                WindowManager.showWindow(publicRooms, true, WindowManager.defaultLevel, true);
            }
        }
    }

    @Override
    public final void applyValue(final int id) {
    }

    @Override
    public final void onDismissed() {
        // Closes the roster menu if one was made, and unregisters so IMService stops pushing
        // updates into this window.
        if (this.rosterMenu != null) {
            this.rosterMenu.close2(0);
        }
        IMService.setRosterListener(null);
    }

    @Override
    public final void onMeasure2(final int width, final int height) {
        // Dirty lists are sorted before the layout pass so the measured order is the sorted one.
        this.flushPending();
        super.onMeasure2(width, height);
    }

    @Override
    public final void onFocusChange(final int what, final Widget oldFocus, final Widget newFocus) {
        switch (what) {
            // Event 7 opens the context menu for the item whose tag equals selectedIndex(); the
            // menu is registered and shown only when it has at least one entry.
            case 7: {
                final ModelMenu modelMenu = new ModelMenu(-55, this,
                        this.findItemById(this.selectedIndex()));
                if (modelMenu.onChanged() > 0) {
                    WindowManager.registerWindow(modelMenu, this);
                    WindowManager.showWindow(modelMenu, false, 16,
                            true);
                    break;
                }
                break;
            }
            // Event 8 closes the window.
            case 8: {
                this.close2(0);
                break;
            }
            // Event 12 picks the title key for the selected tab and updates the title only when
            // the key changed; the keys are compared by reference.
            case 12: {
                String title = null;
                if (this.rosterPanel.isTabSelected(this.friendsTab)) {
                    title = "_friends";
                    this.updateTitle();
                } else if (this.rosterPanel.isTabSelected(this.bookmarksTab)) {
                    title = "_bookmarks";
                } else if (this.rosterPanel.isTabSelected(this.activeChatsTab)) {
                    title = "_activechats";
                }
                if (title != null && title != this.title) {
                    this.title = title;
                    this.updateTitle();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void onShow(final boolean show) {
        super.onShow(show);
        if (show) {
            // The roster menu and the active chats are refilled with every joined room each time
            // the window is shown.
            final ObjectList rooms = IMService.getJoinedRooms();
            for (int i = 0; i < rooms.count(); ++i) {
                final ChatRoom r = (ChatRoom) rooms.get(i);
                // the cell takes the unread mark before the menu's chat view reads the chat
                this.addChat(r);
                this.getRosterMenu().addChat(r.chatName, r.displayName,
                        false);
            }
            this.flushPending();
            // Focus defaults to the first child of the friends panel, if there is one.
            Widget focus = (this.friendsList.getChildCount() != 0) ? this.friendsList.getChild(0) : null;
            int newTab = this.rosterPanel.selectedIndex;

            // The first active chat with new messages takes focus and makes its tab the selected
            // tab.
            for (int j = 0; j < this.activeChatsList.getChildCount(); ++j) {
                final ChatItemView bm = (ChatItemView) this.activeChatsList.getChild(j);
                if (bm.hasNewMessages) {
                    focus = bm;
                    newTab = this.rosterPanel.indexOfTab(this.activeChatsTab);
                    break;
                }
            }
            this.rosterPanel.setSelectedIndex(newTab);
            this.reload();
            if (focus != null) {
                SettingsStore.setFocus(focus);
            }
        }
    }

    @Override
    public final boolean dispatchKeyUp(final int keyCode) {
        // Key code 48 (the numeric 0 key) opens the roster menu and consumes the key.
        if (keyCode == 48) {
            WindowManager.showWindow(this.getRosterMenu(), true, -1,
                    true);
            return true;
        }
        return super.dispatchKeyUp(keyCode);
    }
}
