/*
 * A ByteHandler that also takes a whole byte array, which may fail with ProtocolException.
 */
package app.ui;

public interface MessageHandler extends ByteHandler {

    void accept(byte[] message) throws ProtocolException;

}
