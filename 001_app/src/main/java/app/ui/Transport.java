package app.ui;

/**
 * Maintains a two-way data stream with the server.
 */
public interface Transport
{

    /**
     * Closes the object.
     */
    void close();

    /**
     * Queues the specified message for sending.
     * 
     * @param message
     *        the message to send
     */
    void send(byte[] message);

    /**
     * Enables the idle check with a timeout chosen by the implementation.
     */
    void setIdleTimeout();

    /**
     * Enables keep-alive messages at an interval chosen by the implementation.
     */
    void setKeepAliveInterval();

    /**
     * @return true if the object is still active.
     */
    boolean isRunning();

}
