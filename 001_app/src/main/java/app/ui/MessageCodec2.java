/*
 * Turns the IM service's requests into tagged binary messages and turns every inbound payload into
 * calls on an RpcService. Each send method fills a fresh CodedOutputWriter with the fields that
 * are present and hands the bytes to sendRaw. sendRaw wraps them as one length-delimited field
 * whose number is the message kind, then passes the result to the FieldVisitor. Inbound, accept
 * reads each length-delimited field of a payload and sends it to one private parser per kind. Each
 * parser loops over tags until readTag gives 0, lets a later copy of a single-valued field
 * overwrite an earlier one, gathers repeated fields in Vectors and ends with one listener call.
 * Nested records are read by static helpers that start from default objects, and two of those
 * helpers throw when the jid is missing.
 */
package app.ui;

import java.util.Vector;

/**
 * Codec of the IM service (5). The client code fixes only C->S kinds 1, 9, 11, 16 and 17; the rest
 * of this layout is the one chosen here and shared with the stand-in server (stub.server.ImService).
 * Result = {1 code, 2 message}; every field is optional unless noted.
 * C->S:
 *  1 authorize {1 gameId}                       -> 2 {1 domain, 2 Result}        logout
 *  3 presence {1 id, 2 to, 3 status, 4 type (1 available, 2 unavailable, 3 subscribe, 4 subscribed,
 *    5 unsubscribe, 6 unsubscribed), 5 priority, 6 show, 7 nick}
 *                                                -> pushes 4 {1 from, 2 to, 3 status, 4 type, 5 priority,
 *    6 Result, 7 remoteId, 8 Detail {1 role, 2 revision, 3 remoteId, 4 nick}}   createSession
 *  5 message Message {1 from, 2 to, 3 chatId, 4 subject, 5 body, 6 type (1 normal, 2 chat,
 *    3 groupchat, 4 headline), 7 Result, 8 stamp ms, 9* RosterAction {1 action, 2 jid, 3 name},
 *    10 senderName, 11 host}                     -> pushes 6 Message                registerDevice
 *  7 roster {1 query (1 get, 2 set, 3 update, 4 remove), 2* RosterItem {1 jid, 2 name, 3* group,
 *    4 subscription, 5 ask}, 3 Result}           -> 8 (same layout; also pushed)   updateRecords
 *  9 hosted rooms {}                             -> 10 {1 Result, 2* jid, 3* name}  setPermissions
 *  11 room info {1 jid}                          -> 12 {1 jid, 2 name, 3 description, 4 count,
 *    5..9 flags, 10 Result}                                                          configureDevice
 *  13 bookmarks {1 query (1 get, 2 set, 3 remove), 2* Bookmark {1 name, 2 jid, 3 autojoin, 4 nick},
 *    3 Result}                                   -> 14 (same layout)                updateCredentials
 *  15 join room {1 jid, 2 password, 3 nick, 4 reason, 5 Summary {1 password, 2 maxStanzas,
 *    3 seconds, 4 since, 5 nick}, 6 Result}      -> presences 4 of the occupants
 *  16 register account (IMService)              -> 20 {1 purpose, 2 service, 3 password, 4 Result} fetchAccount
 *  17 privacy list {}                            -> 22 {1* Item {1 type, 2 jid, 3 enabled, 4 visible,
 *    5 pinned, 6 rank}, 2 Result}                                                    uploadEvents
 *  19 set privacy list {1* Item}                 -> 22
 * S->C pushes only: 18 invite {1 from, 2 to, 3 room, 4 reason, 5 password, 6 toGameChat, 7 type,
 *  8 Result} promptSubscriptionChange; 24 deauthorized {1 Result} ping; 26 room system message
 *  {1 room, 2 text, 3 Result} lookupUser.
 */
public final class MessageCodec2 implements ByteHandler {
    /**
     * Sink for all outbound bytes; sendRaw is its only user here, and it always passes this codec
     * along with the bytes.
     */
    private final FieldVisitor transport;
    /**
     * Receives every decoded inbound message; the parsers below and the kind 24 branch of accept
     * are its only callers.
     */
    private final RpcService listener;

    public MessageCodec2(FieldVisitor transport, RpcService listener) {
        this.transport = transport;
        this.listener = listener;
    }

