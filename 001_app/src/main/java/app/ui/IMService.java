/*
 * Keeps the client's instant-messaging state in hashtables: contacts, their presence, open chats
 * and rooms, room bookmarks and an ignore list, keyed mostly by lower-cased JIDs with the resource
 * removed. It exchanges requests and replies with the server through a MessageCodec2 connection.
 * Outgoing calls are static helpers that read the single instance made by init(), and most of them
 * send only while the service is active. The server's answers come back through the RpcService
 * callbacks, which update the maps and notify the RosterWindow and the PresenceListener rooms.
 * Active means connected and authorized at once, and authorization is requested only once the
 * service is also available; chat maps and the ignore list are guarded by SettingsStore.getLock().
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final public class IMService implements RpcService, AuthListener, ConnectionListener, ServiceListener
{
	/**
	 * Marker array for locally made roster entries: isFakeRosterItem compares groups by reference,
	 * so only items built in addFakeRosterEntry match, never an equal empty array from the server.
	 */
	private final static String[] EMPTY_STRINGS = new String[0];
	/**
	 * Set once by init(); every static helper that reads it throws NullPointerException if init()
	 * has not run.
	 */
	private static IMService instance = null;
	/**
	 * Generated chat IDs are this prefix plus the counter, e.g. the first two created chats get
	 * prefix+"0" and prefix+"1"; the counter is never reset.
	 */
	private final static String chatIdPrefix = TextUtil2.randomToken();
	private static int chatCounter = 0;
	/**
	 * Mirrors connected && authorized and is recomputed only in updateActiveState(), which also
	 * notifies listeners when it flips.
	 */
	private static boolean active = false;
	/**
	 * Rooms registered through registerChat() are added here and receive onOnline/onOffline on
	 * every change of active.
	 */
	private static ObjectList listeners = new ObjectList();
	/**
	 * Senders whose type 4 messages are shown as an info dialog instead of going to a chat;
	 * compared case-insensitively.
	 */
	private static String[] privilegedNames = new String[] { "admin", "server" };
	/**
	 * Shared registry that every registered room is added to and that listens to each room;
	 * removeChat() detaches both links.
	 */
	private static RoomRegistry presence = new RoomRegistry();
	/**
	 * Built anew in onConnectionOpen(); until then it is null and any send through it throws.
	 */
	private MessageCodec2 connection;
	private RosterWindow rosterListener = null;
	/**
	 * Roster, presences, chats and bookmarks are all keyed by stripResource(jid).toLowerCase(), so
	 * "Bob@h/phone" and "bob@h" hit the same entry.
	 */
	private Hashtable roster = new Hashtable();
	private Hashtable presences = new Hashtable();
	private Hashtable chats = new Hashtable();
	/**
	 * Keyed by the exact chat ID, not lower-cased; a room may appear here and in chats at once.
	 */
	private Hashtable chatsById = new Hashtable();
	private Hashtable bookmarks = new Hashtable();
	/**
	 * Filled from the authorization reply in logout(); empty before that, so idToJid then yields
	 * "42@" for id 42.
	 */
	private String domain = "";
	/**
	 * Non-null means a hosted-rooms request is pending; cleared when setPermissions() delivers the
	 * reply or the session closes.
	 */
	private PermissionsCallback hostedRoomsRequest = null;
	/**
	 * Non-null means a room-info request is pending; cleared in configureDevice() or
	 * onSessionClosed().
	 */
	private RoomInfoListener roomInfoRequest = null;
	private boolean connected = false;
	private boolean authorized = false;
	private boolean serviceAvailable = false;
	/**
	 * Null until uploadEvents() delivers the list; toggleIgnore() and findIgnoreItem() treat null
	 * as not loaded.
	 */
	private ObjectList privacyList = null;
	
	/**
	 * Private so only init() creates it; registering with Platform here makes the instance receive
	 * connection and service events from the start.
	 */
	private IMService()
	{
		Platform.addConnectionListener((ConnectionListener)this);
		Platform.addServiceListener((ServiceListener)this);
	}
	
	public static String idToJid(long id)
	{
		// Builds "<id>@<domain>", e.g. id 42 with domain d gives "42@d".
		return new StringBuffer().append(id).append("@").append(instance.domain).toString();
	}
	
	static RosterItem rosterItemFor(IMService service, String jid)
	{
		return service.getRosterItem(jid);
	}
	
	/**
	 * Looks for chat with given name or chatId
	 * @param chatName can be null
	 * @param chatId can be null
	 * @return can be null if not found
	 */
	public static ChatRoom findChat(String chatName, String chatId)
	{
		// The chat ID takes precedence; the name is only a fallback and is looked up by its bare
		// lower-cased form. The lock is reentrant, so callers already holding it, such as
		// createChat, can call this.
		synchronized (SettingsStore.getLock()) {
			ChatRoom room = null;
			if (chatId != null) room = (ChatRoom)instance.chatsById.get(chatId);
			if (room == null && chatName != null) room = (ChatRoom)instance.chats.get(stripResource(chatName).toLowerCase());
			return room;
		}
	}

	/**
	 * An existing chat is returned unchanged, so remoteName and chatId are ignored in that case.
	 */
	protected static ChatRoom createChat(String chatName, String remoteName, String chatId)
	{
		synchronized (SettingsStore.getLock()) {
			ChatRoom chatRoom = findChat(chatName, chatId);
			if (chatRoom != null) {
				System.out.println(">>>IMService.createChat() WTF???");
				return chatRoom;
			}
			else {
				chatName = stripResource(chatName);
				RosterItem item = instance.getRosterItem(chatName);
				// A roster name overrides the caller's remoteName so the chat shows the contact's
				// stored name.
				if (item != null) remoteName = item.name;			
				// Post-increment: the current counter value is used and the counter then advances
				// by one.
				if (chatId == null) chatId = chatIdPrefix + chatCounter++;
				chatRoom = new ChatRoom(chatName, remoteName, chatId);
				registerChat(chatRoom, chatName, chatId);
				return chatRoom;
			}
		}
	}
	
	private PresenceItem updatePresence(String from, String remoteId, int type, int prio, String status)
	{
		// Presence entries are created on first sight and stored under the bare lower-cased JID,
		// while the full JID is passed to PresenceItem.
		PresenceItem presence = findPresence(from);
		if (presence == null) {
			presence = new PresenceItem(from);
			this.presences.put(stripResource(from).toLowerCase(), (Object)presence);
		}
		// Only types 1 and 2 can set online; every other type leaves it false, so
		// setAvailable(false) runs for them too.
		boolean online = false;
		if (type == 1) {
			online = presence.setOnline(true, from);
		}
		else if (type == 2) {
			online = presence.setOnline(false, from);
		}
		else if (type == 3) {
			// Type 3 records a pending status with the remote ID, refreshes the roster window and
			// asks the user through showAuthRequest, naming the contact by roster name or else the
			// JID's local part.
			presence.setStatus(true, remoteId);
			if (this.rosterListener != null) this.rosterListener.applyPresence(presence, false);
			showAuthRequest(from, getRosterItem(from) != null ? getRosterItem(from).name : localPart(from));
		}
		else if (type == 4) ;
		else if (type == 5) presence.setStatus(false, null);
		else if (type == 6) {			
			// Type 6 answers by sending an entry of type 5 to the bare JID, the same request
			// unsubscribe() sends.
			IMService.instance.connection.sendEntry(null, stripResource(presence.jid), null, 5, null, null, null);
		}
		else if (type == 7) PokerTable.logGameWarning(withTag("Presence type error"));
		// A priority of 0 keeps the stored value; any other differing value replaces it.
		if (presence.priority != prio && prio != 0) {
			presence.priority = prio;
		}
		// A null status keeps the previous text.
		if (status != null) presence.status = status;
		presence.setAvailable(online);
		return presence;
	}

	// MARK 0 chats & IMService
	public static ChatRoom2 getDefaultRoom()
	{
		// Returns null when no table is current, because getOrCreateGameRoom creates nothing for a
		// null table.
		PokerTable table = TableManager.getCurrentTable();
		return getOrCreateGameRoom(table);
	}
	
	public static ChatRoom2 findRoom(String jid)
	{
		ChatRoom room = findChat(jid, null);
		// Only rooms whose isPrivate() is true are cast to ChatRoom2 and returned; one-to-one
		// chats give null.
		if (room == null || !room.isPrivate()) return null;
		return (ChatRoom2)room;
	}

	public static ChatRoom2 getOrCreateGameRoom(PokerTable table)
	{
		synchronized (SettingsStore.getLock()) {
			ChatRoom2 c = null;
			if (table != null) {
				String jid = null;
				if(table != null && table.tableInfo != null){
					jid = table.tableInfo.id + "@conference." + instance.domain;
				}
				c = findRoom(jid);
				if (c == null) {
					// Registered without a chat ID, so this room can later be found only by its
					// JID.
					c = new ChatRoom2(jid, true);
					registerChat(c, jid, null);
				}
			}
			return c;
		}
	}
	

	static RosterWindow getRosterListener(IMService service)
	{
		return service.rosterListener;
	}
	
	public static void setContactNameById(long userId, String name)
	{
		String jid = idToJid(userId);
		// A contact already in the roster only gets a subscription approval; an unknown one gets a
		// roster add with the given name. Both calls do nothing while inactive.
		if (instance.getRosterItem(jid) != null) IMService.sendSubscribed(jid);
		else IMService.setRosterName(jid, name);
	}

	private static void showAuthMessage(String caption, String text, RosterItem item)
	{
		// Falls back to the JID's local part when the item has no name; the chosen name fills the
		// text's placeholder.
		String name = item.name != null? item.name : IMService.localPart(item.jid);
		if (caption == null) caption = "_info";
		text = TextUtil2.formatPlaceholders(text, new String[] { name }, true);
		WindowManager.createDialog(caption, text, null);
	}
	
	/**
	 * The caller passes the message body as from: a non-null body becomes the dialog text,
	 * otherwise the text is built from the action's key and name. Actions other than 1, 2 or 3
	 * leave both keys null. Yes and No map to values 1 and 2, handled by SubscriptionDialogHandler
	 * with the action.
	 */
	private void promptSubscriptionChange(String from, RosterAction action)
	{
		String textKey = null;
		String captionKey = null;
		if (action.action == 1) {
			textKey = "_rieepromptadd";
			captionKey = "_rieepromptaddcap";
		}
		else if (action.action == 2) {
			textKey = "_rieepromptdel";
			captionKey = "_rieepromptdelcap";
		}
		else if (action.action == 3) {
			textKey = "_rieepromptmodify";
			captionKey = "_rieepromptmodifycap";
		}
		if (from == null) {
			from = TextUtil2.formatPlaceholders(textKey, new String[] { action.name }, true);
		}
		String yesText = "_yes";
		String noText = "_no";
		int[] values = new int[] { 1, 2 };
		WindowManager.createDialog9(captionKey, from, new String[] { yesText, noText }, values, new SubscriptionDialogHandler(this, action), -1, -1, -17, Screen.promptDialogStyle);
	}

	public static void joinRoom(String jid, boolean quiet)
	{
		// The room is created locally even while inactive, so it exists for the rejoin loop in
		// logout(); the join request is sent only when active.
		if (!isRoomJoined(jid)) {
			createRoom(jid);			
			if (active) {
				// A non-quiet join attaches a Summary with Integer 0; a quiet join sends none.
				Summary vcard = !quiet? new Summary(null, Integer.valueOf(0), null, null, null) : null;
				IMService.instance.connection.sendSummary(jid, null, null, null, vcard, null);
			}
		}
	}
	
	public static void removeBookmark(LoginRequest login)
	{
		if (active) {
			// Only the request is sent here; the bookmark leaves the local map when
			// updateCredentials() gets query 3 back.
			IMService.instance.connection.sendRecords(3, new LoginRequest[] {login }, null);
		}
	}
	
	private void storeRosterItem(RosterItem item, boolean undefineName)
	{
		// Merges into an existing entry in place, so objects already held elsewhere see the new
		// values; a new entry is stored as given.
		RosterItem oldItem = this.getRosterItem(item.jid);
		// Names default to the JID's local part unless undefineName is set, as for fake entries
		// that must keep a null name.
		if (item.name == null && !undefineName) {
			item.name = IMService.localPart(item.jid);
		}
		if (oldItem != null) {
			if (!TextUtil.equalsNullSafe(oldItem.name, item.name)) {
				oldItem.name = item.name;
				// A rename is pushed to any open chat with this contact so its display name stays
				// in step.
				ChatRoom chatRoom = IMService.findChat(oldItem.jid, null);
				if (chatRoom != null) chatRoom.setDisplayName(oldItem.name);
			}
			oldItem.subscription = item.subscription;
			oldItem.ask = item.ask;
			oldItem.groups = item.groups;
		}
		else {
			this.roster.put(IMService.stripResource(item.jid).toLowerCase(), item);
		}
	}
	
	/**
	 * Removes the given chat if it is a temporary room.
	 */
	public static void leaveRoom(ChatRoom c)
	{
		if (c != null && c.isPrivate() && ((ChatRoom2)c).isTemporary) IMService.removeChat(c.chatName);
	}
	
	public static void sendChatMessage(ChatRoom chat, String text)
	{
		// Null chats and an inactive service only log; nothing is queued for later sending.
		if (chat == null) PokerTable.logGameWarning(withTag(IMService.describeSendError(chat, text, "Can't send message, cuz chat is null")));
		else if (!active) PokerTable.logGame(withTag(IMService.describeSendError(chat, text, "Can't send message, cuz service is not active")));
		else {
			chat.draft = null;
			if (chat.isPrivate()) {
				// A temporary room the user is not in anymore refuses to send; other private rooms
				// are joined quietly first, which is a no-op when already joined.
				if (((ChatRoom2)chat).isTemporary && !isRoomJoined(chat.chatName)) {
					PokerTable.logGame(withTag(IMService.describeSendError(chat, text, "Can't send message, cuz game chat is not active")));
					return;
				}
				IMService.joinRoom(chat.chatName, true);
			}
			Shell.getLogger().log(new StringBuffer("send text message to: ").append(chat.chatName).toString());
			// Private rooms use message type 3 and other chats type 2, matching how
			// registerDevice() routes incoming types.
			IMService.instance.connection.sendDocument(null, chat.chatName, chat.host, null, text, (chat.isPrivate() ? 3 : 2), null, null, null, null, null);
			// Only non-room chats echo the sent text locally; room messages are added when they
			// arrive as type 3 in registerDevice().
			if (!chat.isPrivate()) chat.addMessage(text, IMService.idToJid(UserProfile.getRewardedVideoId()), UserProfile.getNick(), null);
		}
	}

	private static void registerChat(ChatRoom room, String chatName, String chatId)
	{
		synchronized (SettingsStore.getLock()) {
			// Any room already registered under this name is removed first so the maps, listeners
			// and registry never hold two rooms for one key.
			removeChat(chatName);
			IMService.addListener((PresenceListener)room);
			room.addListener((ChatRoomListener)presence);
			presence.addRoom(room);
			if (chatName != null) instance.chats.put(IMService.stripResource(chatName).toLowerCase(), room);
			if (chatId != null) instance.chatsById.put(chatId, room);
		}
	}

	private static void addListener(PresenceListener listener)
	{
		// Keeps a room from being notified twice when it is registered again.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	protected static void setRosterListener(RosterWindow listener)
	{
		instance.rosterListener = listener;
	}

	private void setAuthorized(boolean authorized)
	{
		this.authorized = authorized;
		// Recomputing after each change keeps active equal to connected && authorized and fires
		// listener callbacks on a flip.
		this.updateActiveState();
	}
	
	/**
	 * Only one request may be pending: a call while one is pending neither sends nor replaces the
	 * listener. It returns true only when no request is pending after the call, and false while
	 * inactive.
	 */
	public static boolean requestRoomInfo(String jid, RoomInfoListener listener)
	{
		if (active) {
			if (instance.roomInfoRequest == null) {
				WindowManager.showTimedDialogDefault("_reqroominfo", null);				
				instance.roomInfoRequest = listener;
				// The request carries the room JID as field 1 and goes out as raw message 11; the
				// reply arrives in configureDevice().
				CodedOutputWriter request = CodedOutputWriter.newInstance();
				request.writeString(1, jid);
				instance.connection.sendRaw(11, request.toByteArray());
			}
			if (instance.roomInfoRequest != null) return false;
			return true;			
		}
		return false;
	}
	
	private static boolean isFakeRosterItem(RosterItem item)
	{
		// Reference equality on purpose; see EMPTY_STRINGS.
		return (item != null && item.groups == EMPTY_STRINGS);
	}
		
	public static boolean requestHostedRooms(PermissionsCallback callback)
	{
		if (active) {
			// Same single-pending rule as requestRoomInfo: the callback is kept until
			// setPermissions() delivers the reply, and raw message 9 is sent with an empty body.
			if (instance.hostedRoomsRequest == null) {
				WindowManager.showTimedDialogDefault("_reqhostedrooms", null);
				instance.hostedRoomsRequest = callback;
				instance.connection.sendRaw(9, CodedOutputWriter.newInstance().toByteArray());
			}
			return (instance.hostedRoomsRequest != null ? false : true);
		}
		else return false;
	}

	private static String subscriptionName(int val)
	{
		// Only used for log text, e.g. 4 gives "BOTH" and 9 gives "UNKNOWN(9)".
		String result = val == 2 ? "TO" : val == 3 ? "FROM" : val == 1 ? "NONE" : val == 4 ? "BOTH" : val == 5 ? "REMOVE" : new StringBuffer("UNKNOWN(").append(val).append(")").toString();
		return result;
	}

	public static String stripResource(String jidWithResource)
	{
		// "room@host/nick" gives "room@host"; a JID without a slash comes back unchanged, and null
		// throws.
		int slashIndex = jidWithResource.indexOf('/');
		return slashIndex != -1 ? jidWithResource.substring(0, slashIndex) : jidWithResource;
	}

	private static String describeError(Result e)
	{
		// A null result yields the text "null" through String.valueOf.
		return e != null ? new StringBuffer().append(ClipUtil.clip(e.message)).append(" (").append(e.code).append(")").toString() : String.valueOf(e);
	}

	private static String describeSendError(ChatRoom chat, String text, String error)
	{
		return new StringBuffer("Can't send message ").append(ClipUtil.clip(text)).append(" cuz ").append(error).append(" (chat=").append(chat == null? null : chat.chatName).append(')').toString();
	}

	// MARK 0 public API
	public static void init()
	{
		// Creates the instance only on the first call; it must run before any static helper that
		// reads instance.
		if (instance == null) instance = new IMService();
		AuthManager.addListener((AuthListener)instance);
	}
	
	public static boolean isSupported()
	{
		// Returns false unconditionally.
		return false;
	}

	public static void setContactName2(String jid, String name)
	{
		PokerTable.logGame(withTag(new StringBuffer("setContactName(").append(name).append(") for ").append(ClipUtil.clip(jid)).toString()));
		// Sends only when active, the name is non-empty, the contact exists and the name differs;
		// the local roster changes only when updateRecords() receives query 3 and stores the item.
		if (active && name != null && name.length() > 0) {
			RosterItem item = instance.getRosterItem(jid);
			if (item != null && !name.equals(item.name)) {
				instance.connection.sendBlocks(3, new RosterItem[] { new RosterItem(item.jid, name, item.groups, item.subscription, item.ask) }, null);
			}
		}
	}

	public static void setAutojoin(String chatId, boolean autoJoin)
	{
		PokerTable.logGame(withTag(new StringBuffer("setBookmarkAutojoin(").append(autoJoin).append(") for ").append(ClipUtil.clip(chatId)).toString()));
		if (active) {
			LoginRequest bookmark = findBookmark(chatId);
			// The change goes out as a modified copy with query 2; the stored bookmark is updated
			// when updateCredentials() gets the reply.
			if (bookmark != null && bookmark.autoJoin.booleanValue() != autoJoin) {
				instance.connection.sendRecords(2, new LoginRequest[] { new LoginRequest(bookmark.name, bookmark.jid, Boolean.valueOf(autoJoin), bookmark.extra) }, null);
			}
		}
	}

	private static void storeBookmark(LoginRequest credentials)
	{
		// Bookmarks are keyed by the lower-cased JID; an existing entry is updated in place, and a
		// name change is pushed to the matching room's display name.
		String jid = credentials.jid.toLowerCase();
		final LoginRequest bookmark = findBookmark(jid);
		if (bookmark != null) 
		{
			bookmark.autoJoin = credentials.autoJoin;
			if (!bookmark.name.equals(credentials.name)) {
				bookmark.name = credentials.name;
				ChatRoom chatRoom = IMService.findRoom(jid);
				if (chatRoom != null) chatRoom.setDisplayName(bookmark.name);
			}
			bookmark.name = credentials.name;
			bookmark.extra = credentials.extra;
		}
		else {
			// A new bookmark also renames an already open room to the bookmark name.
			instance.bookmarks.put(jid, (Object)credentials);
			ChatRoom chatRoom = IMService.findRoom(jid);
			if (chatRoom != null) chatRoom.setDisplayName(credentials.name);
		}
	}

	static void markConnected(IMService service)
	{
		// Package hook: marking the instance connected also tries to authorize through
		// setConnected().
		service.setConnected(true);
	}

	private static void removeListener(PresenceListener listener)
	{
		listeners.remove(listener);
	}

	public static boolean isMutualFriend(long userId)
	{
		RosterItem item = instance.getRosterItem(idToJid(userId));
		// Subscription 4 is the value subscriptionName() logs as "BOTH".
		return item != null && item.subscription == 4;
	}

	public static void setBookmarkName2(String chatId, String name)
	{
		PokerTable.logGame(withTag(new StringBuffer("setBookmarkName(").append(name).append(") for ").append(ClipUtil.clip(chatId)).toString()));
		// Same guards as setContactName2; the stored bookmark changes only when the server echoes
		// query 2 back.
		if (active && name != null && name.length() > 0) {
			final LoginRequest bookmark = findBookmark(chatId);
			if (bookmark != null && !name.equals(bookmark.name)) {
				instance.connection.sendRecords(2, new LoginRequest[] { new LoginRequest(name, bookmark.jid, bookmark.autoJoin, bookmark.extra) }, null);
			}
		}
	}

	public static String localPart(String jidWithResource)
	{
		int atIndex = jidWithResource.indexOf('@');
		// "42@d/r" gives "42"; a JID without '@' or ending in '@' gives "", and one starting with
		// '@' also gives "".
		return atIndex != -1 && atIndex != jidWithResource.length() - 1 ? jidWithResource.substring(0, atIndex) : "";
	}

	static void addFakeRosterEntry(String jidWithResource, String name)
	{
		// Makes a local-only entry, not sent to the server, with EMPTY_STRINGS groups,
		// subscription 1 and ask 0; the name may stay null because storeRosterItem is told not to
		// fill it.
		if (instance.getRosterItem(jidWithResource) == null) {
			String normalJid = stripResource(jidWithResource);
			PokerTable.logGame(withTag("Creating fake roster entry: " + normalJid));
			RosterItem[] items = new RosterItem[] { new RosterItem(normalJid, name, EMPTY_STRINGS, 1, 0) };
			instance.storeRosterItem(items[0], true);
			// The roster window learns of the entry as a query 2 update, like a roster set from
			// the server.
			if (instance.rosterListener != null) instance.rosterListener.updateContacts(2, items, null);
		}
	}

	public static boolean isActive()
	{
		return IMService.active;
	}

	public static String resourcePart(String jidWithResource)
	{
		int slashIndex = jidWithResource.indexOf('/');
		// "r@d/55" gives "55"; no slash or a trailing slash gives "".
		return slashIndex == -1 || slashIndex == jidWithResource.length() - 1 ? "" : jidWithResource.substring(slashIndex + 1);
	}

	static void showAuthRequest(String from, final String name)
	{
		// The ID is 0 when the local part is not numeric; the five buttons map to values 1, 0, 2,
		// 3 and 4 for AuthDialogHandler.
		long userId = IMService.jidToId(from);
		final DialogForm form = WindowManager.createDialog9("_authdialogcaption", TextUtil2.formatPlaceholders("_authreqtext", new String[] { name }, true), new String[] { "_yes", "_no", "_prfl", "_postponefriendshipchoice", "_toignore" }, new int[] { 1, 0, 2, 3, 4 }, new AuthDialogHandler(from, name, userId), 1, 3, -10, Screen.authDialogStyle);
		// After creation the form is made non-interactive and its list is laid out without full
		// width or clipping, each item getting width spec -1 and side margins of
		// Screen.dialogPadding.
		form.interactive = false;
		if (form.items2 != null) {
			form.list.setWidthMatchParent(false);
			form.list.setClipped(false);
			for (int i = 0; i < form.items2.length; ++i) {
				form.items2[i].setWidthSpec(-1);
			}
		}
		int offset = Screen.dialogPadding;
		form.list.setMargins(offset, 0, offset, 0);
	}

	public static long jidToId(String jid)
	{
		long id = 0L;
		try {
			// "42@d" gives 42; a non-numeric or empty local part leaves 0, so 0 also means no
			// numeric ID.
			id = Long.parseLong(localPart(jid));
		}
		catch (NumberFormatException e) {
			// the local part is not numeric
		}
		return id;
	}

	public static void sendSubscribed(String jidWithResource)
	{
		if (active) {
			String jid = stripResource(jidWithResource);
			// The approval is addressed to the bare JID as an entry of type 3.
			instance.connection.sendEntry(null, jid, null, 3, null, null, null);
		}
	}

	static void updateRosterName(final String jid, final String name)
	{	
		// Package-level entry to the private setRosterName, with the same active and change
		// checks.
		setRosterName(jid, name);
	}

	public static boolean isPresenceOnline()
	{
		// Reads the shared room registry's flag, not any single contact's presence.
		return presence.online;
	}

	public static void unsubscribe(String jidWithResource)
	{
		if (active) {
			// Sends an entry of type 5 to the bare JID; nothing changes locally.
			instance.connection.sendEntry(null, stripResource(jidWithResource), null, 5, null, null, null);
		}
	}

	private static void showMessageInfo(String subject, String text)
	{
		String message = "";
		// Subject "S" and text "T" give "_subj:S\n\nT"; if both are null no dialog opens.
		if (subject != null) message = new StringBuffer("_subj:").append(ClipUtil.clip(subject)).append("\n\n").toString();
		if (text != null) message = new StringBuffer().append(message).append(text).toString();
		if (message.length() > 0) WindowManager.createDialog("_info", message, null);
	}

	public static ObjectList getJoinedRooms()
	{
		final ObjectList result = new ObjectList();
		// Walks the chats map, so each room registered by name is seen once, and keeps rooms whose
		// hasOwnMessagesFlag() is true.
		Enumeration e = instance.chats.elements();
		while (e.hasMoreElements()) {
			ChatRoom room = (ChatRoom)e.nextElement();
			if (room.hasOwnMessagesFlag()) result.add(room);
		}
		return result;
	}

	public static void cancelAuthorization2(String jidWithResource)
	{
		if (active) {
			String normalJid = stripResource(jidWithResource);
			final PresenceItem presence = findPresence(normalJid);
			// Clears any pending status before sending an entry of type 6 to the bare JID.
			if (presence != null) presence.setStatus(false, null);
			PokerTable.logGame(withTag("cancelAuthorization() sending UNSUBSCRIBED to the server, jid=" + normalJid));
			instance.connection.sendEntry(null, normalJid, null, 6, null, null, null);
			final RosterItem item = instance.getRosterItem(normalJid);
			// A fake entry is unknown to the server, so it is also dropped locally here.
			if (IMService.isFakeRosterItem(item)) {
				PokerTable.logGame(withTag("cancelAuthorization() removing fake roster entry, jid=" + normalJid));
				removeRosterEntry(normalJid);
			}
		}
	}

	private static void setRosterName(final String jid, final String remoteName)
	{
		if (active) 
		{
			RosterItem item = instance.getRosterItem(jid);
			// A roster set is sent when the contact is missing, fake, or has a different non-null
			// name; an existing real contact with a null remoteName causes no request.
			if (item == null || isFakeRosterItem(item) || remoteName != null && !remoteName.equals(item.name)) 
			{
				// Groups are null and subscription and ask are 0; the server's query 2 reply is
				// then handled in updateRecords(), which approves the contact and stores it.
				RosterItem[] items = new RosterItem[] { new RosterItem(IMService.stripResource(jid), remoteName, null, 0, 0) };
				instance.connection.sendBlocks(2, items, null);
			}
		}
	}

	public static PresenceItem findPresence(String jid)
	{
		// Same key form as the other maps; null throws inside stripResource.
		return (PresenceItem)instance.presences.get(stripResource(jid).toLowerCase());
	}

	/**
	 * Synchronized on the class, which is a different lock from SettingsStore.getLock() that
	 * createChat takes inside.
	 */
	public static synchronized void restoreChats()
	{
		final SettingsStore2 appStore = Settings2.getMessagesStore();
		// Loads the saved chat JIDs from the messages store; empty entries are skipped.
		final Vector chats = Settings2.loadListFromRms(appStore, "prmsgsChats", "");
		for (int i = 0; i < chats.size(); ++i) {
			final String jid = ((String)chats.elementAt(i));
			if (jid.length() == 0) continue;
			// The display name comes from a per-JID property keyed by the lower-cased JID and
			// defaults to the local part.
			final String chatName = (String)appStore.getProperty(new StringBuffer("prmsgsChatName").append(jid.toLowerCase()).toString(), IMService.localPart(jid));
			ChatRoom room = createChat(jid, chatName, null);
			room.loadMessages();
		}
	}

	public static void removeRosterItem(String jidWithResource)
	{
		if (active) {
			String jid = stripResource(jidWithResource);
			final RosterItem item = instance.getRosterItem(jid);
			if (item != null) {
				// Ask 1, logged as "SUBSCRIBE", means an outstanding request, which is withdrawn
				// with an entry of type 6 before removal.
				if (item.ask == 1) instance.connection.sendEntry(null, jid, null, 6, null, null, null);
				RosterItem[] items = new RosterItem[] { item };
				// Fake items are removed by feeding query 4 straight into updateRecords(); real
				// ones wait for the server's query 4 reply.
				if (isFakeRosterItem(item)) instance.updateRecords(4, items, null);
				else instance.connection.sendBlocks(4, items, null);
			}
		}
	}

	public static LoginRequest findBookmark(String chatId)
	{
		// Keys are lower-cased, so lookups ignore case; a null chatId throws.
		return (LoginRequest)instance.bookmarks.get(chatId.toLowerCase());
	}

	public static PlayerRecord[] getRosterItems()
	{
		// Builds one PlayerRecord per contact with the numeric ID from the JID (0 if not numeric),
		// the name, and 1 when the contact's presence is available, else 0. The order follows the
		// Hashtable and is unspecified.
		Enumeration contacts = instance.roster.elements();
		ObjectList contactList = new ObjectList();
		while (contacts.hasMoreElements()) {
			final RosterItem item = (RosterItem)contacts.nextElement();
			final PresenceItem presence = IMService.findPresence(item.jid);
			final boolean isOnline = (presence != null && presence.isAvailable());
			final PlayerRecord contact = new PlayerRecord(IMService.jidToId(item.jid), item.name, (isOnline ? 1 : 0));
			contactList.add(contact);
		}
		PlayerRecord[] items = new PlayerRecord[contactList.count()];
		for (int i = 0; i < items.length; ++i) {
			items[i] = ((PlayerRecord)contactList.get(i));
		}
		return items;
	}
	
	static IMService getInstance()
	{
		return instance;
	}

	/**
	 * Joins the room with the given jid, passing quiet = true to joinRoom.
	 * @param jid
	 */
	public static void joinRoomQuietly(String jid)
	{
		joinRoom(jid, true);
	}
	
	private void authorizeIfReady()
	{
		PokerTable.logGame(withTag("checking the activity of service: " + this.connected + ' ' + this.authorized));
		// Authorization is requested only when the service is available, the connection is up and
		// no authorization is held; authorized becomes true only in logout() on a reply without
		// error.
		if (this.serviceAvailable && this.connected && !this.authorized) {
			PokerTable.logGame(withTag("trying to authorize in service"));
			
			String gameId = AppConfig.gameId;
			CodedOutputWriter request = CodedOutputWriter.newInstance();
			// The game ID goes in field 1 when set, and the request is sent as raw message 1.
			if (gameId != null) request.writeString(1, gameId);
			instance.connection.sendRaw(1, request.toByteArray());
		}
	}

	public static boolean isRoomJoined(String roomJID)
	{
		final ChatRoom2 room = IMService.findRoom(roomJID);
		if (room != null) {
			// Looks up the user's own entry "<room>/<UserProfile.getRewardedVideoId()>" and counts
			// entry values 0 and 1 as not joined; an unknown room is never joined.
			int entryValue = room.getEntryValue(new StringBuffer().append(roomJID).append('/').append(UserProfile.getRewardedVideoId()).toString());
			return (entryValue != 1) && (entryValue != 0);
		}
		return false;
	}

	private void updateActiveState()
	{
		boolean prevActive = IMService.active;
		// E.g. with connected true, authorized going from false to true flips active to true and
		// each listener gets onOnline once; unchanged values notify no one.
		IMService.active = (connected && authorized);
		if (active != prevActive) {
			for (int i = 0; i < listeners.count(); ++i) {
				if (active) ((PresenceListener)listeners.get(i)).onOnline();
				else ((PresenceListener)listeners.get(i)).onOffline();
			}
		}
	}
		
	static void logInfo(String text) {
		PokerTable.logGame(withTag(text));
	}

	static void logError(String text) {
		PokerTable.logGameWarning(withTag(text));			
	}
	
	public static void sendToSelf(String text) {
		// Addressed to GameConfig.versionCode at the current domain as type 2; unlike most senders
		// it does not check active.
		instance.connection.sendDocument(null, new StringBuffer().append(GameConfig.versionCode).append('@').append(instance.domain).toString(), null, null, text, 2, null, null, null, null, null);
	}
	
	private static void removeChat(String chatName)
	{
		synchronized (SettingsStore.getLock()) {
			// Looks up by bare lower-cased name and detaches the room from the listener list, the
			// registry and both maps.
			String key = IMService.stripResource(chatName).toLowerCase();
			final ChatRoom room = (ChatRoom)instance.chats.get(key);
			if (room != null) {
				PokerTable.logGame(IMService.withTag("removing room: " + chatName + ' ' + room));
				IMService.removeListener((PresenceListener)room);
				room.removeListener((ChatRoomListener)presence);
				RoomRegistry.removeRoom(presence, room);
				instance.chats.remove(key);
				String chatId = null;
				// Scans every chat ID because one room may be stored under IDs that differ from
				// its name.
				Enumeration e = instance.chatsById.keys();
				while (e.hasMoreElements()) {
					chatId = (String)e.nextElement();
					ChatRoom mapped = (ChatRoom)instance.chatsById.get(chatId);
					if (mapped == room) instance.chatsById.remove(chatId);
				}
			}
		}
	}

	private RosterItem getRosterItem(String jid)
	{
		// Strips the resource and lower-cases, so any variant of a contact's JID finds the same
		// entry.
		return (RosterItem)this.roster.get(stripResource(jid).toLowerCase());
	}

	private static void removeRosterEntry(String jid)
	{
		// Drops both the roster and the presence entry; only fake items notify the roster window
		// here, as query 4.
		final RosterItem item = (RosterItem)instance.roster.remove(IMService.stripResource(jid).toLowerCase());
		instance.presences.remove(IMService.stripResource(jid).toLowerCase());
		if (IMService.isFakeRosterItem(item) && instance.rosterListener != null) {
			instance.rosterListener.updateContacts(4, new RosterItem[] { item }, null);
		}
	}
	
	/**
	 * Creates and registers a room with the given jid unless it already exists.
	 * @param roomJID
	 */
	private static ChatRoom2 createRoom(String roomJID)
	{
		// An existing room is returned unchanged; a new one is registered under the bare JID and
		// without a chat ID.
		synchronized (SettingsStore.getLock()) {
			ChatRoom2 room = findRoom(roomJID);
			if (room != null) {
				System.out.println(">>>IMService.createRoom() WTF???");
				return room;
			}
			roomJID = IMService.stripResource(roomJID);
			room = new ChatRoom2(roomJID);
			registerChat(room, roomJID, null);
			return room;
		}
	}
		
	private static String withTag(String text) {
		// Prefix added to every log line this class writes.
		return "[IMService] " + text;
	}

	private void handleAuthError(Result result)
	{
		// Code 14, logged as NOT_AUTHORIZED, triggers ping(), which clears authorization and asks
		// again; other errors are left to each callback.
		if (result != null && result.code == 14) {
			PokerTable.logGameWarning(withTag("Error! NOT_AUTHORIZED, let's try to authorize again"));
			this.ping(result);
		}
	}
	
	/**
	 * Passes all bookmarks to the roster listener
	 */
	public static void notifyBookmarks()
	{
		// Sends a snapshot of all bookmarks as a query 1 update, in Hashtable order; nothing
		// happens without a roster window.
		if (instance.rosterListener != null) {
			final LoginRequest[] entries = new LoginRequest[instance.bookmarks.size()];
			final Enumeration e = instance.bookmarks.elements();
			for (int i = 0; e.hasMoreElements(); i++) {
				entries[i] = (LoginRequest)e.nextElement();
			}
			instance.rosterListener.updateRooms(1, entries);
		}
	}
	
	public static void addRoomBookmark(String jid, String name)
	{
		if (active) {
			// New bookmarks are sent with autoJoin false and no extra data; they enter the local
			// map when the query 2 reply arrives.
			final LoginRequest request = new LoginRequest(name, jid, Boolean.FALSE, null);
			LoginRequest[] requests = new LoginRequest[] { request };
			instance.connection.sendRecords(2, requests, null);
		}
	}
	
	public static long resourceToId(String jidWithResource)
	{
		long id = 0L;
		try {
			// "r@d/55" gives 55; a missing or non-numeric resource leaves 0.
			id = Long.parseLong(resourcePart(jidWithResource));
		}
		catch (NumberFormatException e) {
			// the resource is not numeric
		}
		return id;
	}

	private static String subscriptionAskName(int val)
	{
		// Log text only: 1 gives "SUBSCRIBE", 2 "UNSUBSCRIBE", others "UNKNOWN(n)".
		String result = val == 1 ? "SUBSCRIBE" : val == 2 ? "UNSUBSCRIBE" : new StringBuffer("UNKNOWN(").append(val).append(")").toString();
		return result;
	}

	/**
	 * Toggles the ignored state of the given user.
	 * @param userId
	 * @param name
	 * @return false if the service is not active or the privacy list is not loaded
	 */
	public static boolean toggleIgnore(long userId, String name)
	{
		// Three states cycle per user: absent, present with enabled true, present otherwise.
		// Returns false while inactive or before the privacy list has loaded, else true.
		boolean result = IMService.active;
		if (IMService.active) {
			synchronized (SettingsStore.getLock()) {
				if (instance.privacyList == null) result = false;
				else {
					Settings item = instance.findIgnoreItem(userId);
					boolean removed = true;
					if (item == null) {
						Integer maxRank = null;
						for (int i = 0; i < instance.privacyList.count(); ++i) {
							Settings ps = (Settings)instance.privacyList.get(i);
							// Ranks that are null are skipped, so maxRank ends as the largest
							// non-null rank.
							if (ps.rank == null || maxRank != null && maxRank.intValue() >= ps.rank) continue;
							maxRank = ps.rank;
						}
						Integer rank;
						// E.g. ranks 0, 1, 2 give the new entry rank 3; with no ranks at all a
						// list of 3 entries gives rank 3.
						if (maxRank == null) rank = new Integer(instance.privacyList.count());
						else rank = new Integer(maxRank + 1);
						final Settings flag = new Settings(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, idToJid(userId), rank);
						instance.privacyList.add(flag);
						removed = false;
					}
					else if (Boolean.TRUE.equals(item.enabled)) {
						// An enabled entry stays in the list with its three flags turned off,
						// which counts as ignoring and not as removal.
						item.enabled = Boolean.FALSE;
						item.visible = Boolean.FALSE;
						item.pinned = Boolean.FALSE;
						removed = false;
					}
					else {
						// Removing an entry shifts higher ranks down by one to close the gap, e.g.
						// removing rank 1 from 0, 1, 2 leaves 0, 1.
						instance.privacyList.remove(item);
						if (item.rank != null) {
							int priority = item.rank;
							for (int i = 0; i < instance.privacyList.count(); ++i) {
								Settings otherItem = (Settings)instance.privacyList.get(i);
								if (otherItem.rank == null || otherItem.rank <= priority) continue;
								otherItem.rank = new Integer(otherItem.rank - 1);
							}
						}
					}
					final String message;
					synchronized (SettingsStore.getLock()) {
						if (instance.privacyList != null) {
							// The whole list is sent after every change, not just the changed
							// entry.
							Settings[] flags = new Settings[instance.privacyList.count()];
							instance.privacyList.copyTo(flags);
							instance.connection.sendFlagList(flags);
						}
						// Only the removal branch shows the unignore notice; adding or disabling
						// shows the ignore notice.
						message = removed ? "_nofificationunignore" : "_nofiticationignore";
					}
					MessageBox.showToast(TextUtil2.formatWithOne(message, (Object)name));
				}
			}
		}
		return result;
	}

	public static String lowerResource(String jidWithResource) {
		final String lowerCased = jidWithResource.toLowerCase();
		int slashIndex = lowerCased.indexOf('/');
		// "R@D/Nick" gives "nick"; no slash or a trailing slash gives "".
		if (slashIndex == -1 || slashIndex == lowerCased.length() - 1) return "";
		return lowerCased.substring(slashIndex + 1);
	}

	private Settings findIgnoreItem(long userId) {
		synchronized (SettingsStore.getLock()) {
			if (this.privacyList == null) return null;
			String jid = idToJid(userId).toLowerCase();
			for (int i = 0; i < this.privacyList.count(); ++i) {
				Settings item = (Settings)this.privacyList.get(i);
				// Only entries with priority 1 are considered, matched on label against the user's
				// JID ignoring case.
				if (item.priority != 1) continue;
				if (jid.equalsIgnoreCase(item.label)) return item;
			}
			return null;
		}
	}

	protected static void notifyRosterListener() {
		if (instance.rosterListener != null) {
			// Sends the full roster as a query 1 update, then replays every stored presence so the
			// window can show status.
			final RosterItem[] items = new RosterItem[instance.roster.size()];
			final Enumeration e = instance.roster.elements();
			int i = 0;
			while (e.hasMoreElements()) {
				items[i++] = ((RosterItem)e.nextElement());
			}
			instance.rosterListener.updateContacts(1, items, null);
			Enumeration e2 = instance.presences.elements();
			while (e2.hasMoreElements()) {
				PresenceItem item = (PresenceItem)e2.nextElement(); 
				instance.rosterListener.applyPresence(item, false);
			}
		}		
	}

	public static void subscribeContact(String userJid, String remoteName) {
		if (active) {
			String jid = stripResource(userJid);
			// May send a roster set first, then a type 4 entry to the bare JID, and clears any
			// pending status.
			IMService.setRosterName(jid, remoteName);
			instance.connection.sendEntry(null, jid, null, 4, null, null, null);
			final PresenceItem presence = findPresence(jid);
			if (presence != null) presence.setStatus(false, null);
		}
	}

	
	// RpcService implementaion
	// =======================================================================================================================================
	
	// roster items
	// -----------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Handles the result of a roster query.
	 */
	@Override
	public final void updateRecords(int query, RosterItem[] items, Result error)
	{
		// Handles roster replies for query 1 (full roster), 2 and 3 (item set) and 4 (item
		// removed). While inactive the reply is dropped entirely, and the roster window is not
		// told.
		this.handleAuthError(error);
		if (!active) return;
		if (error == null) {
			// Missing names are filled with the local part, so items[0].name is never null after
			// this loop.
			for (int i = 0; i < items.length; ++i) {
				if (items[i].name != null) continue;
				items[i].name = IMService.localPart(items[i].jid);
			}
			if (items.length > 0 && items[0].name != null) {
				if (query == 2) {
					// A query 2 reply always approves the contact, which completes the add started
					// by setRosterName().
					IMService.sendSubscribed(items[0].jid);
				}
				else if (query == 4) {
					RosterItem existingItem = getRosterItem(items[0].jid);
					// Removing a real contact whose subscription was 4 or 2 tells the user; fake
					// entries never show this message.
					if (!isFakeRosterItem(items[0]) && existingItem != null && (existingItem.subscription == 4 || existingItem.subscription == 2)) {
						IMService.showAuthMessage(null, "_removedusertext", items[0]);
					}
				}
			}
			switch (query) {
				case 1:
					for (int i = 0; i < items.length; ++i) {
						IMService.this.storeRosterItem(items[i], false);
					}
					// After storing the full roster an entry of type 1 is sent with no target.
					IMService.this.connection.sendEntry(null, null, null, 1, null, null, null);
					break;
				case 3:
				case 2:
				case 4:
					// Single-item queries act on the first item only.
					final RosterItem requestedItem = items[0];
					if (query == 4) {
						removeRosterEntry(requestedItem.jid);
						break;
					}
					if (query != 2 && query != 3) break;
					final RosterItem existingItem = this.getRosterItem(requestedItem.jid);
					int oldSubscriptionType = existingItem == null ? 0 : existingItem.subscription;
					int oldSubscriptionAsk = existingItem == null ? 0 : existingItem.ask;
					boolean typeChanged = oldSubscriptionType != requestedItem.subscription;
					boolean askChanged = oldSubscriptionAsk != requestedItem.ask;
					// Transitions in the log names: a new FROM (3) is approved at once unless the
					// old value was BOTH (4); TO (2) shows granted; FROM to BOTH shows became
					// friends; BOTH or TO falling to NONE (1) shows not friends anymore.
					if (typeChanged) {
						if (oldSubscriptionType != 4 && requestedItem.subscription == 3) {
							IMService.sendSubscribed(requestedItem.jid);
						}
						if (oldSubscriptionType != 4 && requestedItem.subscription == 2) {
							IMService.showAuthMessage("_authdialogcaption", "_authgrantedtext", requestedItem);
						}
						if (oldSubscriptionType == 3 && requestedItem.subscription == 4) {
							IMService.showAuthMessage("_authdialogcaption", "_authbecamefriends", requestedItem);
						}
						if ((oldSubscriptionType == 4 || oldSubscriptionType == 2) && requestedItem.subscription == 1) {
							IMService.showAuthMessage("_authdialogcaption", "_authnotfriendanymore", requestedItem);
						}
						PokerTable.logGame(IMService.withTag(new StringBuffer("SubscriptionType of ").append(ClipUtil.clip(requestedItem.name)).append(" changed from ").append(ClipUtil.clip(IMService.subscriptionName(oldSubscriptionType))).append(" to ").append(ClipUtil.clip(IMService.subscriptionName(requestedItem.subscription))).toString()));
					}
					if (askChanged) {
						// A request pending with no subscription yet shows a notice that the
						// request was sent.
						if (requestedItem.ask == 1 && requestedItem.subscription == 1) {
							MessageBox.showNotice(TextUtil2.formatPlaceholders("_friendshiprequestsent", new String[] { requestedItem.name }, true), false);
						}
						PokerTable.logGame(IMService.withTag(new StringBuffer("SubscriptionAsk of ").append(ClipUtil.clip(requestedItem.name)).append(" changed from ").append(ClipUtil.clip(IMService.subscriptionAskName(oldSubscriptionAsk))).append(" to ").append(ClipUtil.clip(IMService.subscriptionAskName(requestedItem.ask))).toString()));
					}
					this.storeRosterItem(requestedItem, false);
					break;
			}
		}
		else {
			PokerTable.logGameWarning(withTag(new StringBuffer("Roster query error: ").append(IMService.describeError(error)).toString()));
		}
		// The window gets the raw reply, including errors.
		if (this.rosterListener != null) this.rosterListener.updateContacts(query, items, error);
	}
	
	// presence
	// -----------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public final void createSession(String jid, String recipientJid, String status, int priority, int type, Result error, String remoteId, Detail detail)
	{	
		// Presence replies: a non-null detail marks a room occupant, otherwise the presence is a
		// contact's.
		this.handleAuthError(error);
		if (error == null && jid != null) 
		{
			if (detail != null) 
			{
				ChatRoom2 room = IMService.findRoom(jid);
				if (room != null) 
				{
					// is it our own presence in the room?
					if (detail != null && IMService.resourceToId(jid) == UserProfile.getRewardedVideoId()) 
					{
						// Roles 1 and 2 cannot write; listeners are told only when that ability
						// changes.
						boolean canAuthor = detail.role != 2 && detail.role != 1;
						boolean canAuthorChanged = room.canWriteMessages != canAuthor;
						room.canWriteMessages = canAuthor;
						if (canAuthorChanged) room.notifyOnlineChanged();
						// Role 1 marks leaving; any other role marks the room joined and online
						// again.
						if (detail.role == 1) {
							room.setUserJoined(false);
							PokerTable.logGame("user left from the room: " + room.chatName);
						}
						else {
							PokerTable.logGame("user joined to the room: " + room.chatName + " (role=" + detail.role + ')');
							room.setOfflineRoom(false);							
							room.setUserJoined(true);
						}
					}
					
					for (int i = 0; i < room.roomListeners.size(); ++i) {
						((RoomListener)room.roomListeners.elementAt(i)).onRoomUpdate(jid, detail);
					}
					
					// Occupants are keyed by the lower-cased full JID; a role 1 entry is put and
					// then removed at once, so leavers vanish from the map.
					String key = jid.toLowerCase();
					if (detail.remoteId == null) detail.remoteId = remoteId;
					room.entriesByKey.put(key, detail);
					if (detail.role == 1) room.entriesByKey.remove(key);
					final long userId = IMService.resourceToId(jid);
					// only our own presence is stored
					if (rosterListener != null && userId == UserProfile.getRewardedVideoId()) {
						updatePresence(jid, remoteId, type, priority, status);
					}
					// Type 2 for the bare room JID, with no resource, removes the whole room.
					if (type == 2 && IMService.lowerResource(jid).length() == 0) {
						System.out.println(">>>DESTROYING ROOM");
						IMService.removeChat(jid);
					}
				}
			}
			else {
				updatePresence(jid, remoteId, type, priority, status);
			}
		}
		else {
			// Errors and presences without a sender end here and change no state.
			PokerTable.logGameWarning(withTag(new StringBuffer("Wrong presence!\nfrom: ").append(jid).append("\nto: ").append(recipientJid).append("\nstatus: ").append(ClipUtil.clip(status)).append("\ntype: ").append(type).append("\nerror:").append(IMService.describeError(error)).toString()));
		}
	}
	
	/**
	 * Handles room invitations. The password is masked in the log, and only invitations flagged as
	 * game chat are acted on.
	 */
	@Override
	public final void promptSubscriptionChange(String from, String to, String roomjid, String reason, String password, Boolean toGameChat, int type, Result error)
	{	
		synchronized (SettingsStore.getLock())
		{
			ChatRoom2 room = null;
			PokerTable.logGame(IMService.withTag("invitationQuery() from=" + from));
			PokerTable.logGame(IMService.withTag("invitationQuery() to=" + to));
			PokerTable.logGame(IMService.withTag("invitationQuery() roomjid=" + roomjid));
			PokerTable.logGame(IMService.withTag("invitationQuery() reason=" + reason));
			PokerTable.logGame(IMService.withTag("invitationQuery() password=" + (password == null ? "null" : "<hidden>")));
			PokerTable.logGame(IMService.withTag("invitationQuery() toGameChat=" + toGameChat));
			PokerTable.logGame(IMService.withTag("invitationQuery() type=" + type));
			PokerTable.logGame(IMService.withTag("invitationQuery() error=" + IMService.describeError(error)));
			
			this.handleAuthError(error);
			if (error == null)
			{ 
				if (toGameChat != null && toGameChat.booleanValue() == true) {
					// A found room that is not temporary is set aside, so a new room is registered
					// under the same JID; registerChat first removes the old one.
					room = IMService.findRoom(IMService.stripResource(roomjid).toLowerCase());
					if (room != null && !room.isTemporary) {
						PokerTable.logGameWarning(IMService.withTag("Game chat is not game chat!"));
						room = null;
					}
					if (room == null) IMService.registerChat(new ChatRoom2(roomjid, false), roomjid, null);
					else room.setOfflineRoom(false);
					// Joins visibly, without the quiet flag; joinRoom skips the request if the
					// user is already in the room.
					IMService.joinRoom(roomjid, false);
				}
			}
			else PokerTable.logGameWarning(IMService.withTag("invitationQuery() error=" + IMService.describeError(error)));
		}
	}
	
	/**
	 * Reply to the authorization request: success stores the domain and reloads all state, failure
	 * clears authorization and shows the server message.
	 */
	@Override
	public final void logout(String s, Result rer)
	{
		PokerTable.logGame(IMService.withTag("authorizationResponse()serviceName=" + s));
		if (rer != null) PokerTable.logGame(IMService.withTag( "authorizationResponse()error=" + IMService.describeError(rer)));
		
		if (rer == null) 
		{
			// Set before the requests below because updateRecords() drops replies while inactive,
			// so the roster reply needs active already true.
			setAuthorized(true);
			IMService.this.domain = s;
			PokerTable.logGame(IMService.withTag("requesting privacy list"));
			// Requests the privacy list (raw 17), the roster (query 1) and the bookmarks (query 1)
			// in turn.
			IMService.this.connection.sendRaw(17, CodedOutputWriter.newInstance().toByteArray());
			PokerTable.logGame(IMService.withTag("getting roster"));
			IMService.this.connection.sendBlocks(1, (RosterItem[])null, (Result)null);	
			PokerTable.logGame(withTag("getting bookmarks"));
			IMService.this.connection.sendRecords(1, (LoginRequest[])null, (Result)null);
			PokerTable.logGame(withTag("reconnecting to rooms"));
			Enumeration e = IMService.this.chats.elements();
			while (e.hasMoreElements()) {
				final ChatRoom room = (ChatRoom) e.nextElement();
				// Rooms the user was in before the reconnect are rejoined; rooms left or never
				// joined are skipped.
				if (room.isPrivate() && ((ChatRoom2)room).isUserJoined) {
					PokerTable.logGame(withTag("rejoining the room: " + ClipUtil.clip(room.chatName)));
					((ChatRoom2)room).rejoin();
				}
			}
			PokerTable.logGame(withTag("reconnection to rooms is done"));
		}
		else {
			setAuthorized(false);
			
			WindowManager.createErrorDialog("_imautherr!\n" + rer.message, null);
		}
	}
		
	/**
	 * Clears authorization and requests it again at once if the service is available and
	 * connected; handleAuthError uses this as its retry.
	 */
	@Override
	public final void ping(Result rer)
	{
		PokerTable.logGame(IMService.withTag("deAuthorizationResponse()error=" + IMService.describeError(rer)));
		setAuthorized(false);
		authorizeIfReady();
	}

	/**
	 * Losing authentication marks the connection down, which makes the service inactive.
	 */
	@Override
	public final void onAuthError(int errorCode)
	{
		setConnected(false);
		PokerTable.logGame(withTag("userNotAuthenticated()errocCode=" + errorCode));
	}

	/**
	 * For purpose 1 it builds the account message: field 1 is 2, then the name, password, server
	 * URL, client version and an OS string such as "<platform>/WxH", with "/touch screen" appended
	 * when isSmallScreen() is true. It is sent as raw message 16.
	 */
	@Override
	public final void fetchAccount(int purpose, String serviceName, String password, Result rer)
	{
		handleAuthError(rer);
		if (purpose == 1) 
		{
			String url = Shell.getServerUrl();
			String client = Shell.getVersion();
			String os = Shell.getPlatformName() + '/' + SettingsStore.getScreenWidth() + 'x' + SettingsStore.getScreenHeight();
			if (Shell.isSmallScreen()) os = os + "/touch screen";
			String phone = null;
			Result passport = null;
			
			MessageCodec2 connection = IMService.this.connection;
			CodedOutputWriter builder = CodedOutputWriter.newInstance();
			builder.writeUInt32(1, 2);
			if (serviceName != null) builder.writeString(2, serviceName);
			if (phone != null) builder.writeString(3, phone);
			if (password != null) builder.writeString(4, password);
			if (url != null) builder.writeString(5, url);
			if (client != null) builder.writeString(6, client);
			if (os != null) builder.writeString(7, os);
			if (passport != null) builder.writeByteArray(8, passport.toBytes());
			connection.sendRaw(16, builder.toByteArray());
		}
	}

	/**
	 * Room-info reply: the pending listener is called once and then cleared, so a new
	 * requestRoomInfo() can send again.
	 */
	@Override
	public final void configureDevice(String deviceId, String subscriptionName, String email, Integer mobileNumber, Boolean netTxAllowed, Boolean netRxAllowed, Boolean cellTxAllowed, Boolean cellRxAllowed, Boolean dataSharingAllowed, Result error)
	{
		WindowManager.hideWaitDialog();
		this.handleAuthError(error);
		if (this.roomInfoRequest != null) {
			this.roomInfoRequest.showRoomInfo(deviceId, subscriptionName, mobileNumber);
			this.roomInfoRequest = null;
		}
	}
		
	/**
	 * Errors and messages are added to the room as system messages; without a matching room they
	 * are only logged or dropped.
	 */
	@Override
	public final void lookupUser(String roomJid, String message, Result rer)
	{
		handleAuthError(rer);
		if (rer != null) {
			final String text = "Error: " + IMService.describeError(rer);
			PokerTable.logGameWarning(withTag(text));
			ChatRoom chatRoom = IMService.findRoom(roomJid);
			if (chatRoom != null) chatRoom.addSystemMessage(text);			
		}
		else if (message != null) {
			ChatRoom chatRoom = IMService.findRoom(roomJid);
			if (chatRoom != null) chatRoom.addSystemMessage(message);
		}
	}
	
	/**
	 * Bookmark replies use the same query numbers as the roster: 1 full list, 2 and 4 store the
	 * first item, 3 removes it.
	 */
	@Override
	public final void updateCredentials(int query, LoginRequest[] items, Result error)
	{
		this.handleAuthError(error);
		if (query == 1) {
			for (int i = 0; i < items.length; ++i) {
				// Only bookmarks not seen before are auto-joined, so reloading the list after a
				// reconnect does not join them again.
				if (IMService.findBookmark(items[i].jid) == null) {
					if (items[i].autoJoin != null && items[i].autoJoin.booleanValue()) {
						IMService.joinRoomQuietly(items[i].jid);
					}
				}
				IMService.storeBookmark(items[i]);
			}
		}
		else if (query == 2 || query == 4) {
			IMService.storeBookmark(items[0]);
		}
		else if (query == 3) {
			LoginRequest item = items[0];
			instance.bookmarks.remove(item.jid.toLowerCase());
		}
		// The window gets every reply, including unknown queries.
		if (this.rosterListener != null) this.rosterListener.updateRooms(query, items);
	}
	
	/**
	 * Handles incoming messages: roster actions become prompts, server and privileged notices
	 * become info dialogs, and chat text goes to chats or rooms.
	 */
	@Override
	public final void registerDevice(String from, String to, String chatId, String subject, String body, int type, Result error, Ticket stamp, RosterAction[] actions, String senderName)
	{
		this.handleAuthError(error);
		if (error == null) 
		{		
			if (actions.length > 0) 
			{
				for (int i = 0; i < actions.length; ++i) 
				{				
					RosterAction action = actions[i];
					RosterItem rosterItem = this.getRosterItem(action.jid);
					switch (action.action) {
						// Add prompts appear only for unknown contacts, delete or modify prompts
						// only for known ones; the body is the prompt text.
						case 1: {
							if (rosterItem != null) break;							
							IMService.this.promptSubscriptionChange(body, action);
						}
						break;
						case 2:
						case 3: {
							if (rosterItem == null) break;						
							IMService.this.promptSubscriptionChange(body, action);
						}
						break;
					}
				}
			}
			else {
				// Messages from the bare server domain are shown as an info dialog.
				if (from.equalsIgnoreCase(IMService.this.domain)) {
					IMService.showMessageInfo(subject, body);
				}
				else {
					boolean found = false;
					if (type == 4) {
						// Type 4 from a privileged sender is shown as info and not routed to any
						// chat.
						for (int i = 0; i < IMService.privilegedNames.length; ++i) {
							if (!IMService.privilegedNames[i].equalsIgnoreCase(senderName)) continue;
							IMService.showMessageInfo(subject, body);
							found = true;
							break;
						}
					}
					if (!found) {
						switch (type) {
							case 4:							
							case 3:
							case 1:
							case 2: {
								// Messages with neither body nor subject only log.
								if (body != null || subject != null) {
									if (type == 2 || type == 1) {																				
										// Sound and vibration each follow their own setting, both
										// defaulting to true.
										if (Settings2.getBooleanParam(Settings2.baseSettingsStore, "1.0.0", "1fxmsg", true, true)) FxMoves.play(2);
										if (Settings2.getBooleanParam(Settings2.baseSettingsStore, "1.0.0", "2fxmsg", true, true)) FxMoves.vibrate();
										ChatRoom chatRoom = IMService.findChat(from, chatId);
										if (chatRoom == null) {
											// A new chat takes the roster name when present, so
											// the chat title matches the contact list.
											final RosterItem rosterItem = IMService.this.getRosterItem(from);
											if (rosterItem != null && rosterItem.name != null) senderName = rosterItem.name;
											chatRoom = IMService.createChat(from, senderName, chatId);
										}																				
										
										chatRoom.addMessage(body, from, chatRoom.displayName, stamp);
									}
									else if (type == 3) {																				
										// Type 3 room messages are added only to a room that
										// already exists.
										ChatRoom chatRoom = IMService.findRoom(from);
										if (chatRoom == null) {
											System.out.println(">>>IMService.onMessageRecieved() WTF??? Room must exists already!");
										} else {
											chatRoom.addMessage(body, from, senderName, stamp);																					
										}
									}
									if (IMService.this.rosterListener != null) {
										ChatRoom2 room = IMService.findRoom(from);
										// no status changes for temporary rooms
										if (room == null || !room.isTemporary) {
											IMService.this.rosterListener.applyStatusChange(from, senderName, type);
										}
									}
											
									break;
								}
								PokerTable.logGame(IMService.withTag("Message without body from " + ClipUtil.clip(from)));
							}
							break;
						}
					}
				}
			}
		}
		else {
			final String errorText = "Text message error: text=" + IMService.describeError(error);
			// Errors for a known chat also show in the chat itself.
			ChatRoom chatRoom = IMService.findChat(from, chatId);
			if (chatRoom != null) chatRoom.addSystemMessage(errorText);
			PokerTable.logGameWarning(IMService.withTag(errorText));
		}
	}
	
	@Override
	public final void onServiceAvailable(int code)
	{
		// Only service code 5 counts, and only its first report; later reports change nothing.
		if (code == 5 && !this.serviceAvailable) {
			this.serviceAvailable = true;
			if (this.serviceAvailable) {
				PokerTable.logGame(withTag("service is available now"));
				authorizeIfReady();
			}
			else PokerTable.logGame(withTag("service stood not available"));	
		}
	}
	
	@Override
	public final void onServiceFeatures(int[] features)
	{
		// Each feature equal to 5 calls onServiceAvailable(5); after the first, the flag makes
		// further calls no-ops.
		for (int i = 0; i < features.length; ++i) {
			if (features[i] != 5) continue;
			this.onServiceAvailable(5);
		}
	}
	
	@Override
	public final void setPermissions(Result error, String[] hosts, String[] domains)
	{	
		WindowManager.hideWaitDialog();
		this.handleAuthError(error);
		// Hosted-rooms reply: the pending callback is called once with the error and lists and
		// then cleared.
		if (this.hostedRoomsRequest != null) {
			this.hostedRoomsRequest.onResult(error, hosts, domains);
			this.hostedRoomsRequest = null;
		}
	}

	@Override
	public final void uploadEvents(Settings[] items, Result error)
	{	
		// Code 404 is accepted like success, and the list is rebuilt from the items; once
		// non-null, ignore toggling works.
		if (error == null || error.code == 404) {
			synchronized (SettingsStore.getLock()) {
				// An existing list is cleared and refilled in place; otherwise a new one is sized
				// to the item count.
				if (this.privacyList != null) this.privacyList.clear();
				else this.privacyList = new ObjectList(items.length);
				if (items.length > 0) {
					this.privacyList.setSize(items.length);
					for (int i = 0; i < items.length; ++i) {
						this.privacyList.set(items[i], i);
					}
				}
			}
		}
	}

	@Override
	public final void onServiceUnavailable(int code)
	{
		// Only authorization is cleared; serviceAvailable stays true, so the next connect or ping
		// may authorize again.
		if (code == 5) {
			PokerTable.logGame(withTag("service is unavailable now"));
			this.setAuthorized(false);
		}
	}
	
	@Override
	public final void onSessionClosed()
	{
		// The codec is unregistered and pending requests are dropped, and both flags are cleared,
		// so active falls and listeners get a single onOffline.
		Platform.unregisterService((MessageCodec2)this.connection);
		this.hostedRoomsRequest = null;
		this.roomInfoRequest = null;
		this.setConnected(false);
		this.setAuthorized(false);
	}
	
	private void setConnected(boolean connected)
	{
		// Active is recomputed first, then authorization is tried on every reconnect.
		this.connected = connected;
		this.updateActiveState();
		if (this.connected) this.authorizeIfReady();
	}
	
	/**
	 * These connection callbacks do nothing; the codec is set up in onConnectionOpen() instead.
	 */
	@Override
	public final void onAvailableServices(int[] services)
	{
	}

	@Override
	public final void onConnectionCreateSuccess()
	{
	}

	@Override
	public final void onConnectionCreateFailed(int code)
	{
	}

	@Override
	public final void onConnectionClosed()
	{
	}

	@Override
	public final void onConnectionOpen()
	{
		// Each open makes a new codec bound to the platform transport with this object handling
		// replies, registered as service 5, the code that onServiceAvailable() and
		// onServiceUnavailable() check.
		IMService.this.connection = new MessageCodec2(Platform.getTransport(), (RpcService)this);
		Platform.registerService(5, IMService.this.connection);
	}

	@Override
	public final void onAuthSuccess()
	{
		// Work after authentication runs on a separate AuthThread given this instance.
		new AuthThread(this).start();
		PokerTable.logGame(withTag("user is authenticated"));
	}
}
