/*
 * Decodes an account record. mergeFrom reads tags until readTag yields 0 and takes the field
 * number from each tag's upper bits. It stores fields 1 to 4 into the public fields and skips any
 * other number. Fields absent from data keep their previous values.
 */
package app.ui;

public final class Account {
    public Long userId;
    public String name;
    public int level;
    public Integer rank;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    this.userId = new Long(reader.readInt64());
                    break;
                }
                case 2: {
                    this.name = reader.readString();
                    break;
                }
                case 3: {
                    // level holds the raw number from readEnum, and no mapping to named values
                    // happens here.
                    this.level = reader.readEnum();
                    break;
                }
                case 4: {
                    this.rank = new Integer(reader.readInt32());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
    }
}
