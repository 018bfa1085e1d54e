/*
 * Encodes and decodes one key/value pair of an order, each stored as an optional string field.
 */
package app.ui;

/**
 * One key/value parameter of an order: 1 key, 2 value.
 */
public final class OrderItem {
    public String key;
    public String value;

    public final byte[] toBytes() {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        // A null key or value is left out of the output rather than written empty, so parsing
        // those bytes into a new object leaves that field null.
        if (key != null) {
            writer.writeString(1, key);
        }
        if (value != null) {
            writer.writeString(2, value);
        }
        return writer.toByteArray();
    }

    /**
     * Parsing into an object that already holds values overwrites only the fields present in the
     * bytes; the others keep their old values.
     */
    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    key = reader.readString();
                    break;
                case 2:
                    value = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
        }
    }
}
