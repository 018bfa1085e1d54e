package app.ui;

/**
 * A chat room listener interface.
 */
public interface ChatRoomListener {
    /**
     * Executed on a new message post.
     */
    public void onMessageAdded(ChatRoom room, ChatMessage message);
    public void onDisplayNameChanged(String displayName);
    public void onRoomClosed(ChatRoom room);
    public void onRoomOpened(ChatRoom room);
    
    /**
     * Executed when the room goes online.
     */
    public void onOnline();
    
    /**
     * Executed when the room goes offline.
     */
    public void onOffline();

    /**
     * Executed when the user leaves the private room.
     */
    public void onRoomLeft(ChatRoom2 room);

    /**
     * Executed when a private room goes online.
     */
    public void onRoomOnline();

    /**
     * Executed when a private room goes offline.
     */
    public void onRoomOffline();
}
