package app.ui;

/**
 * A roster list cell showing a contact, a chat room or a room bookmark.
 */
public final class ChatItemView extends SingleChildWidget {
    /** Contact status icon on the left */
    private AnimatedImageItem statusIcon = new AnimatedImageItem(Resources.getSprite(ContextHolder.STATUS_SPRITE));
    private final RosterWindow rosterWindow;
    private long lastTimestampCache;
    private RosterItem rosterEntry;
    /** Presence of the contact; may be null */
    private PresenceItem presence;
    /** The actual label */
    MarkupLabel nameLabel = new MarkupLabel((byte) 0);
    /** Room bookmark; null for contacts and chat rooms */
    LoginRequest loginRequest;
    /** Set when key 8 is pressed; the action runs when it is released */
    private boolean actionPending = false;
    /** Chat room; null for contacts and bookmarks */
    private ChatRoom room;
    /** Whether the contact or room is online */
    boolean online = false;
    private boolean pressedInside = false;
    private boolean wasEnabled = false;
    /** Whether the status icon is animating */
    boolean animating = false;
    /** Whether the chat of this cell holds unread messages */
    boolean hasNewMessages = false;
    int state = 0;
    public ChatItemView(RosterWindow rosterWindow, LoginRequest loginRequest) {
        this.rosterWindow = rosterWindow;
        this.loginRequest = loginRequest;
        setName(loginRequest.name);
        initView();
    }
    
    public ChatItemView(RosterWindow rosterWindow, RosterItem item) {
        this.rosterWindow = rosterWindow;
        this.rosterEntry = item;
        setName(item.name);
        updateState();
        initView();
    }
    
    public ChatItemView(RosterWindow rosterWindow, ChatRoom chatRoom) {
        this.rosterWindow = rosterWindow;
        this.room = chatRoom;
        setName(chatRoom.displayName);
        initView();
    }
    
    /**
     * Joins the room if this cell stands for one, and reports the selection to the roster window.
     */
    private void sendStatus() {
        String jid = getDisplayName();
        if (isRoomLive()) {
            IMService.joinRoomQuietly(jid);
        }
        rosterWindow.updateStatus(jid, nameLabel.label);
    }
    
    /**
     * Recomputes the state of the contact and tells the roster window when it changed.
     */
    private void updateState() {
        if (rosterEntry != null) {
            int oldState = state;
            state = computeState();
            if (oldState != state && rosterWindow != null) {
                rosterWindow.moveContact(this, oldState, state);
            }
        }
    }
    
