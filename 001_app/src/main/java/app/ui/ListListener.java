package app.ui;

/**
 * Callback receiving the list entries from a SessionRequests list reply.
 */
public interface ListListener extends Listener2 {
    void onList(ListEntry[] entries);
}
