package app.ui;

/**
 * Receives the bytes of a captured snapshot.
 */
public interface SnapshotCallback {

    void onSnapshotCaptured(byte[] data);
}
