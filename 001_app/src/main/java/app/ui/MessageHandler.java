package app.ui;

public interface MessageHandler {

    /**
     * Receives one encoded message as raw bytes. It may reject the bytes with ProtocolException.
     */
    void accept(byte[] message) throws ProtocolException;

}
