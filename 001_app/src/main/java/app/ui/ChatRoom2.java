/*
 * Keeps a chat room's online state as one value derived from four flags: the offline-room flag,
 * the base class's online flag, whether the user has joined, and whether messages can be written.
 * Each setter re-derives the value only when its own flag really changes. Listeners in the
 * inherited listener list are told through onRoomOnline or onRoomOffline only when the derived
 * value flips. Temporary rooms, made by the two-argument constructor, attach themselves to a poker
 * table's view as its chat source and report no unread or own-message flags. rejoin resets the
 * user's entry and asks IMService to join the room again.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public final class ChatRoom2 extends ChatRoom {
    /**
     * findEntry lowercases the key before the lookup, so entries here are found only under
     * lowercase keys.
     */
    Hashtable entriesByKey = new Hashtable();
    Vector roomListeners = new Vector();

    /**
     * Set only by the two-argument constructor; it turns off isUnread and hasOwnMessagesFlag,
     * skips onRoomLeft in rejoin and makes rejoin pass false to joinRoom.
     */
    boolean isTemporary = false;

    private boolean offlineRoom = false;
    boolean isUserJoined = false;
    /**
     * Last derived online value; only setRoomOnline changes it, and the change checks compare
     * against it.
     */
    public boolean roomOnline = false;
    boolean canWriteMessages = false;

    public ChatRoom2(String roomId) {
        super(roomId);
    }

    /**
     * setOfflineRoom runs while online, joined and writable are all still false, so the derived
     * value stays false and no listener fires. The local part of roomId must parse as an int, or
     * parseInt throws NumberFormatException.
     */
    public ChatRoom2(String roomId, boolean offlineRoom) {
        super(roomId);
        setOfflineRoom(offlineRoom);
        isTemporary = true;

        String localPart = IMService.localPart(roomId);
        int gameId = Integer.parseInt(localPart);
        PokerTable table = TableManager.findTableById((long) gameId);
        // The lookup by game id is a fallback used only for offline rooms.
        if (table == null && offlineRoom) {
            table = TableManager.getTableByGameId(gameId);
        }
        // A table without a view is left alone, so the room is then not bound as any chat source.
        if (table != null && table.tableView != null) {
            table.tableView.setChatSource(this);
        }
    }

    private void setRoomOnline(boolean newValue) {
        // Computed before the assignment so listeners fire only on a real transition; setting the
        // same value twice notifies nobody.
        boolean isNewValue = roomOnline != newValue;
        roomOnline = newValue;

        PokerTable.logGame(">>>Room.setRoomOnline() value=" + newValue);
        PokerTable.logGame(">>>Room.setRoomOnline() isNewValue=" + isNewValue);
        if (isNewValue) {
            // Walks the inherited listeners list, casting each element to ChatRoomListener.
            for (int i = 0; i < listeners.size(); ++i) {
                if (newValue) {
                    ((ChatRoomListener) listeners.elementAt(i)).onRoomOnline();
                } else {
                    ((ChatRoomListener) listeners.elementAt(i)).onRoomOffline();
                }
            }
        }
    }

    public final void addListener(RoomListener l) {
        // A listener already present is not added again.
        if (!roomListeners.contains(l)) {
            roomListeners.addElement(l);
        }
    }

    /**
     * Returns true only when the derived value differed from roomOnline and was applied; false
     * means nothing changed.
     */
    final boolean notifyOnlineChanged() {
        boolean result = true;
        PokerTable.logGame(">>>Room.checkRoomOnLine() roomJid=" + this.chatName);
        PokerTable.logGame(">>>Room.checkRoomOnLine() isOfflineRoom()=" + this.offlineRoom);
        PokerTable.logGame(">>>Room.checkRoomOnLine() isOnLine()=" + this.online);
        PokerTable.logGame(">>>Room.checkRoomOnLine() isUserJoined()=" + this.isUserJoined);
        PokerTable.logGame(">>>Room.checkRoomOnLine() isAbleToWriteMessages()=" + this.canWriteMessages);

        // All four conditions must hold; for example online, joined but not yet writable gives
        // false, so the room stays offline.
        boolean newValue = !this.offlineRoom && this.online && this.isUserJoined && this.canWriteMessages;
        boolean isNewValue = newValue != roomOnline;
        PokerTable.logGame(">>>Room.checkRoomOnLine() isRoomOnLineNewValue=" + newValue);
        PokerTable.logGame(">>>Room.checkRoomOnLine() isNewValue=" + isNewValue);

        if (isNewValue) {
            setRoomOnline(newValue);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected final boolean setOnline(boolean newValue) {
        // Re-derives only when the base class reports that its online flag changed; otherwise
        // returns false without touching roomOnline.
        return super.setOnline(newValue) ? notifyOnlineChanged() : false;
    }

    public final void removeListener(RoomListener l) {
        roomListeners.removeElement(l);
    }

    final void setUserJoined(boolean join) {
        boolean isNewValue = isUserJoined != join;
        isUserJoined = join;

        if (isNewValue) {
            notifyOnlineChanged();
        }
    }

    final Detail findEntry(String key) {
        // A null key throws NullPointerException from toLowerCase; a missing key gives null.
        return (Detail) entriesByKey.get(key.toLowerCase());
    }

    public final void setOfflineRoom(boolean isOfflineRoom) {
        boolean isNewValue = offlineRoom != isOfflineRoom;
        offlineRoom = isOfflineRoom;

        if (isNewValue) {
            notifyOnlineChanged();
        }
    }

    @Override
    public final boolean isUnread() {
        return isTemporary ? false : super.isUnread();
    }

    public final int getEntryValue(String key) {
        Detail item = findEntry(key);
        // An unknown key gives role 0, the same value rejoin writes back.
        return item != null ? item.role : 0;
    }

    @Override
    public final boolean isPrivate() {
        return true;
    }

    @Override
    public final boolean hasOwnMessagesFlag() {
        return isTemporary ? false : super.hasOwnMessagesFlag();
    }

    @Override
    public final void onOnline() {
        setOnline(true);
    }

    @Override
    public final void onOffline() {
        setOnline(false);
    }

    protected final void rejoin() {
        // A room the user has not joined is not rejoined.
        if (this.isUserJoined) {
            // The key is the room name, a slash and the id, lowercased by findEntry; the entry's
            // role is reset to 0 before joining again.
            Detail entry = findEntry(this.chatName +'/'+ UserProfile.getRewardedVideoId());
            if (entry != null) {
                entry.role = 0;
            }
            if (!this.isTemporary) {
                for (int i = 0; i < listeners.size(); ++i) {
                    ((ChatRoomListener) listeners.elementAt(i)).onRoomLeft(this);
                }
            }
            // The second argument is true only for non-temporary rooms.
            IMService.joinRoom(this.chatName, !this.isTemporary);
        }
    }
}
