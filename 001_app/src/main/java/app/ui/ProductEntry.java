package app.ui;

/**
 * One bought content of the purchase history: 1 contentName.
 */
public final class ProductEntry {
    public String contentName;

    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if ((tag >>> 3) == 1) {
                contentName = reader.readString();
            } else {
                reader.skipField(tag);
            }
        }
    }
}
