/*
 * Shows the rooms that the IM service hosts and lets the user join one. The constructor builds the
 * list panel and asks IMService for the hosted rooms, which arrive later through onResult.
 * onResult then fills the list with one item per host, labelled by its domain name when one
 * exists. The rooms and names arrays that onResult stores are what onFocusChange reads when an
 * item is chosen: it bookmarks and joins that room, then closes with 1, while the back event (8)
 * closes with 0.
 */
package app.ui;

/**
 * Lists the rooms the IM service hosts; choosing one joins it and bookmarks it.
 */
public final class PublicRoomsWindow extends MenuWindow implements PermissionsCallback {
    private final FixedPanel list = GameMenu.createContainer();
    /**
     * Empty until onResult stores the reply, so a selection made before then fails the bounds
     * check and does nothing.
     */
    private String[] rooms = new String[0];
    private String[] names = new String[0];

    public PublicRoomsWindow() {
        GameMenu.getSoftKeys(-11);
        addItemWithLabel(this.list, "_publicrooms", 212, -11, false);
        lockBoth();
        IMService.requestHostedRooms(this);
    }

    /**
     * Room name, jid and participant count (when known), one per line.
     */
    public static String describeRoom(String jid, String roomName, Integer numParticipants) {
        StringBuffer sb = new StringBuffer();
        if (roomName != null) sb.append(roomName).append('\n');
        sb.append(jid);
        if (numParticipants != null) sb.append('\n').append(numParticipants.intValue());
        return sb.toString();
    }

    @Override
    public final void onResult(Result error, String[] hosts, String[] domains) {
        // The list children are replaced and the layout requested while the shared settings lock
        // is held.
        synchronized (SettingsStore.getLock()) {
            this.list.removeAllChildren();
            if (error != null) {
                this.list.addChild(new MarkupLabel(error.message));
            }
            else {
                // hosts and domains are kept as parallel arrays, and domains may be shorter than
                // hosts.
                this.rooms = hosts;
                this.names = domains;
                for (int i = 0; i < hosts.length; ++i) {
                    // The item id is the index i, which onFocusChange uses later to index rooms
                    // and names.
                    this.list.addChild(GameMenu.createMenuItem(i < domains.length ? domains[i] : hosts[i], i, this));
                }
            }
            requestLayout();
        }
    }

    @Override
    public final void onFocusChange(int what, Widget oldFocus, Widget newFocus) {
        if (what == 1 && oldFocus instanceof ActionButton) {
            int i = oldFocus.getId();
            // Only an id that indexes rooms acts, so a stale or foreign id is ignored.
            if (i >= 0 && i < this.rooms.length) {
                // When names has no entry at i, the bookmark is named by the local part of the
                // jid; with 3 rooms and 2 names, index 2 takes localPart(rooms[2]).
                IMService.addRoomBookmark(this.rooms[i], i < this.names.length ? this.names[i] : IMService.localPart(this.rooms[i]));
                IMService.joinRoomQuietly(this.rooms[i]);
                close2(1);
            }
        }
        else if (what == 8) {
            close2(0);
        }
    }

    @Override
    protected final void applyValue(int value) {
    }
}
