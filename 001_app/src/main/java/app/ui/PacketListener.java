package app.ui;

/**
 * Receives the decoded replies of the image service (13) from PacketSender.
 */
public interface PacketListener {

    void onSession(AvatarInfo info);

    void onSessionData(AvatarInfo info, byte[] data);

    void onPayload(byte[] data, int key);

    void onRawPayload(byte[] data, int msgType);
}
