package app.ui;

import java.util.Vector;

/**
 * A chat room with message history.
 */
public class ChatRoom implements PresenceListener {
    /** The JID of this chat room. */
    String chatName;
    private boolean unread = false;
    private long lastTimestamp;
    
    /** Whether at least one message with a sender has been added */
    boolean hasOwnMessages = false;
    String host;
    /** Whether the room should currently be considered online */
    boolean online = false;
    /** Unsaved input text */
    String draft = null;
    /** Stored messages of ChatMessage type */
    Vector messages = new Vector();
    /** Registered listeners */
    protected Vector listeners = new Vector();
    /** The room display name; defaults to the part of the JID before '@' */
    String displayName;

    /**
     * Creates an empty chat room object.
     */
    public ChatRoom() {
        setIdentity("", null);
    }
    
    /**
     * Opens a chat instance given its JID.
     */
    protected ChatRoom(String chatJid) {
        this.setIdentity(chatJid, null);
        setDisplayName((String) null);
    }
    
    /**
     * Opens a chat instance with a display name and host.
     */
    protected ChatRoom(String jid, String name, String host) {
        this.setIdentity(jid, host);
        setDisplayName(name);
    }
    
    /**
     * Stores the new message in persistent storage.
     * Ensures consistency between chat list and stored messages.
     */
    private synchronized void persistMessage(String message, long timestamp) {
        if (isPrivate()) {
            return;
        }
        SettingsStore2 store = Settings2.getMessagesStore();
        Vector jids = Settings2.loadListFromRms(store, "prmsgsChats", "");
        String id = this.chatName.toLowerCase();
        if (!jids.contains(id)) {
            Settings2.addToListInRms(store, "prmsgsChats", id);
            store.setProperty("prmsgsChatName".concat(String.valueOf(id)), this.displayName);
        }
        String prefix = "prmsg".concat(String.valueOf(id));
        Settings2.addToListInRms(store, prefix, message);
        Settings2.addToListInRms(store, "prmsgts".concat(String.valueOf(id)), new Long(timestamp));
    }
    
    /**
     * Sets the chat JID and host, and takes the online state from IMService.
     */
    private void setIdentity(String chatJid, String host) {
        chatName = chatJid;
        this.host = host;
        setOnline(IMService.isActive());
    }
    
