/*
 * Translates between tag-numbered binary frames and typed calls in both directions. Inbound,
 * accept walks the outer message one tag at a time and uses each field number to pick a message
 * kind. It reads that field's bytes as a nested message, collects the nested fields into locals
 * and, for most kinds, passes them to the GameServiceListener in one callback. Outbound, each send
 * method encodes its non-null arguments as numbered fields and goes through sendFrame, which wraps
 * the bytes under a kind number and gives them to the FieldVisitor. The codec holds only the
 * listener and visitor set in the constructor, so no decoded state is carried from one accept call
 * to the next.
 */
package app.ui;

/**
 * Decodes inbound frames into {@link GameServiceListener} callbacks and encodes outbound
 * requests, which are handed to the {@link FieldVisitor}.
 */
public final class MessageCodec implements ByteHandler {

    // Top-level field numbers of the inbound message kinds.
    private static final int MSG_REF_AND_ID = 2;
    private static final int MSG_SINGLE_REF = 4;
    private static final int MSG_RECORD_BATCH = 68;
    private static final int MSG_TIMESTAMP = 70;
    private static final int MSG_KEYED_REF = 72;
    private static final int MSG_KEYED_REF_LONG = 74;
    private static final int MSG_REQUIRED_REF = 76;
    private static final int MSG_ITEM_LIST = 78;
    /**
     * Each constant is compared with tag >>> 3 of a top-level field, so it is a field number, not
     * a raw tag. The values are listed out of numeric order, but Java rejects duplicate case
     * labels, so no two kinds can share a number without a compile error. A top-level field whose
     * number matches none of these falls to the default branch of accept and is skipped.
     */
    private static final int MSG_REF_WITH_LIST = 10;
    private static final int MSG_REF_WITH_ITEM = 12;
    private static final int MSG_FULL_RECORD = 5;
    private static final int MSG_REF_AND_ID_1 = 7;
    private static final int MSG_ITEMS_WITH_ID = 28;
    private static final int MSG_REF_WITH_AUX = 14;
    private static final int MSG_REF_WITH_ENTRIES = 16;
    private static final int MSG_REF_WITH_TARGET = 18;
    private static final int MSG_REF_WITH_TARGET_AND_META = 20;
    private static final int MSG_REF_WITH_TIME = 22;
    private static final int MSG_REF_WITH_FLAGS = 24;
    private static final int MSG_REF_WITH_FLAG_PAIR = 50;
    private static final int MSG_REF_WITH_COUNT = 26;
    private static final int MSG_REF_WITH_OFFSET = 30;
    private static final int MSG_REF_WITH_INDEX = 40;
    private static final int MSG_REF_ONLY = 54;
    private static final int MSG_REF_WITH_STAMP = 42;
    private static final int MSG_ENTRIES_THEN_REF = 32;
    private static final int MSG_ENTRIES_THEN_REF_ALT = 34;
    private static final int MSG_REF_WITH_PAIR = 46;
    private static final int MSG_REF_WITH_PAYLOAD = 48;
    private static final int MSG_REF_WITH_EXPIRY = 52;
    private static final int MSG_REF_WITH_ENTRY_LIST = 56;
    private static final int MSG_REF_SIMPLE = 58;
    private static final int MSG_STATUS_ONLY = 60;
    private static final int MSG_ACK_COUNTS = 64;

    /**
     * The visitor is the first argument and the listener the second, the reverse of the order in
     * which they are assigned. Neither is checked here. A null transport fails with a
     * NullPointerException on the first send, and a null handler fails on the first inbound kind
     * that dispatches a callback.
     */
    public MessageCodec(FieldVisitor transport, GameServiceListener handler) {
        this.handler = handler;
        this.transport = transport;
    }

    // Receives the encoded outbound frames.
    private FieldVisitor transport;

    // Receives the decoded inbound messages.
    private GameServiceListener handler;

