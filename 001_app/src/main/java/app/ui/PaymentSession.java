/*
 * Wraps outgoing payment requests in a field numbered by their kind and sends them through the
 * sink, and splits each incoming frame into replies that it decodes and hands to the
 * PaymentHandler. One frame may carry several replies; they are handled in wire order, and unknown
 * kinds are skipped. Some bodies are read twice from the same bytes: once with
 * ClientSender.readAll for their repeated entries, and again through readResponse for the status
 * in field 1.
 */
package app.ui;

import java.util.Vector;

/**
 * Codec of the payment service (8). Each frame payload holds one field whose number is the kind
 * and whose body is the message. Requests (built by PaymentModule): 1 {1 rewardedVideoId, 2 flag}
 * user cash, 3 the same as follow-up, 9 {1 page} operations, 26 {1 moneyId, 2 amount} transfer,
 * 28 {} transfer settings, 30 {} refill info, 32 {} refill, 36 {1 flag, 2 1} hide cash. Replies:
 * <pre>
 *   2  {1 ObjectRef, 2* CashUpdate}              -&gt; dispatchUserCashUpdate
 *   4  {1* CashUpdate}                          -&gt; handleSettings, once per entry
 *   10 {1 ObjectRef, 2* MoneyOperation}          -&gt; dispatchUserInfo
 *   27 {1 ObjectRef}                             -&gt; dispatchTransfer
 *   29 {1 allowed, 2 daily, 3 monthly, 4 rake} -&gt; dispatchRefillResult
 *   31 {1 ObjectRef, 2 PaymentData}              -&gt; dispatchChipsRefillInfo
 *   33 {1 ObjectRef, 2 PaymentData}              -&gt; dispatchUserCash
 *   37 {1 ObjectRef}                             -&gt; dispatchResetResult
 * </pre>
 */
public final class PaymentSession implements MessageHandler {
    private FieldVisitor sink;
    private PaymentHandler listener;

    public PaymentSession(FieldVisitor sink, PaymentHandler listener) {
        this.sink = sink;
        this.listener = listener;
    }

    /**
     * data must already be the encoded request body; it is wrapped as the field numbered kind, so
     * send(30, new byte[0]) produces a frame whose only field is 30 with an empty body.
     */
    public final void send(int kind, byte[] data) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(kind, data);
        sink.putNestedWith(this, writer.toByteArray());
    }

    public final void accept(byte[] message) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(message, message.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int kind = tag >>> 3;
            switch (kind) {
                // readAll collects every field 2 of the body as raw bytes, and each one becomes a
                // CashUpdate; the array is empty when there are none.
                case 2: {
                    byte[] body = reader.readByteArray();
                    Vector parts = ClientSender.readAll(body, 2);
                    CashUpdate[] values = new CashUpdate[parts.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = new CashUpdate();
                        values[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    // Entries are parsed before the status, so a malformed entry throws first, and
                    // a missing status throws only after all entries have parsed; in both cases
                    // the handler is not called.
                    listener.dispatchUserCashUpdate(readResponse(body), values);
                    break;
                }
                // Kind 4 has no status: each field 1 entry goes to handleSettings as soon as it
                // parses, so entries before a malformed one have already been delivered when the
                // parse throws.
                case 4: {
                    Vector parts = ClientSender.readAll(reader.readByteArray(), 1);
                    for (int i = 0; i < parts.size(); i++) {
                        CashUpdate value = new CashUpdate();
                        value.parseFrom((byte[]) parts.elementAt(i));
                        listener.handleSettings(value);
                    }
                    break;
                }
                case 10: {
                    byte[] body = reader.readByteArray();
                    Vector parts = ClientSender.readAll(body, 2);
                    MoneyOperation[] operations = new MoneyOperation[parts.size()];
                    for (int i = 0; i < operations.length; i++) {
                        operations[i] = new MoneyOperation();
                        operations[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    listener.dispatchUserInfo(readResponse(body), operations);
                    break;
                }
                // Kinds 27 and 37 carry only the status, so an empty body throws in readResponse.
                case 27:
                    listener.dispatchTransfer(readResponse(reader.readByteArray()));
                    break;
                case 37:
                    listener.dispatchResetResult(readResponse(reader.readByteArray()));
                    break;
                // Decoded inline: each value stays null when its field is absent, and a repeated
                // field keeps its last value. For example, a body holding only field 1 = true
                // calls dispatchRefillResult(TRUE, null, null, null).
                case 29: {
                    byte[] body = reader.readByteArray();
                    CodedInputReader r = CodedInputReader.wrap(body, body.length);
                    Boolean status = null;
                    Long jm = null;
                    Long chips = null;
                    Integer decline = null;
                    for (int t = r.readTag(); t != 0; t = r.readTag()) {
                        switch (t >>> 3) {
                            case 1: status = r.readBool() ? Boolean.TRUE : Boolean.FALSE; break;
                            case 2: jm = new Long(r.readInt64()); break;
                            case 3: chips = new Long(r.readInt64()); break;
                            case 4: decline = new Integer(r.readInt32()); break;
                            default: r.skipField(t); break;
                        }
                    }
                    listener.dispatchRefillResult(status, jm, chips, decline);
                    break;
                }
                // Kinds 31 and 33 share one layout and differ only in the handler method called;
                // if field 2 repeats, only the last copy is parsed, and with no field 2 the
                // handler gets null.
                case 31:
                case 33: {
                    byte[] body = reader.readByteArray();
                    Vector parts = ClientSender.readAll(body, 2);
                    PaymentData data = null;
                    if (parts.size() > 0) {
                        data = new PaymentData();
                        data.parseFrom((byte[]) parts.lastElement());
                    }
                    if (kind == 31) {
                        listener.dispatchChipsRefillInfo(readResponse(body), data);
                    } else {
                        listener.dispatchUserCash(readResponse(body), data);
                    }
                    break;
                }
                // An unknown kind is skipped whole, so later replies in the same frame are still
                // dispatched.
                default:
                    reader.skipField(tag);
                    break;
            }
        }
    }

    /**
     * The ObjectRef in field 1 of a reply body; required.
     */
    static ObjectRef readResponse(byte[] body) throws ProtocolException {
        // If field 1 repeats, only the last copy is decoded and the earlier ones are ignored.
        Vector parts = ClientSender.readAll(body, 1);
        if (parts.size() == 0) {
            throw ProtocolException.missingRequiredField();
        }
        ObjectRef response = new ObjectRef();
        response.mergeFrom((byte[]) parts.lastElement());
        return response;
    }
}
