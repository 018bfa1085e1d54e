/*
 * Decodes incoming envelopes in the protobuf wire format, where the outer field number picks the
 * event kind, and encodes outgoing requests through a transport. accept reads each outer tag,
 * takes the field number from tag >>> 3, and either parses the nested payload inline or hands its
 * bytes to a private parse or handle method. Most payloads must carry a status message in inner
 * field 1, and a missing one raises ProtocolException. Decoded results for many kinds reach the
 * SyncListener given at construction, and unknown fields are skipped at both levels. Outgoing data
 * takes the reverse path: sendIdAndName builds an inner message, and sendRaw wraps it before
 * passing it to the FieldVisitor.
 */
package app.ui;

import java.util.Vector;

public final class MessageDispatcher implements ByteHandler {
    /**
     * Receives the decoded events; set once in the constructor and read by accept and the instance
     * helpers.
     */
    private SyncListener listener;
    /**
     * Outgoing sink; sendRaw passes this dispatcher itself along with each encoded message.
     */
    private FieldVisitor transport;

    public MessageDispatcher(FieldVisitor transport, SyncListener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    /**
     * Reads a message whose field 1 is a required status and whose field 2 repeats, one
     * FileMetadata per occurrence, then reports the entries to onFilesBatch in wire order. With
     * field 1 present but no field 2, the listener gets a zero-length array; without field 1 it
     * throws before any callback, so a partial batch is never delivered.
     */
    private void parseRouteList(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        // The raw Vector holds parsed entries until the end tag, when they are copied by index
        // into a typed array with a cast per element.
        Vector list = new Vector<>();
        boolean done = false;

        // The loop ends only through the tag == 0 branch, which checks the required field and
        // delivers the result, or through an exception from the reader or a nested parse.
        while (true) {
            if (tag == 0) {
                if (!done) {
                    throw ProtocolException.missingRequiredField();
                }

                FileMetadata[] result = new FileMetadata[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    result[i] = (FileMetadata) list.elementAt(i);
                }
                this.listener.onFilesBatch(result);
                return;
            }

            // The low three bits of a tag hold the wire type, so shifting them off yields the
            // field number; for example tag 18 (binary 10010) gives field 2 with wire type 2.
            int field = tag >>> 3;
            if (field == 1) {
                StatusInfo status = new StatusInfo();
                // The status is parsed so that a malformed one raises an error; the flag records
                // that the required field was seen.
                status.parseFrom(reader.readByteArray());
                done = true;
            } else if (field == 2) {
                FileMetadata entry = new FileMetadata();
                entry.parseFrom(reader.readByteArray());
                list.addElement(entry);
            } else {
                // Unknown fields are skipped according to their wire type, which keeps the reader
                // aligned on the next tag so extra fields do not stop parsing.
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }
    }

    /**
     * Requires a parsable status in field 1; fields 2 through 8 are read as raw 32-bit varints to
     * move the reader past them, and nothing is forwarded to the listener.
     */
    private static void parseHeader(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }
                    return;
                }

                int field = tag >>> 3;
                if (field == 1) {
                    StatusInfo status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else if (field == 2) {
                    // Fields 2 to 8 are consumed as varints regardless of the tag's wire type, so
                    // the reader stays aligned only while the sender encodes them as varints.
                    reader.readRawVarint32();
                } else if (field == 3) {
                    reader.readRawVarint32();
                } else if (field == 4) {
                    reader.readRawVarint32();
                } else if (field == 5) {
                    reader.readRawVarint32();
                } else if (field == 6) {
                    reader.readRawVarint32();
                } else if (field == 7) {
                    reader.readRawVarint32();
                } else if (field == 8) {
                    reader.readRawVarint32();
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Accepts a message only when field 1 holds a parsable status; all other fields are skipped
     * and nothing is returned or forwarded.
     */
    private static void parseKeyOnly(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }
                    return;
                }

                if (tag >>> 3 == 1) {
                    StatusInfo status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Collects up to nine optional fields and calls onSyncEvent once the tags run out, even for an
     * empty payload, since no field is required. Int64 fields stay null when absent while enum
     * fields stay 0, so the listener can tell a missing id, type or timestamp from zero but cannot
     * tell a missing enum from a zero one. A repeated field overwrites the earlier value, so the
     * last occurrence wins.
     */
    private void parseSessionUpdate(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        Long longValId = null;
        Long longValType = null;
        int intValType = 0;
        int intValNum = 0;
        Long longValTimestamp = null;
        String strValName = null;
        String strValRole = null;
        int intValSize = 0;
        String strValTitle = null;

        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                longValId = new Long(reader.readInt64());
            } else if (field == 2) {
                longValType = new Long(reader.readInt64());
            } else if (field == 3) {
                intValType = reader.readEnum();
            } else if (field == 4) {
                intValNum = reader.readEnum();
            } else if (field == 5) {
                longValTimestamp = new Long(reader.readInt64());
            } else if (field == 6) {
                strValName = reader.readString();
            } else if (field == 7) {
                strValRole = reader.readString();
            } else if (field == 8) {
                intValSize = reader.readEnum();
            } else if (field == 9) {
                strValTitle = reader.readString();
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // Arguments follow field order 1 through 9.
        this.listener.onSyncEvent(longValId, longValType, intValType, intValNum, longValTimestamp, strValName, strValRole, intValSize, strValTitle);
    }

    /**
     * Throws when field 1 is absent or its status fails to parse; any other field is skipped.
     */
    private static void parseTokenOnly(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }
                    return;
                }

                if (tag >>> 3 == 1) {
                    StatusInfo status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Requires a status in field 1 and parses each field 2 occurrence as a Checkpoint, collected
     * in wire order; one malformed Checkpoint aborts the whole message with an exception.
     */
    private static void parseEntryList(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        Vector list = new Vector<>();
        boolean done = false;

        while (true) {
            if (tag == 0) {
                if (!done) {
                    throw ProtocolException.missingRequiredField();
                }

                Checkpoint[] result = new Checkpoint[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    result[i] = (Checkpoint) list.elementAt(i);
                }
                return;
            }

            int field = tag >>> 3;
            if (field == 1) {
                StatusInfo status = new StatusInfo();
                status.parseFrom(reader.readByteArray());
                done = true;
            } else if (field == 2) {
                Checkpoint entry = new Checkpoint();
                entry.parseFrom(reader.readByteArray());
                list.addElement(entry);
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }
    }

    /**
     * Checks that the payload carries a parsable status in field 1, skipping every other field.
     */
    private static void parseRequestOnly(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }
                    return;
                }

                if (tag >>> 3 == 1) {
                    StatusInfo status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Unlike the other helpers it has no required field: an empty payload passes, while each field
     * 1 is parsed as a Checkpoint so a malformed one still throws.
     */
    private static void parseEntryOnly(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);

        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag >>> 3 == 1) {
                Checkpoint checkpoint = new Checkpoint();
                checkpoint.parseFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
    }

    /**
     * Requires a status in field 1 and passes it to onCancelled; status is non-null at the
     * callback because the presence flag is set only together with it.
     */
    private void handleAddItem(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;
        StatusInfo status = null;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onCancelled(status);
                    return;
                }

                if (tag >>> 3 == 1) {
                    // A repeated field 1 replaces the earlier status, so the listener sees the
                    // final one.
                    status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Same shape as handleAddItem but reports the status to onFailed.
     */
    private void handleRemoveItem(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;
        StatusInfo status = null;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onFailed(status);
                    return;
                }

                if (tag >>> 3 == 1) {
                    status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Requires a status in field 1; field 2 is read as an int32 and field 3 as a bool, which
     * advances the reader past them, and nothing is sent to the listener.
     */
    private static void parseCounters(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }
                    return;
                }

                int field = tag >>> 3;
                if (field == 1) {
                    StatusInfo status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else if (field == 2) {
                    int intVal = reader.readInt32();
                    Integer integer = new Integer(intVal);
                } else if (field == 3) {
                    boolean boolValue = reader.readBool();
                    Boolean boolObj = new Boolean(boolValue);
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Requires a parsable status in field 1 and skips everything else.
     */
    private static void parseMarkerOnly(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean done = false;

        while (true) {
            while (true) {
                if (tag == 0) {
                    if (!done) {
                        throw ProtocolException.missingRequiredField();
                    }
                    return;
                }

                if (tag >>> 3 == 1) {
                    StatusInfo status = new StatusInfo();
                    status.parseFrom(reader.readBytes());
                    done = true;
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }
        }
    }

    /**
     * Writes data under field number tag in a fresh message and passes the encoded bytes, together
     * with this dispatcher, to the transport.
     */
    public final void sendRaw(int tag, byte[] data) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(tag, data);
        this.transport.putNestedWith(this, writer.toByteArray());
    }

    /**
     * Builds an inner message with id in field 1 and, only when name is non-null, name in field 2,
     * then sends it as field 1 of the outer message. A null name leaves field 2 out entirely
     * rather than encoding an empty string, so a receiver can tell the two apart.
     */
    public final void sendIdAndName(long id, String name) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeInt64(1, id);
        if (name != null) {
            writer.writeString(2, name);
        }

        this.sendRaw(1, writer.toByteArray());
    }

    /**
     * Walks the outer envelope until a 0 tag, dispatching on the field number. Each recognized
     * field carries a nested message as bytes; inline cases parse it with a second reader, and the
     * rest hand the bytes to a helper. A ProtocolException from any nested message stops
     * processing, so listener calls already made for earlier fields stand while later fields stay
     * unread.
     */
    @Override
    public final void accept(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);

        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                // Status is required and FileMetadata optional: onFileUpdated gets null for file
                // when inner field 2 is absent, and the last occurrence of either field wins.
                case 2: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;
                    StatusInfo status = null;
                    FileMetadata file = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusInfo();
                            status.parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else if (innerTag >>> 3 == 2) {
                            file = new FileMetadata();
                            file.parseFrom(inner.readBytes());
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    // Presence is checked after the loop because fields may arrive in any order.
                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onFileUpdated(status, file);
                    break;
                }
                // Placing default between cases does not change which numbers match; its break
                // keeps it from falling into case 6, and skipping by wire type keeps the reader on
                // the next outer tag.
                default:
                    reader.skipField(tag);
                    break;
                // The payload is checked for a parsable status in field 1 and produces no
                // callback.
                case 6: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            new StatusInfo().parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }
                    break;
                }
                // Pairs the required status with optional text from inner field 2; onStatusMessage
                // receives null text when that field is absent.
                case 8: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    StatusInfo status = null;
                    boolean hasStatus = false;
                    String text = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusInfo();
                            status.parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else if (innerTag >>> 3 == 2) {
                            text = inner.readString();
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onStatusMessage(status, text);
                    break;
                }
                // Same check as field 6: the payload must carry a parsable status, and no listener
                // call follows.
                case 10: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            new StatusInfo().parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }
                    break;
                }
                // Parsed inline like parseRouteList: status required, and each inner field 2
                // becomes a FileMetadata kept in wire order.
                case 12: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    Vector list = new Vector<>();
                    boolean hasStatus = false;

                    while (innerTag != 0) {
                        int field = innerTag >>> 3;
                        if (field == 1) {
                            new StatusInfo().parseFrom(inner.readByteArray());
                            hasStatus = true;
                        } else if (field == 2) {
                            FileMetadata entry = new FileMetadata();
                            entry.parseFrom(inner.readByteArray());
                            list.addElement(entry);
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    FileMetadata[] files = new FileMetadata[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        files[i] = (FileMetadata) list.elementAt(i);
                    }
                    break;
                }
                // Status-only message forwarded to onStatusChanged; the argument is non-null
                // because hasStatus and status are set together.
                case 14: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;
                    StatusInfo status = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusInfo();
                            status.parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onStatusChanged(status);
                    break;
                }
                // Helpers that call the listener are instance methods; the static ones, such as
                // those for fields 19 and 27, only parse.
                case 16:
                    this.parseRouteList(reader.readByteArray());
                    break;
                case 17:
                    this.parseSessionUpdate(reader.readByteArray());
                    break;
                case 19:
                    parseTokenOnly(reader.readByteArray());
                    break;
                case 27:
                    parseEntryList(reader.readByteArray());
                    break;
                case 29:
                    parseRequestOnly(reader.readByteArray());
                    break;
                case 30:
                    parseEntryOnly(reader.readByteArray());
                    break;
                // The status is checked but not passed on; onIdle takes no arguments and fires
                // only after the check succeeds.
                case 33: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            new StatusInfo().parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onIdle();
                    break;
                }
                case 35:
                    parseKeyOnly(reader.readByteArray());
                    break;
                case 37:
                    parseHeader(reader.readByteArray());
                    break;
                // Fields 39, 41 and 43 share one shape and differ only in the callback: onPending,
                // onRetry and onComplete each receive the last status read.
                case 39: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;
                    StatusInfo status = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusInfo();
                            status.parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onPending(status);
                    break;
                }
                case 41: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;
                    StatusInfo status = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusInfo();
                            status.parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onRetry(status);
                    break;
                }
                case 43: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;
                    StatusInfo status = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusInfo();
                            status.parseFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onComplete(status);
                    break;
                }
                // Field 45 goes to handleRemoveItem, which calls onFailed, and field 47 to
                // handleAddItem, which calls onCancelled.
                case 45:
                    this.handleRemoveItem(reader.readByteArray());
                    break;
                case 47:
                    this.handleAddItem(reader.readByteArray());
                    break;
                case 49:
                    parseCounters(reader.readByteArray());
                    break;
                case 51:
                    parseMarkerOnly(reader.readByteArray());
                    break;
            }
        }

    }
}
