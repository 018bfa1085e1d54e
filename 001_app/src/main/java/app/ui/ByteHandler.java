package app.ui;

/**
 * A codec registered with the {@link FieldVisitor} under a service id: it receives the payload of
 * every frame sent to that id.
 */
public interface ByteHandler {

    void accept(byte[] message) throws ProtocolException;

}
