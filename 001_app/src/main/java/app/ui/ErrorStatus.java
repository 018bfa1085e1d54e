/*
 * Decodes a status message with a required numeric code (field 1) and an optional message string
 * (field 2), and skips every other field number.
 */
package app.ui;

public final class ErrorStatus {
    public int code;
    public String message;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        // found tracks field 1 only. If data ends without it, mergeFrom throws after the loop, but
        // a message already read stays set.
        boolean found = false;
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    found = true;
                    this.code = reader.readRawVarint32();
                    break;
                }
                case 2: {
                    this.message = reader.readString();
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        if (!found) {
            throw ProtocolException.missingRequiredField();
        }
    }
}