    /**
     * Returns the sort order of the contact.
     */
    private int computeState() {
        if (rosterEntry != null) {
            if (isPending()) {
                return 1;
            }
            if (rosterEntry.ask == 1) {
                return 2;
            }
            if (isAway()) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Changes the current status image; frame 8 is shown as frame 1.
     */
    private void showStatusFrame(int status) {
        if (status == 8) {
            status = 1;
        }
        statusIcon.showFrame(status);
    }
    
    /**
     * Set up the AnimatedImageItem to display a new status icon.
     */
    private void updateStatus(boolean animate) {
        if (isRoomLive()) {
            if (IMService.isRoomJoined(getDisplayName()) == false) {
                showStatusFrame(5);
                setOnline(false);
            } else {
                showStatusFrame(6);
                setOnline(true);
            }
            return;
        }
        if (isAway()) {
            showStatusFrame(4);
            statusIcon.setAnimating(true);
        } else if (this.animating == false) {
            statusIcon.setAnimating(false);
            int status = 5;
            if (presence == null) {
                /* no info */
            } else if (isAway()) {
                showStatusFrame(4);
                statusIcon.setAnimating(true);
            } else if (online == false) {
                /* offline */
            } else {
                switch (presence.show) {
                    case 2:
                        status = 1;
                        break;
                    case 3:
                        status = 0;
                        break;
                    case 4:
                        status = 7;
                        break;
                    case 5:
                        status = 2;
                        break;
                    default:
                        status = 6;
                }
                if (animate) {
                    statusIcon.restartTimer();
                }
            }
            showStatusFrame(status);
        } else {
            setAnimating(true);
        }
    }
    
    /**
     * Sets whether the contact or room is online.
     */
    private void setOnline(boolean online) {
        if (this.online != online) {
            this.online = online;
            requestLayout();
        }
    }
    
    
    /**
     * Returns the associated room instance, looking it up by JID when none is held.
     */
    private ChatRoom resolveRoom() {
        ChatRoom room = (this.room == null ? IMService.findChat(getDisplayName(), (String) null) : this.room);
        return room;
    }
    
    /**
     * Creates and configures the label layout, including all children item views.
     */
    private void buildLayout() {
        setMatchParent(true);
        ScrollPanel2 item = new ScrollPanel2(AppConfig.getDefaultWidth());
        item.setMargins(AppConfig.getDefaultHeight(), 0, 0, 0);
        item.setMatchParent(true);
        statusIcon.setAlignment(3);
        nameLabel.setAlignment(6);
        nameLabel.setWidthMatchParent(true);
        nameLabel.textColor = AppConfig.whiteColor;
        AvatarView thumbnail = buildNameItem();
        if (thumbnail != null) {
            item.addChild(thumbnail);
        }
        item.addChild(statusIcon);
        item.addChild(nameLabel);
        setChild(item);
        setVisible(true);
    }
    
    /**
     * Creates the thumbnail view when thumbnails are enabled and this cell is not a bookmark.
     */
    private AvatarView buildNameItem() {
        AvatarView thumbnail;
        if (AppConfig.isAvatarThumbsEnabled() && loginRequest == null) {
            thumbnail = new AvatarView(getLastTimestamp(), true);
            thumbnail.setAlignment(3);
        } else {
            thumbnail = null;
        }
        return thumbnail;
    }
    
    private void initView() {
        buildLayout();
        setPresence(IMService.findPresence(getDisplayName()), false);
        updateStatus(false);
    }
    
    /**
     * Sets the text.
     */
    public final void setName(String text) {
        nameLabel.setText(text);
    }
    
    /**
     * Updates presence and status.
     * @param animate if true, the status icon timer is restarted
     */
    protected final void setPresence(PresenceItem presence, boolean animate) {
        this.presence = presence;
        setOnline((presence == null) ? false : presence.isOnline());
        updateStatus(animate);
        updateState();
    }

    @Override
    public final boolean coversScreen(MouseEvent e) {
        pressedInside = containsEvent(e);
        wasEnabled = isEnabled();
        return pressedInside || super.coversScreen(e);
    }
    
    @Override
    public final void onEvent(MouseEvent e) {
        pressedInside = false;
    }

    public final void setAnimating(boolean animate) {
        boolean gone = (this.animating == false);
        this.animating = animate;
        if (animate == gone) {
            statusIcon.setAnimating(this.animating);
            if (animate == false) {
                updateStatus(false);
            }
        }
        if (animate) {
            showStatusFrame(8);
        }
    }

    /**
     * Marks the cell as holding unread messages; the status icon animates while it does.
     */
    public final void setHasUnread(boolean unread) {
        if (this.hasNewMessages != unread) {
            this.hasNewMessages = unread;
            setAnimating(unread);
        }
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        if (keyCode == 8) {
            actionPending = true;
        } else {
            return super.dispatchKeyUp(keyCode);
        }
        return true;
    }

    protected final boolean isPending() {
        return rosterEntry != null
               && (rosterEntry.subscription == 2 || rosterEntry.subscription == 4);
    }
    
    @Override
    public final boolean onPointerMoved(MouseEvent e) {
        boolean consumed = false;
        if (pressedInside && containsEvent(e)) {
            if (wasEnabled) {
                sendStatus();
            }
            consumed = true;
        }
        pressedInside = false;
        return consumed || super.onPointerMoved(e);
    }
    
    @Override
    public final boolean dispatchKeyRepeat(int keyCode) {
        if (keyCode == 8) {
            if (actionPending) {
                sendStatus();
            }
        } else {
            actionPending = false;
            return super.dispatchKeyRepeat(keyCode);
        }
        actionPending = false;
        return true;
    }
    
    protected final boolean isAway() {
        return (presence != null) ? presence.away : false;
    }
    
    /**
     * Reloads the latest status icon.
     */
    protected final void refreshStatus() {
        updateStatus(false);
    }
    
    /**
     * Extracts contact JID from the menu cell.
     */
    public final String getDisplayName() {
        if (rosterEntry != null) {
            return rosterEntry.jid;
        } else if (room != null) {
            return room.chatName;
        }
        return loginRequest.jid;
    }
    
    /**
     * Returns whether this chat room view holds room bookmark info.
     */
    public final boolean hasRoom() {
        return loginRequest != null;
    }
    
    /**
     * Returns whether this cell holds a bookmark or a room for which isPrivate() holds.
     */
    public final boolean isRoomLive() {
        ChatRoom room = resolveRoom();
        return hasRoom() || (room != null && room.isPrivate());
    }
    
    /**
     * Update the view depending on any changes to roster item
     */
    public final void refreshView() {
        updateState();
        if (rosterEntry != null) {
            setName(rosterEntry.name);
        }
    }
    
    /**
     * Returns the id derived from the JID, cached after the first lookup.
     */
    public final long getLastTimestamp() {
        if (lastTimestampCache <= 0) {
            String jid = getDisplayName();
            if (jid != null) {
                lastTimestampCache = IMService.jidToId(jid);
            }
        }
        return lastTimestampCache;
    }
}
