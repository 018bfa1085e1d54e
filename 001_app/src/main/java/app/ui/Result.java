package app.ui;

/**
 * Error of an IM request or push: {1 code, 2 message} on the wire (see MessageCodec2). IMService
 * treats a null Result as success; code 14 means not authorized, 404 an empty privacy list.
 */
public final class Result {
    public int code;
    public String message;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Field 1 is required.
     */
    public static Result parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        boolean seenCode = false;
        int code = 0;
        String message = null;
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1:
                    code = reader.readInt32();
                    seenCode = true;
                    break;
                case 2:
                    message = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
            tag = reader.readTag();
        }
        if (!seenCode) {
            throw ProtocolException.missingRequiredField();
        }
        return new Result(code, message);
    }

    public byte[] toBytes() {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeInt32(1, this.code);
        if (this.message != null) {
            writer.writeString(2, this.message);
        }
        return writer.toByteArray();
    }
}
