/*
 * Declares callbacks that receive ByteHandler objects or raw bytes; mergeFrom may throw
 * ProtocolException.
 */
package app.ui;

public interface FieldVisitor {

    void putMessage(int index, ByteHandler handler);

    void putNested(ByteHandler visitor);

    void putNestedWith(ByteHandler netstedVisitor, byte[] sub);

    void mergeFrom(byte[] data) throws ProtocolException;

}
