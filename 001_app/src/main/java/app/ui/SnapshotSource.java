package app.ui;

/**
 * A screen that takes a captured photo for the user's avatar.
 */
public interface SnapshotSource {

    void uploadAvatar(byte[] payload);
}
