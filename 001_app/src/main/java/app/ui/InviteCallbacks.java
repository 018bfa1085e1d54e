package app.ui;

/**
 * Replies of the invite service (11) that InviteSender hands on.
 */
public interface InviteCallbacks {
    /** The invitation session started. */
    void start();

    /** The invitation session stopped. */
    void stop();
}
