package app.ui;

/**
 * Listener interface for the transport. Methods are called in the context of
 * the server communication threads.
 */
public interface TransportListener
{
    /**
     * Called when no data was received within the idle timeout.
     * 
     * @param transport
     */
    void onClosed(Transport transport);

    /**
     * Called when an error occurs with the server communication.
     * 
     * @param e
     */
    void onError(Exception e);

    /**
     * called after each normal message
     * 
     * @param buff the received message
     */
    void onMessage(byte[] buff) throws ProtocolException;

}
