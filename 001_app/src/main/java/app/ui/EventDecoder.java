/*
 * Turns inbound protobuf-style payloads into typed calls on a Listener, and builds outbound tagged
 * messages that it hands to a FieldVisitor. accept walks the outer payload one field at a time. It
 * takes the field number (tag >>> 3), picks a private decoder, and passes it that field's
 * length-delimited bytes. Each decoder runs its own tag loop over those bytes and stops when
 * readTag returns 0; most of them require field 1, a Session, and throw
 * ProtocolException.missingRequiredField when it never appears. On the way out, sendRecord,
 * sendPairs and sendPing encode a body, and sendMessage wraps it under a top-level tag before
 * passing it to the sender. The listener and the sender are set once in the constructor and shared
 * by every call; the class holds no other state.
 */
package app.ui;

import java.util.Vector;

/**
 * Decodes inbound tagged messages and dispatches them as typed calls on a
 * {@link Listener}, and encodes outbound messages for the sender.
 *
 * <p>The inbound stream is a sequence of tagged fields read with a
 * {@link CodedInputReader}. Each field number identifies a message kind; the
 * payload is a length-delimited nested message.
 */
public final class EventDecoder implements ByteHandler {
    /**
     * Every forwarding decoder calls this listener synchronously inside accept. An exception
     * thrown by a callback propagates out of accept, and any outer fields after the current one
     * are not read.
     */
    private final Listener listener;
    /**
     * Only sendMessage uses this transport, and every send method in the class goes through
     * sendMessage.
     */
    private final FieldVisitor sender;

    /**
     * Creates a decoder that sends via {@code sender} and dispatches to
     * {@code listener}.
     *
     * @param sender Outgoing transport.
     * @param listener Receives typed callbacks for each decoded message.
     */
    public EventDecoder(final FieldVisitor sender, final Listener listener) {
        // Neither argument is checked. A null listener shows up only when a forwarding decoder
        // calls it, and a null sender only on the first send.
        this.listener = listener;
        this.sender = sender;
    }

