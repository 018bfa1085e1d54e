/*
 * Holds a numeric priority and optional title decoded from a nested message, where the priority in
 * field 1 is required.
 */
package app.ui;

public final class TitledMessage {
    public int priority;
    public String title;

    /**
     * Assigns each field as it is read, so a repeated field keeps its last value and an absent
     * field 2 leaves title unchanged. Throws after all tags are read if field 1 never appeared,
     * with fields read so far still assigned.
     */
    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        boolean hasPriority = false;

        while (true) {
            while (tag != 0) {
                if (tag >>> 3 == 1) {
                    this.priority = reader.readRawVarint32();
                    hasPriority = true;
                } else if (tag >>> 3 == 2) {
                    this.title = reader.readString();
                } else {
                    reader.skipField(tag);
                }

                tag = reader.readTag();
            }

            if (!hasPriority) {
                throw ProtocolException.missingRequiredField();
            }

            return;
        }
    }
}
