package app.ui;

/**
 * Callback receiving the session item and entries from a SessionRequests items reply.
 */
public interface ItemsListener extends Listener2 {
    void onItems(ObjectRef sessionItem, ListEntry[] entries);
}
