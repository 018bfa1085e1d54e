package app.ui;

/**
 * Gets the answers to {@link Platform#sendPing}.
 */
public interface PingListener {

    void onPingReply(int seq);

}
