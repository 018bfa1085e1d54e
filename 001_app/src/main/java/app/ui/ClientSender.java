/*
 * Encodes requests to the countries service and decodes its replies, handing each decoded list to
 * the UserListener. send wraps the caller's body in one field and passes it through the
 * FieldVisitor as coming from this codec. accept walks a reply payload; for each known field it
 * pulls out the repeated entries with readAll, parses them into UserInfo, FileInfo or CountInfo
 * objects and calls the matching listener method once.
 */
package app.ui;

import java.util.Vector;

/**
 * Codec of the countries service (10). Requests carry {1 locale}: 1 the user's country, 3 the
 * country list, 5 the status files. Replies (each kind one field of the payload):
 * <pre>
 *   2 {1: UserInfo}        the user's country (absent: none)    -&gt; onUser
 *   4 {1*: UserInfo}       the countries                        -&gt; onUsers
 *   6 {1*: FileInfo}       the status files                     -&gt; onFiles
 *   8 {1*: CountInfo}      counts                               -&gt; onCounts
 * </pre>
 */
public final class ClientSender implements ByteHandler {
    private FieldVisitor sink;
    private UserListener listener;

    public ClientSender(FieldVisitor sink, UserListener listener) {
        this.sink = sink;
        this.listener = listener;
    }

    /**
     * kind becomes the field number of the outer message, so 1, 3 and 5 select the requests named
     * in the class comment; data must already be an encoded body.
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
                case 2: {
                    // When several entries arrive, only the last one is parsed; an empty body
                    // gives the listener null.
                    UserInfo user = null;
                    Vector users = readAll(reader.readByteArray(), 1);
                    if (users.size() > 0) {
                        user = new UserInfo();
                        user.parseFrom((byte[]) users.lastElement());
                    }
                    listener.onUser(user);
                    break;
                }
                case 4: {
                    // Each entry becomes one array element in arrival order; an empty body yields
                    // an empty array, not null.
                    Vector parts = readAll(reader.readByteArray(), 1);
                    UserInfo[] users = new UserInfo[parts.size()];
                    for (int i = 0; i < users.length; i++) {
                        users[i] = new UserInfo();
                        users[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    listener.onUsers(users);
                    break;
                }
                case 6: {
                    Vector parts = readAll(reader.readByteArray(), 1);
                    FileInfo[] files = new FileInfo[parts.size()];
                    for (int i = 0; i < files.length; i++) {
                        files[i] = new FileInfo();
                        files[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    listener.onFiles(files);
                    break;
                }
                case 8: {
                    Vector parts = readAll(reader.readByteArray(), 1);
                    CountInfo[] counts = new CountInfo[parts.size()];
                    for (int i = 0; i < counts.length; i++) {
                        counts[i] = new CountInfo();
                        counts[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    listener.onCounts(counts);
                    break;
                }
                // Unknown reply fields are skipped. A payload carrying several known kinds
                // triggers one listener call per field, in payload order.
                default:
                    reader.skipField(tag);
                    break;
            }
        }
    }

    /**
     * The bodies of every length-delimited field with the given number.
     */
    static Vector readAll(byte[] body, int field) throws ProtocolException {
        // Entries with other field numbers are skipped, and bodies are kept as raw byte arrays for
        // the caller to parse. A ProtocolException from the reader propagates out through accept.
        Vector parts = new Vector();
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if ((tag >>> 3) == field) {
                parts.addElement(reader.readByteArray());
            } else {
                reader.skipField(tag);
            }
        }
        return parts;
    }
}