    /**
     * Every send path ends here: the already encoded inner message becomes a single bytes field
     * whose number is fieldId, in an outer message that holds nothing else. The send methods below
     * use kind numbers 33, 67 and 6. A fresh writer is created on each call, so no bytes from an
     * earlier frame can leak into this one.
     */
    public final void sendFrame(int fieldId, byte[] content) {
        CodedOutputWriter out = CodedOutputWriter.newInstance();

        // embed frame
        out.writeByteArray(fieldId, content);

        // The visitor receives the codec itself together with the finished outer bytes, and it
        // performs the actual output.
        transport.putNestedWith(this, out.toByteArray());
    }

    /**
     * Sends kind 33 with an optional int32 at field 1. When field1 is null nothing is written, so
     * the inner message is empty, yet a frame is still sent. A receiver then sees field 1 as
     * absent rather than as 0.
     */
    public final void sendStatus(Integer field1) {
        CodedOutputWriter out = CodedOutputWriter.newInstance();

        // field 1
        if (field1 != null) {
            // The field is written only when a value is present. An explicit 0 is therefore still
            // encoded, which keeps it distinct from a null argument.
            out.writeInt32(1, field1.intValue());
        }

        sendFrame(33, out.toByteArray());
    }

    /**
     * Sends kind 67 with an int64 at field 1 and an int32 at field 2. Each is written only when
     * non-null, so any of the four present/absent combinations can reach the receiver. The fields
     * are written in ascending number order.
     */
    public final void sendIdAndCount(Long field1, Integer field2) {
        CodedOutputWriter out = CodedOutputWriter.newInstance();

        // field 1
        if (field1 != null) {
            out.writeInt64(1, field1.longValue());
        }

        // field 2
        if (field2 != null) {
            out.writeInt32(2, field2.intValue());
        }

        sendFrame(67, out.toByteArray());
    }

    /**
     * Sends kind 6 with an int64 at field 1, a raw byte field at field 2 and another int64 at
     * field 3. A null argument omits its field. A non-null but empty byte array is still written,
     * so the receiver sees field 2 present with zero length.
     */
    public final void sendPayloadRecord(Long field1, byte[] field2, Long field3) {
        CodedOutputWriter out = CodedOutputWriter.newInstance();

        // field 1
        if (field1 != null) {
            out.writeInt64(1, field1.longValue());
        }

        // field 2
        if (field2 != null) {
            out.writeBytes(2, field2);
        }

        // field 3
        if (field3 != null) {
            out.writeInt64(3, field3.longValue());
        }

        sendFrame(6, out.toByteArray());
    }

    /**
     * Decodes a whole buffer that may hold several top-level messages and dispatches them in the
     * order they appear. A ProtocolException thrown by a required-field check stops the walk at
     * once. Callbacks already made for earlier messages in the same buffer stay made, and the
     * messages after the failing one are never read.
     */
    @Override
    public final void accept(byte[] bytes) throws ProtocolException {

        // The reader covers the full array. A null array fails here with a NullPointerException
        // before anything is dispatched.
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);

        // A tag of 0 marks the end of input, so an empty buffer reads 0 here and the method
        // returns without calling the listener.
        int tag = reader.readTag();

