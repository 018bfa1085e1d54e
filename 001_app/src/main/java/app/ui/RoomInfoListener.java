/*
 * Callback that receives a room's address, caption and participant count.
 */
package app.ui;

public interface RoomInfoListener {
    void showRoomInfo(String j, String caption, Integer count);
}
