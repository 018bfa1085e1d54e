/*
 * Decodes a session record made of a nested Account (field 1), a 32-bit code, an opaque payload
 * byte array, and four 64-bit values for start, end, last-seen and sequence. Unknown numbers are
 * skipped, and absent fields keep their earlier values.
 */
package app.ui;

public final class SessionState {
    public Account account;
    public Integer code;
    public byte[] payload;
    public Long startTime;
    public Long endTime;
    public Long lastSeen;
    public Long sequence;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    // A fresh Account is made for each field 1, so a repeated field 1 replaces the
                    // earlier account rather than merging into it.
                    this.account = new Account();
                    byte[] bytes = input.readBytes();
                    this.account.mergeFrom(bytes);
                    break;
                }
                case 2: {
                    this.code = new Integer(input.readInt32());
                    break;
                }
                case 3: {
                    // payload keeps the raw bytes of field 3 without decoding them, and a later
                    // field 3 replaces it.
                    this.payload = input.readBytes();
                    break;
                }
                case 4: {
                    this.startTime = new Long(input.readInt64());
                    break;
                }
                case 5: {
                    this.endTime = new Long(input.readInt64());
                    break;
                }
                case 6: {
                    this.lastSeen = new Long(input.readInt64());
                    break;
                }
                case 7: {
                    this.sequence = new Long(input.readInt64());
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
    }
}
