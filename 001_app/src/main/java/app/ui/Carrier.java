package app.ui;

/**
 * One mobile carrier of a payment system, as the billing service lists them: 1 name.
 */
public final class Carrier {
    public String name;

    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if ((tag >>> 3) == 1) {
                name = reader.readString();
            } else {
                reader.skipField(tag);
            }
        }
    }
}
