/*
 * Decodes a wrapper message of contact results and reports them to a ContactListener. accept walks
 * the top-level fields in buffer order. Each field 2 is decoded inline into a contact entry and
 * passed to onContacts, field 3 leads to onDone, and field 5 leads to onStatus. Fields 7 and 9 are
 * decoded without a callback, and any other field is skipped. send goes the other way: it wraps a
 * payload as a single field and hands it to the sink together with this reader.
 */
package app.ui;

import java.util.Vector;

public final class ContactReader implements MessageHandler {
    /**
     * Target of send; decoding never touches it.
     */
    private FieldVisitor sink;
    /**
     * Gets every decoded result; it is set once, in the constructor.
     */
    private ContactListener listener;

    public ContactReader(FieldVisitor sink, ContactListener listener) {
        this.listener = listener;
        this.sink = sink;
    }

    /**
     * Consumes the whole nested message and only then calls onDone, which takes none of its
     * contents. If the reader throws ProtocolException first, onDone is not called.
     */
    private void parseDoneResponse(byte[] bytes) throws ProtocolException {

        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    new Boolean(reader.readBool());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
            tag = reader.readTag();
        }

        listener.onDone();
    }

    /**
     * Field 1 is a required integer code, field 2 an optional flag and field 3 an optional
     * message. Absent optional fields reach onStatus as null, and a repeated field keeps its last
     * value. Without field 1 the method throws before calling the listener.
     */
    private void parseContactResponse(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        int tag = reader.readTag();
        boolean seenStatus = false;
        int code = 0;
        Boolean isBrand = null;
        String errorMessage = null;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    code = reader.readRawVarint32();
                    seenStatus = true;
                    break;
                }
                case 2: {
                    isBrand = new Boolean(reader.readBool());
                    break;
                }
                case 3: {
                    errorMessage = reader.readString();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
            tag = reader.readTag();
        }
        if (!seenStatus) {
            // Required field not set.
            throw ProtocolException.missingRequiredField();
        }
        // Example: a message carrying only field 1 = 3 calls onStatus(3, null, null).
        listener.onStatus(code, isBrand, errorMessage);
    }

    /**
     * Walks the nested message to its end without calling the listener; decoding errors still
     * surface as ProtocolException and stop accept.
     */
    private static void parseRetryResponse(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    new Integer(reader.readInt32());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
            tag = reader.readTag();
        }
    }

    /**
     * Requires field 1, read as an enum, and decodes each field 2 into its own Attachment in
     * arrival order. Throws if field 1 never appears, even when attachments were present.
     */
    private static void parseGroupResponse(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        Attachment[] attachments;
        int tag = reader.readTag();
        boolean found = false;
        Vector files = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    int responseCode = reader.readEnum();
                    found = true;
                    break;
                }
                case 2: {
                    // A fresh Attachment for each occurrence, so repeated field 2 entries
                    // accumulate instead of overwriting each other.
                    Attachment value2 = new Attachment();
                    value2.parseFrom(reader.readByteArray());
                    files.addElement(value2);
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
            tag = reader.readTag();
        }
        if (!found) {
            throw ProtocolException.missingRequiredField();
        }
        attachments = new Attachment[files.size()];
        for (int i = 0; i < files.size(); i++) {
            attachments[i] = (Attachment) files.elementAt(i);
        }

    }

    /**
     * Writes data under field number fieldID into a fresh writer, then passes the encoded bytes to
     * the sink with this reader as the first argument.
     */
    public final void send(int fieldID, byte[] data) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(fieldID, data);
        sink.putNestedWith(this, writer.toByteArray());
    }

    /**
     * Each top-level field is handled on its own, so one buffer can carry several contact entries
     * and status messages. An exception from a nested parse aborts the rest of the buffer, but
     * callbacks already made are not undone.
     */
    @Override
    public final void accept(byte[] bytes) throws ProtocolException {
        int tag;
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 2: {
                    // These locals are reset for every field-2 entry, so a field missing from one
                    // entry reaches onContacts as null (or 0 for type) rather than the previous
                    // entry's value.
                    Boolean is2fa = null;
                    String groupVersion = null;
                    int type = 0;
                    KeyValue[] info;
                    Long version = null;
                    String login = null;
                    Integer date = null;
                    // Field 2 is itself a message. Its bytes are read out and decoded by a second
                    // reader, which leaves the outer reader at the next top-level field.
                    byte[] data = reader.readBytes();
                    int cnt;
                    CodedInputReader reader2 = CodedInputReader.wrap(data, data.length);
                    int tag2 = reader2.readTag();
                    Vector values = new Vector();
                    while (tag2 != 0) {
                        switch (tag2 >>> 3) {
                            case 1: {
                                type = reader2.readEnum();
                                break;
                            }
                            case 2: {
                                login = reader2.readString();
                                break;
                            }
                            case 3: {
                                version = new Long(reader2.readInt64());
                                break;
                            }
                            case 4: {
                                groupVersion = reader2.readString();
                                break;
                            }
                            case 5: {
                                // Each field 5 becomes a separate KeyValue, appended in arrival
                                // order.
                                KeyValue nvalue = new KeyValue();
                                nvalue.parseFrom(reader2.readByteArray());
                                values.addElement(nvalue);
                                break;
                            }
                            case 6: {
                                is2fa = new Boolean(reader2.readBool());
                                break;
                            }
                            case 7: {
                                date = new Integer(reader2.readInt32());
                                break;
                            }
                            case 8: {
                                new Boolean(reader2.readBool());
                                break;
                            }
                            case 9: {
                                reader2.readString();
                                break;
                            }
                            default: {
                                reader2.skipField(tag2);
                                break;
                            }
                        }
                        tag2 = reader2.readTag();
                    }
                    // The array is sized to the exact count, so an entry without field 5 passes an
                    // empty array, never null.
                    info = new KeyValue[values.size()];
                    for (cnt = 0; cnt < values.size(); cnt++) {
                        info[cnt] = (KeyValue) values.elementAt(cnt);
                    }
                    // Field 3 fills the timedone argument and field 4 fills time_created. Example:
                    // field 1 = 2, field 2 = "a" and two field-5 pairs give onContacts(2, "a",
                    // null, null, [both pairs], null, null).
                    this.listener.onContacts(type, login, version, groupVersion, info, is2fa,
                            date);
                    break;
                }
                case 3: {
                    parseDoneResponse(reader.readByteArray());
                    break;
                }
                case 5: {
                    parseContactResponse(reader.readByteArray());
                    break;
                }
                case 7: {
                    parseRetryResponse(reader.readByteArray());
                    break;
                }
                case 9: {
                    parseGroupResponse(reader.readByteArray());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
            tag = reader.readTag();
        }
    }
}