    /**
     * Decodes a session with its list of items.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If the session is missing or the message is
     *     malformed.
     */
    private void decodePageList(final byte[] blob) throws ProtocolException {
        // The reader covers the whole array. Each decoder builds its own reader, so a decoder
        // never sees bytes outside the field that accept handed it.
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var hasSession = false;
        var list = new Vector();
        while (tag != 0) {
            // The field number is the tag shifted right by three, because the low three bits hold
            // the wire type. For example, tag 18 (field 2, length-delimited) gives 18 >>> 3 = 2
            // and selects the item case.
            switch (tag >>> 3) {
                case 1: {
                    // Presence is tracked with a separate flag rather than by testing sessionItem.
                    // If field 1 repeats, the later session replaces the earlier one and the flag
                    // stays true.
                    hasSession = true;
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    var item = new Item2();
                    item.parseFrom(reader.readByteArray());
                    // A Vector is used because the number of items is unknown until the loop ends.
                    // Items keep the order in which their fields appear in the blob.
                    list.addElement(item);
                    break;
                }
                default: {
                    // An unhandled field number is skipped according to its wire type, so extra
                    // fields in the payload are passed over rather than rejected.
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        // The check runs after the loop because field 1 may appear anywhere in the message, not
        // only first.
        if (hasSession == false) {
            throw ProtocolException.missingRequiredField();
        }
        // The Vector is copied into a typed array. With no field 2 in the blob, the result is a
        // zero-length array, never null.
        var itemsArr = new Item2[list.size()];
        for (int i = 0; i < list.size(); i++) {
            itemsArr[i] = (Item2) list.elementAt(i);
        }
        // Both arguments are non-null here: the session because of the check above, the array
        // because it was just allocated.
        listener.onTournamentsResponse(sessionItem, itemsArr);
    }

    /**
     * Decodes an event record and passes its fields to the listener.
     *
     * @param recordBytes Raw bytes of the event record.
     *
     * @throws ProtocolException If the record is malformed.
     */
    private void decodeEventRecord(
            final byte[] recordBytes) throws ProtocolException {
        var reader = CodedInputReader.wrap(recordBytes, recordBytes.length);
        int tag = reader.readTag();
        // id, timeZone and busy are unboxed and default to 0, so an absent field and an explicit 0
        // look the same to the listener. The boxed fields below stay null when their field is
        // absent.
        var id = 0;
        var startTime = (Long) null;
        var item = (Item2) null;
        var timeZone = 0;
        var allDay = (Integer) null;
        var endTime = (Long) null;
        var busy = 0;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: id = reader.readRawVarint32();
                    break;
                // The value is boxed so that null can signal a missing start time. A repeated
                // field 2 overwrites the earlier value, so the last one wins.
                case 2: startTime = new Long(reader.readInt64());
                    break;
                case 3: {
                    item = new Item2();
                    item.parseFrom(reader.readByteArray());
                    break;
                }
                case 4: timeZone = reader.readEnum();
                    break;
                // allDay is a boxed Integer read as int32, not a boolean. Null means field 5 was
                // absent.
                case 5: allDay = new Integer(reader.readInt32());
                    break;
                case 6: endTime = new Long(reader.readInt64());
                    break;
                case 7: busy = reader.readEnum();
                    break;
                // Fields 8 and 9 are read only to move the reader past them; their values are
                // dropped.
                case 8: reader.readInt64();
                    break;
                case 9: reader.readEnum();
                    break;
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }

        // No required-field check happens here. Every argument may hold its default, including a
        // null item when field 3 is missing and null times when fields 2 or 6 are missing.
        listener.onListUpdate(id, startTime, item, timeZone, allDay, endTime
            , busy);
    }

    /**
     * Decodes a session with a single item.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeSessionItem(
            final byte[] blob) throws ProtocolException {
        // The scan matches decodePageList but keeps a single item, so a repeated field 2 leaves
        // only the last item.
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var item = (Item2) null;
        var hasSession = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSession = true;
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    item = new Item2();
                    item.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSession == false) {
            throw ProtocolException.missingRequiredField();
        }
        // item is null when field 2 never arrives; the session is guaranteed non-null by the check
        // above.
        listener.onRequestResponse(sessionItem, item);
    }

    /**
     * Reads a session and a long value and checks that the session is
     * present; nothing is passed on.
     */
    private static void checkHeaderOnly(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var hasSession = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSession = true;
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    // The int64 is read only to step past it.
                    reader.readInt64();
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        // This exception is the method's only observable result. A valid payload returns normally,
        // and no callback is made.
        if (hasSession == false) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Decodes a session with a list of long values.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeLongList(final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionConfig = (Session) null;
        var values = new Vector();
        var hasSessionConfig = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionConfig = true;
                    sessionConfig = new Session();
                    sessionConfig.parseFrom(reader.readByteArray());
                    break;
                }
                // Each field 2 occurrence appends one value, read as a single varint. Values must
                // arrive one tag per value, not in packed form.
                case 2: values.addElement(new Long(reader.readInt64()));
                    break;
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionConfig == false) {
            throw ProtocolException.missingRequiredField();
        }
        // Values are unboxed into a primitive array in arrival order. For example, fields 2 = 7
        // then 2 = 9 give codes {7, 9}; with none, the array is empty.
        var codes = new long[values.size()];
        for (int i = 0; i < values.size(); i++) {
            codes[i] = ((Long) values.elementAt(i)).longValue();
        }
        listener.onUserTournaments(sessionConfig, codes);
    }

    /**
     * Reads a session and a sync batch and checks that the session is
     * present; nothing is passed on.
     */
    private static void checkSessionOnly(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var item = (SyncBatch) null;
        var hasSession = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSession = true;
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    // The batch is parsed in full rather than skipped with skipField, so any error
                    // its parseFrom raises ends the call.
                    item = new SyncBatch();
                    item.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSession == false) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Decodes a session with a long value; only the value is passed on.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeLongValue(final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionConfig = (Session) null;
        // value stays null when field 2 is absent, and the listener receives that null.
        var value = (Long) null;
        var hasSessionConfig = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionConfig = true;
                    sessionConfig = new Session();
                    sessionConfig.parseFrom(reader.readBytes());
                    break;
                }
                case 2: value = new Long(reader.readInt64());
                    break;
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionConfig == false) {
            throw ProtocolException.missingRequiredField();
        }
        // The session is required and checked above, yet only the long reaches the listener.
        listener.onTournamentId(value);
    }

    /**
     * Decodes a record with many optional fields; fields 19 and 22 to 27 are
     * read but not passed on.
     *
     * @param blob Raw bytes of the record.
     *
     * @throws ProtocolException If the record is malformed.
     */
    private void decodeRichRecord(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        // Enum-typed fields default to 0, and boxed fields default to null when absent. No field
        // is required, so an empty blob still reaches the listener with every argument at its
        // default.
        var typeCode = 0;
        var recordId = (Long) null;
        var flags = 0;
        var status = 0;
        var primaryIndex = (Integer) null;
        var secondaryIndex = (Integer) null;
        var timestamp1 = (Long) null;
        var title = (String) null;
        var timestamp2 = (Long) null;
        var active = (Boolean) null;
        // Field 11 repeats; notes are collected in arrival order.
        var notes = new Vector();
        var timestamp3 = (Long) null;
        var item = (SyncBatch) null;
        var timestamp4 = (Long) null;
        var range = (Range) null;
        var description = (String) null;
        var recordPriority = 0;
        var dueTimestamp = (Long) null;
        var recurrence = (Item2) null;
        var recurrenceEnd = (Long) null;
        // This Vector collects repeated field 22, where each value is built by mergeFrom on a
        // fresh FieldValue rather than parseFrom.
        var hasFields = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: typeCode = reader.readEnum();
                    break;
                case 2: recordId = new Long(reader.readInt64());
                    break;
                case 3: flags = reader.readEnum();
                    break;
                case 4: status = reader.readEnum();
                    break;
                case 5: primaryIndex = new Integer(reader.readInt32());
                    break;
                case 6: secondaryIndex = new Integer(reader.readInt32());
                    break;
                case 7: timestamp1 = new Long(reader.readInt64());
                    break;
                case 8: title = reader.readString();
                    break;
                case 9: timestamp2 = new Long(reader.readInt64());
                    break;
                // The Boolean box lets the listener tell an absent field 10 from an explicit
                // false.
                case 10: active = new Boolean(reader.readBool());
                    break;
                case 11: {
                    var e = new Note();
                    e.parseFrom(reader.readByteArray());
                    notes.addElement(e);
                    break;
                }
                case 12: timestamp3 = new Long(reader.readInt64());
                    break;
                case 13: {
                    item = new SyncBatch();
                    item.parseFrom(reader.readByteArray());
                    break;
                }
                case 14: timestamp4 = new Long(reader.readInt64());
                    break;
                case 15: {
                    range = new Range();
                    range.parseFrom(reader.readByteArray());
                    break;
                }
                case 16: description = reader.readString();
                    break;
                case 17: recordPriority = reader.readEnum();
                    break;
                case 18: dueTimestamp = new Long(reader.readInt64());
                    break;
                // Fields 19, 24 and 27 are int32 values that are read only to move past them.
                case 19: reader.readInt32();
                    break;
                case 20: {
                    recurrence = new Item2();
                    recurrence.parseFrom(reader.readByteArray());
                    break;
                }
                case 21: recurrenceEnd = new Long(reader.readInt64());
                    break;
                case 22: {
                    var fv = new FieldValue();
                    fv.mergeFrom(reader.readByteArray());
                    hasFields.addElement(fv);
                    break;
                }
                // Fields 23, 25 and 26 are parsed into objects that are not kept. Parsing still
                // walks their bytes, unlike skipField, so each one's parseFrom runs on them.
                case 23: new Tag().parseFrom(reader.readByteArray());
                    break;
                case 24: reader.readInt32();
                    break;
                case 25: new Badge().parseFrom(reader.readByteArray());
                    break;
                case 26: new Flag().parseFrom(reader.readByteArray());
                    break;
                case 27: reader.readInt32();
                    break;
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        var hasFieldsArr = new FieldValue[hasFields.size()];
        for (int i2 = 0; i2 < hasFields.size(); i2++) {
            hasFieldsArr[i2] = (FieldValue) hasFields.elementAt(i2);
        }
        // The notes array is empty, not null, when field 11 never appears.
        var notesArr = new Note[notes.size()];
        for (int i3 = 0; i3 < notes.size(); i3++) {
            notesArr[i3] = (Note) notes.elementAt(i3);
        }
        // The twenty arguments follow field order 1 to 18, then fields 20 and 21, with notesArr
        // standing in for field 11. Several neighbours share a type, such as flags and status
        // (int) or primaryIndex and secondaryIndex (Integer), so a swap against the listener
        // signature would still compile.
        listener.onTournamentEvent(typeCode, recordId, flags, status, primaryIndex
            , secondaryIndex, timestamp1, title, timestamp2, active, notesArr
            , timestamp3, item, timestamp4, range, description
            , recordPriority, dueTimestamp, recurrence, recurrenceEnd);
    }

    /**
     * Decodes a session followed by fields that are read but not passed on.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeDelete(final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionConfig = (Session) null;
        var hasSessionConfig = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionConfig = true;
                    sessionConfig = new Session();
                    sessionConfig.parseFrom(reader.readBytes());
                    break;
                }
                // Fields 2 to 5 are read with fixed types (int64, int64, enum, enum) instead of
                // skipField, which ties these field numbers to those wire types. Their values are
                // dropped.
                case 2: reader.readInt64();
                    break;
                case 3: reader.readInt64();
                    break;
                case 4: reader.readEnum();
                    break;
                case 5: reader.readEnum();
                    break;
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionConfig == false) {
            throw ProtocolException.missingRequiredField();
        }
        // The callback is made once per message, only after the whole blob has been read and the
        // session confirmed.
        listener.onRegistrationResponse(sessionConfig);
    }

    /**
     * Decodes a message carrying only a session.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeRemove(final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionConfig = (Session) null;
        var hasSessionConfig = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionConfig = true;
                    sessionConfig = new Session();
                    sessionConfig.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    // Every field other than 1 is skipped, so the callback depends only on the
                    // session.
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionConfig == false) {
            throw ProtocolException.missingRequiredField();
        }
        // The session passed here is the last field 1 in the blob if more than one appears.
        listener.onInfoResponse(sessionConfig);
    }

    /**
     * Decodes a session followed by fields that are read but not passed on.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeSessionCount(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var hasSessionItem = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionItem = true;
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                // Fields 2 to 4 are read with fixed types only to advance the reader.
                case 2: reader.readInt64();
                    break;
                case 3: reader.readEnum();
                    break;
                case 4: reader.readEnum();
                    break;
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionItem == false) {
            throw ProtocolException.missingRequiredField();
        }
        // Only the session reaches onInfoEvent; the values read in fields 2 to 4 are not kept.
        listener.onInfoEvent(sessionItem);
    }

    /**
     * Reads a session and a long value and checks that the session is
     * present; nothing is passed on.
     */
    private static void checkLongHeader(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionConfig = (Session) null;
        var hasSessionConfig = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionConfig = true;
                    sessionConfig = new Session();
                    sessionConfig.parseFrom(reader.readBytes());
                    break;
                }
                // The layout matches checkHeaderOnly: a session in field 1 and an int64 in field
                // 2.
                case 2: reader.readInt64();
                    break;
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionConfig == false) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Reads a session and a list of entries and checks that the session is
     * present; nothing is passed on.
     */
    private static void checkEntryList(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionInfo = (Session) null;
        var entries = new Vector();
        var hasSessionInfo = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionInfo = true;
                    sessionInfo = new Session();
                    sessionInfo.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    var e = new Entry();
                    // Entries are built with mergeFrom on a fresh object, unlike most nested types
                    // in this class, which use parseFrom.
                    e.mergeFrom(reader.readByteArray());
                    entries.addElement(e);
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionInfo == false) {
            throw ProtocolException.missingRequiredField();
        }
        // The structure matches case 6 in accept, which forwards the equivalent array to onSeats.
        var arr = new Entry[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            arr[i] = (Entry) entries.elementAt(i);
        }
    }

    /**
     * Decodes a message carrying only a session.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeFlagged(final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var hasSessionItem = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionItem = true;
                    sessionItem = new Session();
                    // Only field 1 is handled here; anything else in the blob is skipped.
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionItem == false) {
            throw ProtocolException.missingRequiredField();
        }
        // The callback receives the session alone, guaranteed non-null by the check above.
        listener.onLoginResponse(sessionItem);
    }

    /**
     * Reads an optional session and notifies the listener without any data.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If the message is malformed.
     */
    private void decodeEmpty(final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        /* Optional field, consumed but unused. */
        var sessionItem = (Session) null;
        // Unlike the other session decoders, this one keeps no presence flag. The session is
        // optional, and its absence raises nothing.
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        // onRefresh fires with no arguments, even when the blob is empty.
        listener.onRefresh();
    }

    /**
     * Decodes a session with lists of items and badges; nothing is passed on.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private static void decodeBadgeList(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionConfig = (Session) null;
        var records = new Vector();
        var reports = new Vector();
        var hasSessionConfig = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionConfig = true;
                    sessionConfig = new Session();
                    sessionConfig.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    // Fields 2 and 3 fill two separate lists. Interleaved fields still keep each
                    // list in its own arrival order.
                    var r = new Item2();
                    r.parseFrom(reader.readByteArray());
                    records.addElement(r);
                    break;
                }
                case 3: {
                    var r2 = new Badge();
                    r2.parseFrom(reader.readByteArray());
                    reports.addElement(r2);
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionConfig == false) {
            throw ProtocolException.missingRequiredField();
        }
        // Both arrays are built in arrival order and are empty, not null, when their field never
        // appears.
        var arrr = new Item2[records.size()];
        for (int i2 = 0; i2 < records.size(); i2++) {
            arrr[i2] = (Item2) records.elementAt(i2);
        }
        var arrr2 = new Badge[reports.size()];
        for (int i3 = 0; i3 < reports.size(); i3++) {
            arrr2[i3] = (Badge) reports.elementAt(i3);
        }
    }

    /**
     * Reads a session and an item and checks that the session is present;
     * nothing is passed on.
     */
    private static void checkItemOnly(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var hasSessionItem = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionItem = true;
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    // The item is parsed and then not kept; a repeated field 2 parses each
                    // occurrence in turn.
                    var msg = new Item2();
                    msg.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionItem == false) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Reads a session and checks that it is present; nothing is passed on.
     */
    private static void checkSessionFlag(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var hasSessionItem = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionItem = true;
                    sessionItem = new Session();
                    // Only field 1 is handled; every other field is skipped.
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionItem == false) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Decodes a session with a list of groups.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeGroupList(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionCookie = (Session) null;
        var groups = new Vector();
        var hasSessionCookie = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionCookie = true;
                    sessionCookie = new Session();
                    sessionCookie.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    // Each field 2 becomes one RatingEntry, appended in arrival order.
                    var g = new RatingEntry();
                    g.parseFrom(reader.readByteArray());
                    groups.addElement(g);
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionCookie == false) {
            throw ProtocolException.missingRequiredField();
        }
        var groupsArr = new RatingEntry[groups.size()];
        for (int i2 = 0; i2 < groups.size(); i2++) {
            groupsArr[i2] = (RatingEntry) groups.elementAt(i2);
        }
        // The listener receives a non-null session and a non-null, possibly empty, array.
        listener.onMatchList(sessionCookie, groupsArr);
    }

    /**
     * Decodes a session with a list of options.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeOptionList(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionCookie = (Session) null;
        var pairs = new Vector();
        var hasSessionCookie = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionCookie = true;
                    sessionCookie = new Session();
                    sessionCookie.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    // Each field 2 becomes one Option, appended in arrival order.
                    var pair = new Option();
                    pair.parseFrom(reader.readByteArray());
                    pairs.addElement(pair);
                    break;
                }
                case 3: {
                    // Fields 3 and 4 are int32 values read only to move past them.
                    reader.readInt32();
                    break;
                }
                case 4: {
                    reader.readInt32();
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionCookie == false) {
            throw ProtocolException.missingRequiredField();
        }
        var pairsArr = new Option[pairs.size()];
        for (int i2 = 0; i2 < pairs.size(); i2++) {
            pairsArr[i2] = (Option) pairs.elementAt(i2);
        }
        // The session and the options array are forwarded; fields 3 and 4 are not.
        listener.onTournamentList(sessionCookie, pairsArr);
    }

    /**
     * Reads a session and a list of bookmarks and checks that the session is
     * present; nothing is passed on.
     */
    private static void checkBookmarkList(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionInfo = (Session) null;
        var bookmarks = new Vector();
        var hasSessionInfo = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionInfo = true;
                    sessionInfo = new Session();
                    sessionInfo.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    // Each field 2 becomes one Bookmark, appended in order.
                    var entry = new Bookmark();
                    entry.parseFrom(reader.readByteArray());
                    bookmarks.addElement(entry);
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionInfo == false) {
            throw ProtocolException.missingRequiredField();
        }
        var arr = new Bookmark[bookmarks.size()];
        for (int i = 0; i < bookmarks.size(); i++) {
            arr[i] = (Bookmark) bookmarks.elementAt(i);
        }
    }

    /**
     * Reads a session and an event record, whose fields are decoded here, and
     * checks that the session is present; nothing is passed on.
     */
    private static void decodeRecordList(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionItem = (Session) null;
        var hasSessionItem = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionItem = true;
                    sessionItem = new Session();
                    sessionItem.parseFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    // The nested record is decoded inline with its own reader over field 2's
                    // bytes. Its end-of-input tag 0 ends only the inner loop, and the outer reader
                    // carries on after field 2.
                    var msg = new EventRecord();
                    var msgBytes = reader.readBytes();
                    var msgReader = CodedInputReader.wrap(msgBytes,
                        msgBytes.length);
                    int msgTag = msgReader.readTag();
                    var firstParts = new Vector();
                    var secondParts = new Vector();
                    // Inner field numbers are independent of the outer ones. For example, inner
                    // field 6 is the record's text, not a session.
                    while (msgTag != 0) {
                        switch (msgTag >>> 3) {
                            // Fields are written straight into msg. Repeated scalar fields
                            // overwrite each other, so the last occurrence wins.
                            case 1: msg.type = msgReader.readEnum();
                                break;
                            case 2: msg.firstId = new Long(
                                    msgReader.readInt64());
                                break;
                            case 3: msg.secondId = new Long(
                                    msgReader.readInt64());
                                break;
                            case 4: msg.firstIndex = new Integer(
                                    msgReader.readInt32());
                                break;
                            case 5: msg.secondIndex = new Integer(
                                    msgReader.readInt32());
                                break;
                            case 6: msg.text = msgReader.readString();
                                break;
                            // Fields 7 and 8 share the RecordPart type but go to separate lists
                            // according to their field number.
                            case 7: {
                                var part = new RecordPart();
                                part.parseFrom(msgReader.readByteArray());
                                firstParts.addElement(part);
                                break;
                            }
                            case 8: {
                                var part = new RecordPart();
                                part.parseFrom(msgReader.readByteArray());
                                secondParts.addElement(part);
                                break;
                            }
                            case 9: {
                                msg.attachment = new Attachment2();
                                msg.attachment.parseFrom(
                                    msgReader.readByteArray());
                                break;
                            }
                            default: {
                                msgReader.skipField(msgTag);
                            }
                        }
                        msgTag = msgReader.readTag();
                    }
                    // The arrays are assigned after the inner loop, so firstParts and secondParts
                    // are never null, though they may be empty.
                    msg.firstParts = new RecordPart[firstParts.size()];
                    for (int i = 0; i < firstParts.size(); i++) {
                        msg.firstParts[i] =
                            (RecordPart) firstParts.elementAt(i);
                    }
                    msg.secondParts = new RecordPart[secondParts.size()];
                    for (int i = 0; i < secondParts.size(); i++) {
                        msg.secondParts[i] =
                            (RecordPart) secondParts.elementAt(i);
                    }
                    // A second field 2 builds a fresh EventRecord, and the earlier one is not
                    // kept.
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionItem == false) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Reads a session and a list of attachments and checks that the session
     * is present; nothing is passed on.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private static void checkAttachmentList(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionConfig = (Session) null;
        var files = new Vector();
        var hasSessionConfig = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionConfig = true;
                    sessionConfig = new Session();
                    sessionConfig.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    // Each field 2 becomes one Attachment2, parsed in arrival order.
                    var file = new Attachment2();
                    file.parseFrom(reader.readByteArray());
                    files.addElement(file);
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionConfig == false) {
            throw ProtocolException.missingRequiredField();
        }
        // The array is empty, not null, when no field 2 was present.
        var filesArr = new Attachment2[files.size()];
        for (int i2 = 0; i2 < files.size(); i2++) {
            filesArr[i2] = (Attachment2) files.elementAt(i2);
        }
    }

    /**
     * Decodes a session with a list of entries; only the entries are passed
     * on.
     *
     * @param blob Raw bytes of the message.
     *
     * @throws ProtocolException If required fields are missing or malformed.
     */
    private void decodeBatchList(
            final byte[] blob) throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionCookie = (Session) null;
        var entries = new Vector();
        var hasSessionCookie = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionCookie = true;
                    sessionCookie = new Session();
                    sessionCookie.parseFrom(reader.readByteArray());
                    break;
                }
                case 2: {
                    // Each field 2 becomes one ListEntry, appended in arrival order.
                    var e = new ListEntry();
                    e.parseFrom(reader.readByteArray());
                    entries.addElement(e);
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionCookie == false) {
            throw ProtocolException.missingRequiredField();
        }
        var entriesArr = new ListEntry[entries.size()];
        for (int i2 = 0; i2 < entries.size(); i2++) {
            entriesArr[i2] = (ListEntry) entries.elementAt(i2);
        }
        // The session is required and checked, but only the entries go to onTickets.
        listener.onTickets(entriesArr);
    }

    /**
     * Reads a session and checks that it is present; nothing is passed on.
     */
    private static void checkSessionPresence(final byte[] blob)
            throws ProtocolException {
        var reader = CodedInputReader.wrap(blob, blob.length);
        int tag = reader.readTag();
        var sessionInfo = (Session) null;
        var hasSessionInfo = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    hasSessionInfo = true;
                    sessionInfo = new Session();
                    // The session is parsed in full, so it is read for its effect on the reader
                    // and not just skipped.
                    sessionInfo.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (hasSessionInfo == false) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Sends an empty message with tag 3.
     */
    public void sendPing() {
        // Nothing is written to the new writer, so its bytes are empty. The outer frame carries
        // field 3 (tag 3 << 3 | 2 = 26) with length 0.
        sendMessage(3, CodedOutputWriter.newInstance().toByteArray());
    }

    /**
     * Wraps a payload in a tagged field and hands it to the sender.
     *
     * @param tag Message tag.
     * @param payload Encoded payload bytes.
     */
    public void sendMessage(final int tag, final byte[] payload) {
        // A new writer is made on each call, so nothing is buffered between sends.
        var out = CodedOutputWriter.newInstance();
        // The payload is written as a length-delimited field under the given tag number. For
        // example, tag 13 with a 4-byte payload gives tag value 106, then length 4, then the
        // bytes.
        out.writeByteArray(tag, payload);
        // The sender receives this handler together with the framed bytes.
        sender.putNestedWith(this, out.toByteArray());
    }

    /**
     * Sends a record update; fields that are zero are left out.
     *
     * @param recordId Record identifier.
     * @param field Field to update.
     * @param value New value.
     */
    public void sendRecord(
            final long recordId, final int field, final int value) {
        var out = CodedOutputWriter.newInstance();
        // recordId is written unconditionally, even when it is 0. For example, sendRecord(42, 0,
        // 5) writes field 1 = 42, omits field 2, writes field 3 = 5, and sends the result under
        // tag 13.
        out.writeInt64(1, recordId);
        if (field != 0) {
            // The value is written as unsigned, so a negative int is still sent, as its 32-bit
            // pattern.
            out.writeUInt32(2, field);
        }
        if (value != 0) {
            out.writeUInt32(3, value);
        }
        sendMessage(13, out.toByteArray());
    }

    /**
     * Sends two integers and an optional list of field values.
     *
     * @param mode Operation mode identifier.
     * @param type Request type identifier.
     * @param fields Field value pairs, or {@code null}.
     */
    public void sendPairs(
            final Integer mode, final Integer type,
            final FieldValue[] fields) {
        var out = CodedOutputWriter.newInstance();
        // mode and type must be non-null, because intValue on a null reference throws
        // NullPointerException before anything is sent. A negative value here is written as a
        // sign-extended varint.
        out.writeInt32(1, mode.intValue());
        out.writeInt32(2, type.intValue());
        // A null array sends just the two integers. Otherwise each element becomes its own field 3
        // entry, in array order, and a null element would throw.
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                out.writeByteArray(3, fields[i].toByteArray());
            }
        }
        // The body is framed under tag 1 by sendMessage.
        sendMessage(1, out.toByteArray());
    }

    /**
     * Decodes a raw protobuf payload and dispatches to the listener.
     *
     * @param data Tagged protobuf payload bytes.
     *
     * @throws ProtocolException If the payload is malformed.
     */
    @Override public void accept(final byte[] data) throws ProtocolException {
        var reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        while (tag != 0) {
            // Cases are matched by number, not by the order they are listed in. Each outer field
            // is decoded and dispatched before the next tag is read, so several messages in one
            // payload reach the listener in payload order.
            switch (tag >>> 3) {
                case 6: {
                    // Field 6 is decoded inline with the same layout as checkEntryList: a required
                    // session in field 1 and repeated Entry values in field 2. The result goes to
                    // onSeats.
                    var entryBytes = reader.readBytes();
                    var subReader = CodedInputReader.wrap(entryBytes,
                        entryBytes.length);
                    int subTag = subReader.readTag();
                    var sessionInfo = (Session) null;
                    var entries = new Vector();
                    var hasSessionInfo = false;
                    while (subTag != 0) {
                        switch (subTag >>> 3) {
                            case 1: {
                                hasSessionInfo = true;
                                sessionInfo = new Session();
                                sessionInfo.parseFrom(subReader.readByteArray()
                                    );
                                break;
                            }
                            case 2: {
                                var e = new Entry();
                                e.mergeFrom(subReader.readByteArray());
                                entries.addElement(e);
                                break;
                            }
                            default: {
                                subReader.skipField(subTag);
                            }
                        }
                        subTag = subReader.readTag();
                    }
                    // A missing session in field 6 throws out of accept, and any outer fields that
                    // follow are not processed.
                    if (hasSessionInfo == false) {
                        throw ProtocolException.missingRequiredField();
                    }
                    var arr = new Entry[entries.size()];
                    for (int i = 0; i < entries.size(); i++) {
                        arr[i] = (Entry) entries.elementAt(i);
                    }
                    listener.onSeats(sessionInfo, arr);
                    break;
                }
                case 2: {
                    // Each outer field's bytes go to a decoder that opens its own reader. A
                    // malformed inner message surfaces as ProtocolException from accept, and later
                    // outer fields are not read.
                    decodePageList(reader.readByteArray());
                    break;
                }
                case 4: {
                    decodeEventRecord(reader.readByteArray());
                    break;
                }
                case 46: {
                    decodeSessionItem(reader.readByteArray());
                    break;
                }
                case 48: {
                    // Field 48 only validates its content; no listener call results.
                    checkHeaderOnly(reader.readByteArray());
                    break;
                }
                case 56: {
                    decodeLongList(reader.readByteArray());
                    break;
                }
                case 26: {
                    checkSessionOnly(reader.readByteArray());
                    break;
                }
                case 58: {
                    decodeLongValue(reader.readByteArray());
                    break;
                }
                case 10: {
                    decodeRichRecord(reader.readByteArray());
                    break;
                }
                case 12: {
                    decodeDelete(reader.readByteArray());
                    break;
                }
                case 28: {
                    decodeRemove(reader.readByteArray());
                    break;
                }
                case 14: {
                    decodeSessionCount(reader.readByteArray());
                    break;
                }
                case 16: {
                    checkLongHeader(reader.readByteArray());
                    break;
                }
                case 18: {
                    checkEntryList(reader.readByteArray());
                    break;
                }
                case 22: {
                    decodeFlagged(reader.readByteArray());
                    break;
                }
                case 24: {
                    // Field 24 triggers onRefresh whether or not a session is inside.
                    decodeEmpty(reader.readByteArray());
                    break;
                }
                case 30: {
                    decodeBadgeList(reader.readByteArray());
                    break;
                }
                case 32: {
                    checkItemOnly(reader.readByteArray());
                    break;
                }
                case 34: {
                    checkSessionFlag(reader.readByteArray());
                    break;
                }
                case 36: {
                    decodeGroupList(reader.readByteArray());
                    break;
                }
                case 38: {
                    decodeOptionList(reader.readByteArray());
                    break;
                }
                case 40: {
                    checkBookmarkList(reader.readByteArray());
                    break;
                }
                case 42: {
                    // Field 42 decodes a full nested record but makes no listener call.
                    decodeRecordList(reader.readByteArray());
                    break;
                }
                case 44: {
                    checkAttachmentList(reader.readByteArray());
                    break;
                }
                case 52: {
                    decodeBatchList(reader.readByteArray());
                    break;
                }
                case 54: {
                    checkSessionPresence(reader.readByteArray());
                    break;
                }
                // Unhandled outer fields are skipped, so a payload carrying only such fields
                // produces no callbacks and no exception from this switch.
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
    }
}