        while (tag != 0) {
            // The low three bits of a tag hold the wire type, and the shift leaves the field
            // number. For example, tag 546 >>> 3 is 68, which selects MSG_RECORD_BATCH, and tag 18
            // >>> 3 is 2, which selects MSG_REF_AND_ID.
            switch (tag >>> 3) {
            // Field 1 is a required ObjectRef. Fields 2 and 3 are repeated int32 values, and each
            // occurrence of the tag adds one element in arrival order. The three values go to
            // onAuthResponse.
            case MSG_REF_AND_ID : {
                byte[] frame = reader.readBytes();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                java.util.Vector v2 = new java.util.Vector();
                java.util.Vector v3 = new java.util.Vector();
                boolean hasField1 = false;
                // The same shape is used in every case below: read a nested tag, act on its field
                // number, and stop when readTag returns 0 at the end of the nested frame. Unknown
                // numbers are skipped so the next readTag lands on a tag boundary.
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        // A new ObjectRef is built for each occurrence, so if field 1 appears
                        // twice the last one replaces the first rather than being merged into it.
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readByteArray());
                        hasField1 = true;
                        break;
                    case 2:
                        v2.addElement(new Integer(r.readInt32()));
                        break;
                    case 3:
                        v3.addElement(new Integer(r.readInt32()));
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                // The check runs only after the whole nested frame has been read, so a missing
                // field 1 is detected whatever order the other fields arrived in. It also ensures
                // onAuthResponse never receives a null first argument.
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                // When field 2 never appears the array has length 0 rather than being null. Three
                // occurrences holding 4, 9 and 4 give {4, 9, 4}, with duplicates and order kept.
                int[] field2 = new int[v2.size()];
                for (int i = 0; i < v2.size(); i++) {
                    field2[i] = ((Integer) v2.elementAt(i)).intValue();
                }
                int[] field3 = new int[v3.size()];
                for (int i = 0; i < v3.size(); i++) {
                    field3[i] = ((Integer) v3.elementAt(i)).intValue();
                }
                handler.onAuthResponse(field1, field2, field3);
                break;
            }
            // No required check is made here, so onAuthRejected receives null when the nested
            // frame has no field 1, including when it is empty.
            case MSG_SINGLE_REF : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                handler.onAuthRejected(field1);
                break;
            }
            // Field 1 is an optional ObjectRef, field 2 a repeated TournamentDetails and field 3
            // an optional int64. The listener can therefore get a null reference, an empty array
            // and a null Long all at once.
            case MSG_RECORD_BATCH : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                java.util.Vector v2 = new java.util.Vector();
                Long field3 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readByteArray());
                        break;
                    case 2:
                        TournamentDetails f2 = new TournamentDetails();
                        f2.mergeFrom(r.readByteArray());
                        v2.addElement(f2);
                        break;
                    case 3:
                        field3 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                // The vector is copied in insertion order, so the array order matches the order of
                // the field-2 entries on the wire.
                TournamentDetails[] field2 = new TournamentDetails[v2.size()];
                for (int i = 0; i < v2.size(); i++) {
                    field2[i] = (TournamentDetails) v2.elementAt(i);
                }
                handler.onTablesResponse(field1, field2, field3);
                break;
            }
            case MSG_TIMESTAMP : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        Long field1 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                break;
            }
            // Field 1 is required here even though no listener call follows, so a frame of this
            // kind without an ObjectRef still aborts accept with a ProtocolException.
            case MSG_KEYED_REF : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        Long field2 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                break;
            }
            // Decoded with the same rules as MSG_KEYED_REF: a missing ObjectRef at field 1 throws,
            // and nothing is dispatched.
            case MSG_KEYED_REF_LONG : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        Long field2 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                break;
            }
            // A frame of this kind whose nested message lacks field 1 throws. Otherwise it is
            // consumed without a callback.
            case MSG_REQUIRED_REF : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                break;
            }
            // Field 1 repeats, one Account per occurrence. onTableBroadcast receives an array that
            // is empty, never null, when no accounts were sent.
            case MSG_ITEM_LIST : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                java.util.Vector v1 = new java.util.Vector();
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        Account f1 = new Account();
                        f1.mergeFrom(r.readByteArray());
                        v1.addElement(f1);
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                Account[] field1 = new Account[v1.size()];
                for (int i = 0; i < v1.size(); i++) {
                    field1[i] = (Account) v1.elementAt(i);
                }
                handler.onTableBroadcast(field1);
                break;
            }
            // Field 1 is a required ObjectRef and field 3 a repeated TournamentDetails. The
            // callback gets the reference and the array, which is empty when field 3 is absent.
            case MSG_REF_WITH_LIST : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                Integer field2 = null;
                java.util.Vector v3 = new java.util.Vector();
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readByteArray());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Integer(r.readInt32());
                        break;
                    case 3:
                        TournamentDetails f3 = new TournamentDetails();
                        f3.mergeFrom(r.readByteArray());
                        v3.addElement(f3);
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                TournamentDetails[] field3 = new TournamentDetails[v3.size()];
                for (int i = 0; i < v3.size(); i++) {
                    field3[i] = (TournamentDetails) v3.elementAt(i);
                }
                handler.onTableListResponse(field1, field3);
                break;
            }
            // Field 1 is required and field 2 is an optional TournamentDetails, so onSeatEvent
            // always gets a non-null reference but may get a null second argument.
            case MSG_REF_WITH_ITEM : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                TournamentDetails field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new TournamentDetails();
                        field2.mergeFrom(r.readBytes());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onSeatEvent(field1, field2);
                break;
            }
            // The largest kind, with field numbers 1 to 24. Field 1 is a required enum. Other
            // scalars are boxed and stay null when absent, while field 13 is an enum held in an
            // int that defaults to 0. Field 9 repeats Attribute messages, and the others are
            // single nested messages or scalars.
            case MSG_FULL_RECORD : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                int field1 = 0;
                Long field2 = null;
                String field3 = null;
                Integer field4 = null;
                Long field5 = null;
                TournamentDetails field6 = null;
                TeamRoster field7 = null;
                Metadata field8 = null;
                java.util.Vector v9 = new java.util.Vector();
                Account field10 = null;
                Integer field11 = null;
                String field12 = null;
                int field13 = 0;
                byte[] field14 = null;
                Long field15 = null;
                FieldValue field16 = null;
                Long field17 = null;
                Integer field18 = null;
                String field19 = null;
                Long field20 = null;
                Integer field21 = null;
                Integer field22 = null;
                Integer field23 = null;
                Integer field24 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        // The enum is kept as a raw int, and no range check is made here, so any
                        // number the sender writes reaches onTableUpdate unchanged.
                        field1 = r.readEnum();
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    case 3:
                        field3 = r.readString();
                        break;
                    case 4:
                        field4 = new Integer(r.readInt32());
                        break;
                    case 5:
                        field5 = new Long(r.readInt64());
                        break;
                    case 6:
                        field6 = new TournamentDetails();
                        field6.mergeFrom(r.readByteArray());
                        break;
                    case 7:
                        field7 = new TeamRoster();
                        field7.mergeFrom(r.readByteArray());
                        break;
                    case 8:
                        field8 = new Metadata();
                        field8.mergeFrom(r.readByteArray());
                        break;
                    case 9:
                        Attribute f9 = new Attribute();
                        f9.mergeFrom(r.readByteArray());
                        v9.addElement(f9);
                        break;
                    case 10:
                        field10 = new Account();
                        field10.mergeFrom(r.readByteArray());
                        break;
                    case 11:
                        field11 = new Integer(r.readInt32());
                        break;
                    case 12:
                        field12 = r.readString();
                        break;
                    case 13:
                        // Unlike field 1, this enum has no presence flag, so an absent field 13
                        // and an explicit 0 reach the listener as the same value.
                        field13 = r.readEnum();
                        break;
                    case 14:
                        field14 = r.readBytes();
                        break;
                    case 15:
                        field15 = new Long(r.readInt64());
                        break;
                    case 16:
                        field16 = new FieldValue();
                        field16.mergeFrom(r.readByteArray());
                        break;
                    case 17:
                        field17 = new Long(r.readInt64());
                        break;
                    case 18:
                        field18 = new Integer(r.readInt32());
                        break;
                    case 19:
                        field19 = r.readString();
                        break;
                    case 20:
                        field20 = new Long(r.readInt64());
                        break;
                    case 21:
                        field21 = new Integer(r.readInt32());
                        break;
                    case 22:
                        field22 = new Integer(r.readInt32());
                        break;
                    case 23:
                        field23 = new Integer(r.readInt32());
                        break;
                    case 24:
                        field24 = new Integer(r.readInt32());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                // Once this check passes, the value in field1 came from the frame and not from its
                // initial 0.
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                // The repeated Attribute entries become an array in arrival order, with length 0
                // when none were sent.
                Attribute[] field9 = new Attribute[v9.size()];
                for (int i = 0; i < v9.size(); i++) {
                    field9[i] = (Attribute) v9.elementAt(i);
                }
                handler.onTableUpdate(field1, field2, field3, field4, field5, field6, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17, field18, field19, field20, field23, field24);
                break;
            }
            // Neither field is required: onUserLeft can receive a null ObjectRef, a null Long, or
            // both.
            case MSG_REF_AND_ID_1 : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                Long field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                handler.onUserLeft(field1, field2);
                break;
            }
            // The locals are declared in a different order from the field numbers, but decoding
            // goes by number, so the wire order of fields 1 to 3 does not matter. Field 1 is
            // required, field 2 repeats Account, and field 3 is an optional int64.
            case MSG_ITEMS_WITH_ID : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                java.util.Vector v2 = new java.util.Vector();
                Long field3 = null;
                ObjectRef field1 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readByteArray());
                        hasField1 = true;
                        break;
                    case 2:
                        Account f2 = new Account();
                        f2.mergeFrom(r.readByteArray());
                        v2.addElement(f2);
                        break;
                    case 3:
                        field3 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                Account[] field2 = new Account[v2.size()];
                for (int i = 0; i < v2.size(); i++) {
                    field2[i] = (Account) v2.elementAt(i);
                }
                handler.onTableInfo(field1, field2, field3);
                break;
            }
            // Same layout as MSG_REF_WITH_ITEM: a required ObjectRef and an optional
            // TournamentDetails, delivered to onSeatLeft.
            case MSG_REF_WITH_AUX : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                TournamentDetails field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new TournamentDetails();
                        field2.mergeFrom(r.readBytes());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onSeatLeft(field1, field2);
                break;
            }
            // Field 1 is a required ObjectRef and field 2 repeats Entry. onPlayerList gets the
            // reference and an Entry array that keeps wire order.
            case MSG_REF_WITH_ENTRIES : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                java.util.Vector v2 = new java.util.Vector();
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readByteArray());
                        hasField1 = true;
                        break;
                    case 2:
                        Entry f2 = new Entry();
                        f2.mergeFrom(r.readByteArray());
                        v2.addElement(f2);
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                Entry[] field2 = new Entry[v2.size()];
                for (int i = 0; i < v2.size(); i++) {
                    field2[i] = (Entry) v2.elementAt(i);
                }
                handler.onPlayerList(field1, field2);
                break;
            }
            // A required ObjectRef plus an optional TournamentDetails, delivered to onSeatUpdate.
            // The second argument is null when field 2 is missing.
            case MSG_REF_WITH_TARGET : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                TournamentDetails field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new TournamentDetails();
                        field2.mergeFrom(r.readBytes());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onSeatUpdate(field1, field2);
                break;
            }
            // Adds an optional Metadata at field 3 to the reference and details pair. Each
            // optional part is null on its own when absent.
            case MSG_REF_WITH_TARGET_AND_META : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                TournamentDetails field2 = null;
                Metadata field3 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new TournamentDetails();
                        field2.mergeFrom(r.readBytes());
                        break;
                    case 3:
                        field3 = new Metadata();
                        field3.mergeFrom(r.readBytes());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onSeatDetail(field1, field2, field3);
                break;
            }
            // The int64 at field 2 is optional and arrives as a null Long when missing. The
            // ObjectRef at field 1 is required.
            case MSG_REF_WITH_TIME : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                Long field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onCancelResponse(field1, field2);
                break;
            }
            // Field 4 is decoded into a Boolean, so the listener sees three states: true, false,
            // or null when the flag was not sent.
            case MSG_REF_WITH_FLAGS : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                Long field2 = null;
                Integer field3 = null;
                Boolean field4 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    case 3:
                        field3 = new Integer(r.readInt32());
                        break;
                    case 4:
                        field4 = new Boolean(r.readBool());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onTableState(field1, field2, field3, field4);
                break;
            }
            // Extends the previous layout with a second optional Boolean at field 5, and each flag
            // keeps its own null-when-absent state.
            case MSG_REF_WITH_FLAG_PAIR : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                Long field2 = null;
                Integer field3 = null;
                Boolean field4 = null;
                Boolean field5 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    case 3:
                        field3 = new Integer(r.readInt32());
                        break;
                    case 4:
                        field4 = new Boolean(r.readBool());
                        break;
                    case 5:
                        field5 = new Boolean(r.readBool());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onTableStateFlags(field1, field2, field3, field4, field5);
                break;
            }
            // A required ObjectRef and an optional int64 go to onUserUpdate. Repeating field 2
            // leaves only its last value.
            case MSG_REF_WITH_COUNT : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                Long field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onUserUpdate(field1, field2);
                break;
            }
            // Same decoding as MSG_REF_WITH_COUNT, but the pair is delivered to onTableEnd.
            case MSG_REF_WITH_OFFSET : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                Long field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onTableEnd(field1, field2);
                break;
            }
            // Field 2 is read as a raw varint into a plain int, so when it is absent onIntEvent
            // receives 0 and cannot tell that apart from an explicit 0.
            case MSG_REF_WITH_INDEX : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                int field2 = 0;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = r.readRawVarint32();
                        break;
                    case 4:
                        Long field4 = new Long(r.readInt64());
                        break;
                    case 5:
                        Long field5 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onIntEvent(field1, field2);
                break;
            }
            // Only the required ObjectRef is passed to onLeaveResponse.
            case MSG_REF_ONLY : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        Integer field2 = new Integer(r.readInt32());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onLeaveResponse(field1);
                break;
            }
            // This kind handles fields 1, 3 and 4. Field number 2 has no case, so it goes to
            // skipField like any unknown field. The optional int64 at field 3 is passed to
            // onJoinResponse.
            case MSG_REF_WITH_STAMP : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                Long field3 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 3:
                        field3 = new Long(r.readInt64());
                        break;
                    case 4:
                        Long field4 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onJoinResponse(field1, field3);
                break;
            }
            // Here the repeated Entry list is field 1 and the ObjectRef is field 2. The presence
            // flag is set by field 2, so the reference is the part whose absence throws.
            case MSG_ENTRIES_THEN_REF : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                java.util.Vector v1 = new java.util.Vector();
                ObjectRef field2 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        Entry f1 = new Entry();
                        f1.mergeFrom(r.readByteArray());
                        v1.addElement(f1);
                        break;
                    case 2:
                        field2 = new ObjectRef();
                        field2.mergeFrom(r.readByteArray());
                        hasField1 = true;
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                // The Entry array is built after the required check, so a frame without its
                // reference fails before any copying.
                Entry[] field1 = new Entry[v1.size()];
                for (int i = 0; i < v1.size(); i++) {
                    field1[i] = (Entry) v1.elementAt(i);
                }
                handler.onPlayersUpdate(field1, field2);
                break;
            }
            // Decoded with the same layout as MSG_ENTRIES_THEN_REF, including the required
            // reference at field 2, but delivered to onGmPlayers.
            case MSG_ENTRIES_THEN_REF_ALT : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                java.util.Vector v1 = new java.util.Vector();
                ObjectRef field2 = null;
                boolean hasField1 = false;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        Entry f1 = new Entry();
                        f1.mergeFrom(r.readByteArray());
                        v1.addElement(f1);
                        break;
                    case 2:
                        field2 = new ObjectRef();
                        field2.mergeFrom(r.readByteArray());
                        hasField1 = true;
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                Entry[] field1 = new Entry[v1.size()];
                for (int i = 0; i < v1.size(); i++) {
                    field1[i] = (Entry) v1.elementAt(i);
                }
                handler.onGmPlayers(field1, field2);
                break;
            }
            // Fields 2 and 3 are optional int64 values and field 4 an optional Boolean. Each stays
            // null independently when missing, and the ObjectRef at field 1 is required.
            case MSG_REF_WITH_PAIR : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                boolean hasField1 = false;
                Long field2 = null;
                Long field3 = null;
                Boolean field4 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        hasField1 = true;
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    case 3:
                        field3 = new Long(r.readInt64());
                        break;
                    case 4:
                        field4 = new Boolean(r.readBool());
                        break;
                    case 5:
                        Boolean field5 = new Boolean(r.readBool());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                if (!hasField1)
                    throw ProtocolException.missingRequiredField();
                handler.onTableLong(field1, field2, field3, field4);
                break;
            }
            // No field is required here: onTableOption may receive null for the reference, the
            // Long and the FieldValue.
            case MSG_REF_WITH_PAYLOAD : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                Long field2 = null;
                FieldValue field3 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    case 3:
                        field3 = new FieldValue();
                        field3.mergeFrom(r.readByteArray());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                handler.onTableOption(field1, field2, field3);
                break;
            }
            // Both fields are optional, so onLongEvent may get null for either argument.
            case MSG_REF_WITH_EXPIRY : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                Long field2 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        break;
                    case 2:
                        field2 = new Long(r.readInt64());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                handler.onLongEvent(field1, field2);
                break;
            }
            // Field 1 is optional here, unlike in MSG_REF_WITH_ENTRIES, so onPlayerRemoved can
            // receive a null reference together with an Entry array that may be empty.
            case MSG_REF_WITH_ENTRY_LIST : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                java.util.Vector v2 = new java.util.Vector();
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readByteArray());
                        break;
                    case 2:
                        Entry f2 = new Entry();
                        f2.mergeFrom(r.readByteArray());
                        v2.addElement(f2);
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                Entry[] field2 = new Entry[v2.size()];
                for (int i = 0; i < v2.size(); i++) {
                    field2[i] = (Entry) v2.elementAt(i);
                }
                handler.onPlayerRemoved(field1, field2);
                break;
            }
            // A single optional ObjectRef is passed to onStatusUpdate, as null when the nested
            // frame lacks field 1.
            case MSG_REF_SIMPLE : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                ObjectRef field1 = null;
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                handler.onStatusUpdate(field1);
                break;
            }
            case MSG_STATUS_ONLY : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        ObjectRef field1 = new ObjectRef();
                        field1.mergeFrom(r.readBytes());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                break;
            }
            // Fields 1 and 2 are read, but onAckCountsRead takes no arguments, and it is called
            // once the nested frame has been fully consumed, even when the frame is empty.
            case MSG_ACK_COUNTS : {
                byte[] frame = reader.readByteArray();
                CodedInputReader r = CodedInputReader.wrap(frame, frame.length);
                int t = r.readTag();
                while (t != 0) {
                    switch (t >>> 3) {
                    case 1:
                        Integer field1 = new Integer(r.readInt32());
                        break;
                    case 2:
                        Integer field2 = new Integer(r.readInt32());
                        break;
                    default:
                        r.skipField(t);
                    }
                    t = r.readTag();
                }
                handler.onAckCountsRead();
                break;
            }
            default:
                // A top-level field number with no constant, such as 3, is skipped whole, so an
                // unrecognised kind never stops the decoding of later messages in the same buffer.
                reader.skipField(tag);
            }
            // The next tag is read only after the current message has been fully handled, so
            // callbacks fire one at a time in wire order.
            tag = reader.readTag();
        }
    }
}
