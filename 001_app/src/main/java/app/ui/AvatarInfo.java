package app.ui;

/**
 * Result of an image or avatar request (service 13): sessionId is the result code (1 OK, 3 avatar
 * accepted, -1 rejected locally) and token the message shown or logged.
 * Wire layout: {1 i32 code (required), 2 str message}.
 */
public final class AvatarInfo {
    public int sessionId;
    public String token;

    public final void parseFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        boolean hasCode = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.sessionId = reader.readRawVarint32();
                    hasCode = true;
                    break;
                case 2:
                    this.token = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        if (!hasCode) {
            throw ProtocolException.missingRequiredField();
        }
    }
}
