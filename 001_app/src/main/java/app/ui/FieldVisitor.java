package app.ui;

public interface FieldVisitor {

    void putMessage(int index, MessageHandler handler);

    void putNested(MessageHandler visitor);

    void putNestedWith(MessageHandler netstedVisitor, byte[] sub);

    /**
     * Only mergeFrom declares ProtocolException. The put methods cannot fail with it.
     */
    void mergeFrom(byte[] data) throws ProtocolException;

}
