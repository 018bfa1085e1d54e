/*
 * Decodes one balance record from tag-encoded bytes into the public fields, and refuses a record
 * that lacks its type or value.
 */
package app.ui;

/**
 * One account balance: 1 type (1 JM, 2 chips; required), 2 value (required), 3 secondary (the
 * blocked amount), 4 flag.
 */
public final class CashUpdate {
    public int type;
    public long value;
    public Long secondary;
    public Boolean flag;

    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        boolean hasType = false;
        boolean hasValue = false;
        // A tag of 0 ends the loop. The field number is the tag shifted right by three; unknown
        // fields are skipped with the full tag.
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    type = reader.readInt32();
                    hasType = true;
                    break;
                case 2:
                    value = reader.readInt64();
                    hasValue = true;
                    break;
                case 3:
                    secondary = new Long(reader.readInt64());
                    break;
                case 4:
                    flag = reader.readBool() ? Boolean.TRUE : Boolean.FALSE;
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
        }
        // The check runs after the whole message is read. Absent optional fields keep their null,
        // so an unsent blocked amount differs from zero.
        if (!hasType || !hasValue) {
            throw ProtocolException.missingRequiredField();
        }
    }
}
