/*
 * Encodes rating requests and decodes their replies. send wraps a request body as a single
 * length-delimited field whose number is the kind, and hands the bytes to the transport. accept
 * walks the top-level fields of an incoming frame and treats each field 2, 4, 6 or 9 as one reply.
 * For each reply it reads the inner status, rating and field-2 payloads, checks the required
 * status, and calls the matching listener method.
 */
package app.ui;

import java.util.Vector;

/**
 * Codec of the rating service (18). Every frame is one nested message whose field number is the
 * message kind. Replies:
 * S->C 2 {1 StatusInfo, 2 RatingData} answers 1 (player statistics);
 * S->C 4 {1 StatusInfo, 2* RatingItem} answers 3 (top list);
 * S->C 6 {1 i32 reliability percent} answers 5 (a user's reliability);
 * S->C 9 {1 StatusInfo, 2 RatingResult} answers 8 (rating in one game).
 */
public final class RatingSender implements ByteHandler {
    private final FieldVisitor transport;
    private final RatingProvider listener;

    public RatingSender(FieldVisitor transport, RatingProvider listener) {
        this.transport = transport;
        this.listener = listener;
    }

    public final void send(int kind, byte[] body) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        // For example, kind 3 with body B becomes field 3, length-delimited, containing the bytes
        // of B.
        writer.writeByteArray(kind, body);
        this.transport.putNestedWith(this, writer.toByteArray());
    }

    @Override
    public final void accept(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        // One frame may hold several replies, and each one is dispatched in order.
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int kind = tag >>> 3;
            // Any other kind, including the request kinds 1, 3, 5 and 8, is skipped.
            if (kind != 2 && kind != 4 && kind != 6 && kind != 9) {
                reader.skipField(tag);
                continue;
            }
            byte[] payload = reader.readBytes();
            CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
            // These are reset for each reply, so nothing carries over from one reply to the next.
            StatusInfo status = null;
            Integer rating = null;
            Vector values = new Vector();
            for (int innerTag = inner.readTag(); innerTag != 0; innerTag = inner.readTag()) {
                int field = innerTag >>> 3;
                // In kind 6, field 1 is a varint percent rather than a nested StatusInfo, so this
                // test must come before the general field 1 branch.
                if (field == 1 && kind == 6) {
                    rating = new Integer(inner.readInt32());
                } else if (field == 1) {
                    status = new StatusInfo();
                    status.parseFrom(inner.readBytes());
                } else if (field == 2 && kind != 6) {
                    // Raw field-2 payloads are collected. Kind 4 turns each one into a RatingItem,
                    // while kinds 2 and 9 use only the last.
                    values.addElement(inner.readBytes());
                } else {
                    inner.skipField(innerTag);
                }
            }
            // A kind 2, 4 or 9 reply without field 1 throws here before any listener call, but
            // replies earlier in the same frame have already been dispatched.
            if (kind != 6 && status == null) {
                throw ProtocolException.missingRequiredField();
            }
            if (kind == 6) {
                // rating is null when the kind 6 reply carries no field 1.
                this.listener.onRatingReceived(rating);
            } else if (kind == 4) {
                RatingItem[] items = new RatingItem[values.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = new RatingItem();
                    items[i].parseFrom((byte[]) values.elementAt(i));
                }
                this.listener.onRatingsList(status, items);
            } else if (kind == 2) {
                // Stays null when the reply has no field 2.
                RatingData ratingData = null;
                if (values.size() > 0) {
                    ratingData = new RatingData();
                    ratingData.parseFrom((byte[]) values.lastElement());
                }
                this.listener.onRatingResult(status, ratingData);
            } else {
                // Only kind 9 reaches this branch.
                RatingResult result = null;
                if (values.size() > 0) {
                    result = new RatingResult();
                    result.parseFrom((byte[]) values.lastElement());
                }
                this.listener.onRatingSubmitted(status, result);
            }
        }
    }
}
