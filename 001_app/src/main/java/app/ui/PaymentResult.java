/*
 * Decodes the status of a billing reply and fails when the code field is absent; the layout
 * matches ObjectRef, but the code is read with readInt32.
 */
package app.ui;

/**
 * The result status of a billing reply: 1 code (required), 2 message.
 */
public final class PaymentResult {
    public int code;
    public String message;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        boolean hasCode = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    code = reader.readInt32();
                    hasCode = true;
                    break;
                case 2:
                    message = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
        }
        // An empty body throws here, so a caller never gets a result whose default code 0 was not
        // sent by the server.
        if (!hasCode) {
            throw ProtocolException.missingRequiredField();
        }
    }
}