    /**
     * Displays the message in the chat room.
     * @param unixTimestamp the message time in milliseconds, or null to use the current time
     */
    private void addMessage(String message, String source, String displayName,
                            Ticket unixTimestamp, boolean persistOnDisk) {
        long id;
        if (isPrivate()) {
            id = IMService.resourceToId(source);
        } else {
            id = IMService.jidToId(source);
        }
        boolean unread = id != UserProfile.getRewardedVideoId() && source != null && source.length() != 0;
        if (isPrivate() && unixTimestamp != null) {
            unread = false;
        }
        long timestamp;
        if (unixTimestamp != null) {
            timestamp = unixTimestamp.expiry;
        } else {
            timestamp = System.currentTimeMillis();
        }
        ChatMessage msg = new ChatMessage(displayName, id, message, timestamp);
        while (messages.size() >= GameConfig.actionTimeoutSec) {
            messages.removeElementAt(0);
        }
        messages.addElement(msg);
        setUnread(isUnread() | unread);
        if (unread && persistOnDisk) {
            persistMessage(message, timestamp);
            if (!isPrivate() && GameConfig.isNotifyPrivateMsgs() && WindowManager
                    .isCurrentWindow((MenuWindow) WindowManager.getWindowById(211)) == false) {
                StringBuffer line = ChatRoomView.formatMessage(message, null, displayName, 0L, false);
                Vector words = UrlLinkifier.parseLinks(line.toString());
                StringBuffer text = new StringBuffer();
                for (int i = 0; i < words.size(); i++) {
                    MarkupLabel view = (MarkupLabel) words.elementAt(i);
                    if (view instanceof UrlLabel) {
                        text.append('[');
                        if (((UrlLabel) view).textChanged) {
                            text.append(view.label);
                        } else {
                            text.append("URL");
                        }
                        text.append(']');
                    } else {
                        text.append(SmileyParser.encodeSmileys(view.label));
                    }
                }
                /* pop up the message text as a notification */
                PopupMessage popup = MessageBox.create(text.toString(), 100, MessageBox.NOTICE_MS, 0, false);
                popup.content.setLayout(Resources.getFont(Fonts.DIALOG_FONT));
                ((MarkupLabel) popup.content).setWrap(false);
                MessageBox.show(popup);
            }
        }
        if (source != null && source.length() != 0) {
            this.hasOwnMessages = true;
        }
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ChatRoomListener) this.listeners.elementAt(i)).onMessageAdded(this, msg);
        }
    }
    
    /**
     * Sets a flag indicating there are unread messages in the room.
     */
    private void setUnread(boolean unread) {
        if (this.unread != unread) {
            this.unread = unread;
        }
    }
    
    /**
     * Removes the room from unread storage.
     */
    private synchronized void removeFromStorage() {
        SettingsStore2 store;
        Vector jids;
        String id;
        if (this.isPrivate()) {
            return;
        }
        store = Settings2.getMessagesStore();
        jids = Settings2.loadListFromRms(store, "prmsgsChats", "");
        id = this.chatName.toLowerCase();
        if (jids.removeElement(id)) {
            if (jids.isEmpty()) {
                PokerTable.logGame("Erasing private messages persist storage, " +
                                "cuz all messages are read");
                Settings2.clearListInRms(store, "prmsgsChats");
            } else {
                Settings2.saveListToRms(store, "prmsgsChats", jids);
            }
            store.setProperty("prmsgsChatName".concat(String.valueOf(id)), null);
            Settings2.clearListInRms(store, "prmsg".concat(String.valueOf(id)));
            Settings2.clearListInRms(store, "prmsgts".concat(String.valueOf(id)));
        }
    }
    
    /**
     * Notifies all listeners that the room's online flag changed.
     */
    private void notifyOnlineChanged() {
        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.online) {
                ((ChatRoomListener) this.listeners.elementAt(i)).onOnline();
            } else {
                ((ChatRoomListener) this.listeners.elementAt(i)).onOffline();
            }
        }
    }
    
    /**
     * Loads stored room messages from persistent storage.
     */
    final synchronized void loadMessages() {
        if (isPrivate()) {
            return;
        }
        SettingsStore2 store = Settings2.getMessagesStore();
        Vector texts = Settings2.loadListFromRms(store, 
                new StringBuffer("prmsg").append(chatName.toLowerCase()).toString(), "");
        Vector times = Settings2.loadListFromRms(store, new StringBuffer("prmsgts").append(chatName.toLowerCase()).toString(), Long
                .valueOf(0L));
        for (int i = 0; i < texts.size(); i++) {
            String text = (String) texts.elementAt(i);
            Long time = (i < times.size() ? (Long) times.elementAt(i) : new Long(System
                    .currentTimeMillis()));
            if (text.length() != 0) {
                addMessage(text, chatName, displayName, new Ticket(chatName, time), false);
            }
        }
    }
    
    /**
     * Assigns the room a display name.
     */
    public final void setDisplayName(String displayName) {
        if (displayName == null || displayName.trim().equals("")) {
            displayName = chatName.substring(0, chatName.indexOf('@'));
        }
        if (!displayName.equals(this.displayName)) {
            this.displayName = displayName;
            for (int i = 0; i < this.listeners.size(); i++) {
                ((ChatRoomListener) this.listeners.elementAt(i)).onDisplayNameChanged(displayName);
            }
        }
    }
    
    /**
     * Writes a new message to the room.
     */
    protected final void addMessage(String message, String source, String displayName,
                                     Ticket timestamp) {
        addMessage(message, source, displayName, timestamp, true);
    }
    
    /**
     * Adds a room listener.
     */
    public final void addListener(ChatRoomListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }
    
    /**
     * Sets whether this room should currently be considered online.
     * @return true if the flag changed
     */
    protected boolean setOnline(boolean online) {
        boolean changed = online != this.online;
        this.online = online;
        return changed;
    }
    
    /**
     * Marks this room as read.
     */
    public final void markRead() {
        if (!isUnread()) {
            return;
        }
        removeFromStorage();
        setUnread(false);
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ChatRoomListener) this.listeners.elementAt(i)).onRoomOpened(this);
        }
    }
    
    /**
     * Displays a service message in the room.
     */
    public final void addSystemMessage(String message) {
        addMessage(message, "", "", null);
    }
    
    /**
     * Removes a room listener.
     */
    public final void removeListener(ChatRoomListener listener) {
        this.listeners.removeElement(listener);
    }
    
    /**
     * Returns whether there are unread messages.
     */
    public boolean isUnread() {
        return this.unread;
    }
    
    /**
     * Returns whether this is a private chat.
     */
    public boolean isPrivate() {
        return false;
    }
    
    /**
     * Returns whether this room has any messages with a sender.
     */
    public boolean hasOwnMessagesFlag() {
        return this.hasOwnMessages;
    }
    
    /**
     * PresenceListener callback: marks the room online and notifies listeners.
     */
    @Override
    public void onOnline() {
        if (setOnline(true)) {
            notifyOnlineChanged();
        }
    }
    
    /**
     * PresenceListener callback: marks the room offline and notifies listeners.
     */
    @Override
    public void onOffline() {
        if (setOnline(false)) {
            notifyOnlineChanged();
        }
    }
    
    /**
     * Returns the id derived from the chat JID, cached after the first lookup.
     */
    public final long getLastTimestamp() {
        if (lastTimestamp <= 0 && isPrivate() == false) {
            String jid = chatName;
            if (jid != null) {
                lastTimestamp = IMService.jidToId(jid);
            }
        }
        return lastTimestamp;
    }
}
