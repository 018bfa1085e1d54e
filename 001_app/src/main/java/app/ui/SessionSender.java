/*
 * Requests go out through send, which wraps the payload as one length-delimited field numbered by
 * the request kind and passes it to the sink with this codec as handler. Replies come in through
 * accept, which walks the top-level fields in order and calls the matching SessionCallbacks method
 * for each one it knows, skipping the rest. One message can therefore carry several replies,
 * reported in the order they appear.
 */
package app.ui;

import java.util.Vector;

/**
 * Codec of the lists service (15). Requests: 3 {} items, 7 {} list, 9 {1*: id int64} refresh.
 * Replies (each kind one field of the payload):
 * <pre>
 *   2 {}                                      -&gt; start
 *   4 {1: ObjectRef (required), 2*: ListEntry} -&gt; onItems
 *   8 {1*: ListEntry}                         -&gt; onList
 *  10 {}                                      -&gt; notifyRefresh
 * </pre>
 */
public final class SessionSender implements ByteHandler {
    private FieldVisitor sink;
    private SessionCallbacks listener;

    public SessionSender(FieldVisitor sink, SessionCallbacks listener) {
        this.sink = sink;
        this.listener = listener;
    }

    /**
     * The kind is the field number: send(7, new byte[0]) writes field 7 with an empty body, the
     * list request.
     */
    public final void send(int kind, byte[] data) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(kind, data);
        sink.putNestedWith(this, writer.toByteArray());
    }

    public final void accept(byte[] message) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(message, message.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 2:
                    // The body is empty by the wire layout; it is still read so the reader moves
                    // past the field.
                    reader.readByteArray();
                    listener.start();
                    break;
                case 4: {
                    byte[] body = reader.readByteArray();
                    Vector items = ClientSender.readAll(body, 1);
                    // No field 1 means the required ObjectRef is missing, so the whole message
                    // fails; otherwise only the last part collected is merged.
                    if (items.size() == 0) {
                        throw ProtocolException.missingRequiredField();
                    }
                    ObjectRef item = new ObjectRef();
                    item.mergeFrom((byte[]) items.lastElement());
                    listener.onItems(item, readEntries(ClientSender.readAll(body, 2)));
                    break;
                }
                case 8:
                    // Unlike reply 4, no entries is no error here: onList gets an empty array.
                    listener.onList(readEntries(ClientSender.readAll(reader.readByteArray(), 1)));
                    break;
                case 10:
                    reader.readByteArray();
                    listener.notifyRefresh();
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
        }
    }

    /**
     * Parts are parsed in order; one malformed part throws and stops the message, though callbacks
     * for earlier fields have already run.
     */
    private static ListEntry[] readEntries(Vector parts) throws ProtocolException {
        ListEntry[] entries = new ListEntry[parts.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new ListEntry();
            entries[i].parseFrom((byte[]) parts.elementAt(i));
        }
        return entries;
    }
}
