/*
 * Callback told of a room entry's change, given its address and detail.
 */
package app.ui;

public interface RoomListener {
    void onRoomUpdate(String jid, Detail detail);
}
