package app.ui;

/**
 * Told by {@link Platform} how the connection to the server goes.
 */
public interface ConnectionListener {

    /** The socket and the transport are up. */
    void onConnectionCreateSuccess();

    /** The connection could not be made; the code is one of Platform's CONNECT_FAILED_*. */
    void onConnectionCreateFailed(int code);

    /** The router exists: codecs may be registered now. */
    void onConnectionOpen();

    /** The connection is gone, whatever closed it. */
    void onConnectionClosed();

}
