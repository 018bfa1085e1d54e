/*
 * Holds a numeric code and optional text decoded from a nested message, where the code in field 1
 * is required.
 */
package app.ui;

public final class StatusMessage {
    public int code;
    public String message;

    /**
     * Assigns each field as it is read, so a repeated field keeps its last value and an absent
     * field 2 leaves message as it was before the call. Throws after all tags are read if field 1
     * never appeared, with fields read so far still assigned.
     */
    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean hasCode = false;

        while (true) {
            while (tag != 0) {
                if (tag >>> 3 == 1) {
                    this.code = reader.readRawVarint32();
                    hasCode = true;
                } else if (tag >>> 3 == 2) {
                    this.message = reader.readString();
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }

            if (!hasCode) {
                throw ProtocolException.missingRequiredField();
            }

            return;
        }
    }
}
