/*
 * Tracks a list of chat rooms and recomputes the online flag by scanning every room's isUnread
 * after each add, remove, added message, opened room or closed room; the other callbacks do
 * nothing.
 */
package app.ui;

import java.util.Vector;

/**
 * Watches every chat room IMService knows; online is true while any of them holds unread
 * messages.
 */
public final class RoomRegistry implements ChatRoomListener {
    /**
     * Stays false while the registry is empty.
     */
    boolean online = false;
    private final Vector rooms = new Vector();

    public final void addRoom(ChatRoom room) {
        // A duplicate is not added again, so each room is scanned once, but the flag is still
        // recomputed.
        if (!this.rooms.contains(room)) this.rooms.addElement(room);
        update();
    }

    /**
     * Removing a room that is not present changes nothing except that the flag is recomputed.
     */
    public static void removeRoom(RoomRegistry registry, ChatRoom room) {
        registry.rooms.removeElement(room);
        registry.update();
    }

    private void update() {
        boolean unread = false;
        for (int i = 0; i < this.rooms.size(); ++i) {
            // The loop does not stop at the first unread room; the result is true if any room is
            // unread.
            if (((ChatRoom)this.rooms.elementAt(i)).isUnread()) unread = true;
        }
        this.online = unread;
    }

    public final void onMessageAdded(ChatRoom room, ChatMessage message) {
        update();
    }

    public final void onDisplayNameChanged(String displayName) {
    }

    public final void onRoomClosed(ChatRoom room) {
        update();
    }

    public final void onRoomOpened(ChatRoom room) {
        update();
    }

    public final void onOnline() {
    }

    public final void onOffline() {
    }

    public final void onRoomLeft(ChatRoom2 room) {
    }

    public final void onRoomOnline() {
    }

    public final void onRoomOffline() {
    }
}