    /**
     * Wraps a finished body as a length-delimited field numbered by the kind, the shape accept
     * expects on the way in. For example, kind 3 gives the tag (3 << 3) | 2 = 26, then the length,
     * then the body.
     */
    public final void sendRaw(int kind, byte[] body) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(kind, body);
        this.transport.putNestedWith(this, writer.toByteArray());
    }

    /**
     * Presence request, kind 3. A null optional argument leaves its field out. type is a primitive
     * and is always written, even when it is 0. priority is written signed with writeInt32, so a
     * negative value survives the round trip.
     */
    public final void sendEntry(String id, String to, String status, int type, Integer priority, String show, String nick) {
        CodedOutputWriter w = CodedOutputWriter.newInstance();
        if (id != null) w.writeString(1, id);
        if (to != null) w.writeString(2, to);
        if (status != null) w.writeString(3, status);
        w.writeUInt32(4, type);
        if (priority != null) w.writeInt32(5, priority.intValue());
        if (show != null) w.writeString(6, show);
        if (nick != null) w.writeString(7, nick);
        sendRaw(3, w.toByteArray());
    }

    /**
     * Chat message, kind 5. Arguments are written in field order, not parameter order, so host
     * goes last as field 11. type is always present. onMessage has no case for field 11, so an
     * echoed or pushed message drops host through skipField.
     */
    public final void sendDocument(String from, String to, String host, String chatId, String body, int type, String subject, Ticket stamp, RosterAction[] actions, String senderName, Result error) {
        CodedOutputWriter w = CodedOutputWriter.newInstance();
        if (from != null) w.writeString(1, from);
        if (to != null) w.writeString(2, to);
        if (chatId != null) w.writeString(3, chatId);
        if (subject != null) w.writeString(4, subject);
        if (body != null) w.writeString(5, body);
        w.writeUInt32(6, type);
        if (error != null) w.writeByteArray(7, error.toBytes());
        // Only the ticket's expiry crosses the wire. On receipt a new Ticket is rebuilt from this
        // number and the sender already read.
        if (stamp != null) w.writeInt64(8, stamp.expiry);
        // Each action gets its own nested writer and becomes one more field 9 entry, in array
        // order; a null array writes none.
        if (actions != null) {
            for (int i = 0; i < actions.length; ++i) {
                CodedOutputWriter a = CodedOutputWriter.newInstance();
                a.writeUInt32(1, actions[i].action);
                if (actions[i].jid != null) a.writeString(2, actions[i].jid);
                if (actions[i].name != null) a.writeString(3, actions[i].name);
                w.writeByteArray(9, a.toByteArray());
            }
        }
        if (senderName != null) w.writeString(10, senderName);
        if (host != null) w.writeString(11, host);
        sendRaw(5, w.toByteArray());
    }

    /**
     * Roster request, kind 7. jid is written without a null check because parseRosterItem rejects
     * an item without field 1. subscription and ask are primitives and are always written. Each
     * group is a separate repeated field 3, in array order.
     */
    public final void sendBlocks(int query, RosterItem[] items, Result error) {
        CodedOutputWriter w = CodedOutputWriter.newInstance();
        w.writeUInt32(1, query);
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                RosterItem item = items[i];
                CodedOutputWriter r = CodedOutputWriter.newInstance();
                r.writeString(1, item.jid);
                if (item.name != null) r.writeString(2, item.name);
                if (item.groups != null) {
                    for (int j = 0; j < item.groups.length; ++j) r.writeString(3, item.groups[j]);
                }
                r.writeUInt32(4, item.subscription);
                r.writeUInt32(5, item.ask);
                w.writeByteArray(2, r.toByteArray());
            }
        }
        if (error != null) w.writeByteArray(3, error.toBytes());
        sendRaw(7, w.toByteArray());
    }

    /**
     * Bookmark request, kind 13, with the same shape as the roster message: query, repeated nested
     * items, optional Result. jid is the one unconditional item field, matching parseBookmark,
     * which throws without it. autoJoin is written only when it is non-null.
     */
    public final void sendRecords(int query, LoginRequest[] items, Result error) {
        CodedOutputWriter w = CodedOutputWriter.newInstance();
        w.writeUInt32(1, query);
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                LoginRequest item = items[i];
                CodedOutputWriter b = CodedOutputWriter.newInstance();
                if (item.name != null) b.writeString(1, item.name);
                b.writeString(2, item.jid);
                if (item.autoJoin != null) b.writeBool(3, item.autoJoin.booleanValue());
                if (item.extra != null) b.writeString(4, item.extra);
                w.writeByteArray(2, b.toByteArray());
            }
        }
        if (error != null) w.writeByteArray(3, error.toBytes());
        sendRaw(13, w.toByteArray());
    }

    /**
     * Join-room request, kind 15. jid is field 1 and always written. The vcard becomes a nested
     * message in field 5 only when it is non-null, and each of its boxed members is written only
     * when set.
     */
    public final void sendSummary(String jid, String password, String nick, String reason, Summary vcard, Result error) {
        CodedOutputWriter w = CodedOutputWriter.newInstance();
        w.writeString(1, jid);
        if (password != null) w.writeString(2, password);
        if (nick != null) w.writeString(3, nick);
        if (reason != null) w.writeString(4, reason);
        if (vcard != null) {
            CodedOutputWriter s = CodedOutputWriter.newInstance();
            if (vcard.password != null) s.writeString(1, vcard.password);
            if (vcard.maxStanzas != null) s.writeInt32(2, vcard.maxStanzas.intValue());
            if (vcard.seconds != null) s.writeInt32(3, vcard.seconds.intValue());
            if (vcard.since != null) s.writeInt64(4, vcard.since.longValue());
            if (vcard.nick != null) s.writeString(5, vcard.nick);
            w.writeByteArray(5, s.toByteArray());
        }
        if (error != null) w.writeByteArray(6, error.toBytes());
        sendRaw(15, w.toByteArray());
    }

    /**
     * Set-privacy-list request, kind 19. flags is dereferenced without a check, so the caller must
     * pass an array, which may be empty. The message has no Result field. Settings.priority goes
     * into field 1, the field parsePrivacyItem reads back into priority.
     */
    public final void sendFlagList(Settings[] flags) {
        CodedOutputWriter w = CodedOutputWriter.newInstance();
        for (int i = 0; i < flags.length; ++i) {
            Settings item = flags[i];
            CodedOutputWriter f = CodedOutputWriter.newInstance();
            f.writeUInt32(1, item.priority);
            if (item.label != null) f.writeString(2, item.label);
            if (item.enabled != null) f.writeBool(3, item.enabled.booleanValue());
            if (item.visible != null) f.writeBool(4, item.visible.booleanValue());
            if (item.pinned != null) f.writeBool(5, item.pinned.booleanValue());
            if (item.rank != null) f.writeInt32(6, item.rank.intValue());
            w.writeByteArray(1, f.toByteArray());
        }
        sendRaw(19, w.toByteArray());
    }

    /**
     * One payload may hold several kinds; each is decoded and handed to the listener in turn.
     */
    public final void accept(byte[] data) throws ProtocolException {
        // Reads the whole array. Decoding exceptions from here or from any parser propagate to the
        // caller, so kinds later in the same payload are not dispatched.
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        // Tag 0 is taken as the end of input, the same convention every loop in this class
        // follows.
        while (tag != 0) {
            // Field number and wire type come from the tag. For example, tag 34 gives 34 >>> 3 =
            // 4, the presence kind, and 34 & 7 = 2, length-delimited.
            int kind = tag >>> 3;
            // Every kind body is a nested message, so a field with any other wire type cannot be a
            // kind and is skipped whole.
            if ((tag & 7) != 2) {
                reader.skipField(tag);
            } else {
                // The body is read before the switch, so an unknown kind falling to default is
                // still consumed and the reader stays aligned on the next tag.
                byte[] body = reader.readByteArray();
                switch (kind) {
                    case 2: onAuthorized(body); break;
                    case 4: onPresence(body); break;
                    case 6: onMessage(body); break;
                    case 8: onRoster(body); break;
                    case 10: onHostedRooms(body); break;
                    case 12: onRoomInfo(body); break;
                    case 14: onBookmarks(body); break;
                    case 18: onInvite(body); break;
                    case 20: onAccount(body); break;
                    case 22: onPrivacyList(body); break;
                    // A deauthorization carries nothing but a Result in field 1, so the generic
                    // resultOf is enough here and no dedicated parser is needed.
                    case 24: this.listener.ping(resultOf(body, 1)); break;
                    case 26: onRoomMessage(body); break;
                    default: break;
                }
            }
            tag = reader.readTag();
        }
    }

    /**
     * Returns the Result held in the given field of a message, or null.
     */
    private static Result resultOf(byte[] body, int field) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        Result result = null;
        int tag = reader.readTag();
        while (tag != 0) {
            if ((tag >>> 3) == field && (tag & 7) == 2) result = Result.parseFrom(reader.readByteArray());
            else reader.skipField(tag);
            tag = reader.readTag();
        }
        return result;
    }

    /**
     * Copies a Vector of Strings into a String array of the same size. An empty Vector gives an
     * empty array, never null, so the listener can index the result without a null check.
     */
    private static String[] toStrings(Vector v) {
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    /**
     * Authorization reply, kind 2. domain and error stay null when their fields are absent, and
     * logout is called in either case.
     */
    private void onAuthorized(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        String domain = null;
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: domain = reader.readString(); break;
                case 2: error = Result.parseFrom(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        this.listener.logout(domain, error);
    }

    private void onPresence(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        String from = null, to = null, status = null, remoteId = null;
        // Defaults for absent fields: type 1, which the layout calls available, and priority 0.
        int type = 1, priority = 0;
        Result error = null;
        Detail detail = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: from = reader.readString(); break;
                case 2: to = reader.readString(); break;
                case 3: status = reader.readString(); break;
                case 4: type = reader.readEnum(); break;
                case 5: priority = reader.readInt32(); break;
                case 6: error = Result.parseFrom(reader.readByteArray()); break;
                case 7: remoteId = reader.readString(); break;
                // detail stays null unless field 8 is present. A repeated field 8 replaces the
                // whole Detail rather than merging into it.
                case 8: detail = parseDetail(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        this.listener.createSession(from, to, status, priority, type, error, remoteId, detail);
    }

    /**
     * Starts from Detail(0, 0, null, null), so an absent role or revision reads as 0. Field 4 is
     * stored in the url member.
     */
    private static Detail parseDetail(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        Detail detail = new Detail(0, 0, null, null);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: detail.role = reader.readEnum(); break;
                case 2: detail.revision = reader.readEnum(); break;
                case 3: detail.remoteId = reader.readString(); break;
                case 4: detail.url = reader.readString(); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        return detail;
    }

    private void onMessage(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        String from = null, to = null, chatId = null, subject = null, text = null, senderName = null;
        // An absent type reads as 1, the value the layout gives to a normal message.
        int type = 1;
        Result error = null;
        Ticket stamp = null;
        Vector actions = new Vector();
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: from = reader.readString(); break;
                case 2: to = reader.readString(); break;
                case 3: chatId = reader.readString(); break;
                case 4: subject = reader.readString(); break;
                case 5: text = reader.readString(); break;
                case 6: type = reader.readEnum(); break;
                case 7: error = Result.parseFrom(reader.readByteArray()); break;
                // The Ticket takes from as read so far. It gets the sender only when field 1 comes
                // before field 8, which is the order sendDocument writes them in.
                case 8: stamp = new Ticket(from, reader.readInt64()); break;
                case 9: actions.addElement(parseAction(reader.readByteArray())); break;
                case 10: senderName = reader.readString(); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        // An empty action list gives an empty array, never null.
        RosterAction[] list = new RosterAction[actions.size()];
        actions.copyInto(list);
        this.listener.registerDevice(from, to, chatId, subject, text, type, error, stamp, list, senderName);
    }

    private static RosterAction parseAction(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        RosterAction action = new RosterAction(0, null, null);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: action.action = reader.readEnum(); break;
                case 2: action.jid = reader.readString(); break;
                case 3: action.name = reader.readString(); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        return action;
    }

    private void onRoster(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        // An absent query field reads as 1, the get query in the layout.
        int query = 1;
        Vector items = new Vector();
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: query = reader.readEnum(); break;
                case 2: items.addElement(parseRosterItem(reader.readByteArray())); break;
                case 3: error = Result.parseFrom(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        RosterItem[] list = new RosterItem[items.size()];
        items.copyInto(list);
        this.listener.updateRecords(query, list, error);
    }

    /**
     * Defaults are subscription 1 and ask 0, and groups always ends up a non-null, possibly empty
     * array. A missing jid throws out of accept.
     */
    private static RosterItem parseRosterItem(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        RosterItem item = new RosterItem(null, null, null, 1, 0);
        Vector groups = new Vector();
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: item.jid = reader.readString(); break;
                case 2: item.name = reader.readString(); break;
                case 3: groups.addElement(reader.readString()); break;
                case 4: item.subscription = reader.readEnum(); break;
                case 5: item.ask = reader.readEnum(); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        // This check runs after the loop, so jid may appear anywhere in the item. A repeated field
        // 1 keeps its last value.
        if (item.jid == null) {
            throw ProtocolException.missingRequiredField();
        }
        item.groups = toStrings(groups);
        return item;
    }

    /**
     * jids and names are gathered independently. Matching them up by index relies on the sender
     * writing the same number of each, and the two arrays can differ in length.
     */
    private void onHostedRooms(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        Result error = null;
        Vector jids = new Vector();
        Vector names = new Vector();
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: error = Result.parseFrom(reader.readByteArray()); break;
                case 2: jids.addElement(reader.readString()); break;
                case 3: names.addElement(reader.readString()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        this.listener.setPermissions(error, toStrings(jids), toStrings(names));
    }

    private void onRoomInfo(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        String jid = null, name = null, description = null;
        Integer count = null;
        // One slot per flag field 5 to 9. A slot stays null when its field is absent, so the
        // listener can tell unset from false.
        Boolean[] flags = new Boolean[5];
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) jid = reader.readString();
            else if (field == 2) name = reader.readString();
            else if (field == 3) description = reader.readString();
            else if (field == 4) count = new Integer(reader.readInt32());
            else if (field >= 5 && field <= 9) flags[field - 5] = new Boolean(reader.readBool());
            else if (field == 10) error = Result.parseFrom(reader.readByteArray());
            else reader.skipField(tag);
            tag = reader.readTag();
        }
        this.listener.configureDevice(jid, name, description, count, flags[0], flags[1], flags[2], flags[3], flags[4], error);
    }

    private void onBookmarks(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        // An absent query field reads as 1, the get query in the layout.
        int query = 1;
        Vector items = new Vector();
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: query = reader.readEnum(); break;
                case 2: items.addElement(parseBookmark(reader.readByteArray())); break;
                case 3: error = Result.parseFrom(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        LoginRequest[] list = new LoginRequest[items.size()];
        items.copyInto(list);
        this.listener.updateCredentials(query, list, error);
    }

    private static LoginRequest parseBookmark(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        // autoJoin starts as Boolean.FALSE, not null, so an entry without field 3 counts as not
        // autojoin.
        LoginRequest item = new LoginRequest(null, null, Boolean.FALSE, null);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: item.name = reader.readString(); break;
                case 2: item.jid = reader.readString(); break;
                case 3: item.autoJoin = new Boolean(reader.readBool()); break;
                case 4: item.extra = reader.readString(); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        // A bookmark without a jid aborts the whole payload. Because this check comes first, the
        // name fallback below always has a jid to work from.
        if (item.jid == null) {
            throw ProtocolException.missingRequiredField();
        }
        // When field 1 is absent, the display name falls back to IMService.localPart of the jid.
        if (item.name == null) item.name = IMService.localPart(item.jid);
        return item;
    }

    private void onInvite(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        String from = null, to = null, room = null, reason = null, password = null;
        // toGameChat stays null when field 6 is absent, and type stays 0.
        Boolean toGameChat = null;
        int type = 0;
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: from = reader.readString(); break;
                case 2: to = reader.readString(); break;
                case 3: room = reader.readString(); break;
                case 4: reason = reader.readString(); break;
                case 5: password = reader.readString(); break;
                case 6: toGameChat = new Boolean(reader.readBool()); break;
                case 7: type = reader.readEnum(); break;
                case 8: error = Result.parseFrom(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        this.listener.promptSubscriptionChange(from, to, room, reason, password, toGameChat, type, error);
    }

    private void onAccount(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        // An absent purpose reads as 0. service and password stay null when absent.
        int purpose = 0;
        String service = null, password = null;
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: purpose = reader.readEnum(); break;
                case 2: service = reader.readString(); break;
                case 3: password = reader.readString(); break;
                case 4: error = Result.parseFrom(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        this.listener.fetchAccount(purpose, service, password, error);
    }

    /**
     * Privacy list reply, kind 22, also the reply to kind 19. Each field 1 is one nested item. An
     * empty list gives an empty array.
     */
    private void onPrivacyList(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        Vector items = new Vector();
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: items.addElement(parsePrivacyItem(reader.readByteArray())); break;
                case 2: error = Result.parseFrom(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        Settings[] list = new Settings[items.size()];
        items.copyInto(list);
        this.listener.uploadEvents(list, error);
    }

    private static Settings parsePrivacyItem(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        // Every member starts null and stays null when its field is absent; nothing here is
        // required, so no item is rejected.
        Settings item = new Settings(null, null, null, null, null);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: item.priority = reader.readEnum(); break;
                case 2: item.label = reader.readString(); break;
                case 3: item.enabled = new Boolean(reader.readBool()); break;
                case 4: item.visible = new Boolean(reader.readBool()); break;
                case 5: item.pinned = new Boolean(reader.readBool()); break;
                case 6: item.rank = new Integer(reader.readInt32()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        return item;
    }

    /**
     * Room system message, kind 26, a push only. room, text and error each stay null when their
     * field is absent before lookupUser is called.
     */
    private void onRoomMessage(byte[] body) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(body, body.length);
        String room = null, text = null;
        Result error = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: room = reader.readString(); break;
                case 2: text = reader.readString(); break;
                case 3: error = Result.parseFrom(reader.readByteArray()); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        this.listener.lookupUser(room, text, error);
    }
}
