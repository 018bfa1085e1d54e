package app.ui;

/**
 * Codec of the image service (13). Every frame is one nested message whose field number is the
 * message kind. Layouts:
 * C->S 1 image {1 i64 id, 2 i32 width, 3 i32 height} -> S->C 2 {1 AvatarInfo, 2 bytes data}.
 * C->S 3 own avatar upload {1 bytes image, 2 str password} -> S->C 4 {1 AvatarInfo}.
 * C->S 5 avatar {1 i32 size, 2 i64 user id} -> S->C 6 {1 bytes image (absent for a stock picture), 2 i32 picture id}.
 * C->S 7 picture {1 i32 picture id, 2 i32 size} -> S->C 8 {1 bytes image, 2 i32 picture id}.
 * Data absent from a reply reaches the listener as null.
 */
public final class PacketSender implements MessageHandler {
    private final FieldVisitor transport;
    private final PacketListener listener;

    public PacketSender(FieldVisitor transport, PacketListener listener) {
        this.transport = transport;
        this.listener = listener;
    }

    private void send(int kind, CodedOutputWriter body) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(kind, body.toByteArray());
        this.transport.putNestedWith(this, writer.toByteArray());
    }

    public final void sendSummary(Long id, Integer width, Integer height) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        if (id != null) writer.writeInt64(1, id.longValue());
        if (width != null) writer.writeInt32(2, width.intValue());
        if (height != null) writer.writeInt32(3, height.intValue());
        send(1, writer);
    }

    /**
     * Sends an already encoded body as message kind.
     */
    public final void sendBytes(int kind, byte[] body) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(kind, body);
        this.transport.putNestedWith(this, writer.toByteArray());
    }

    public final void sendTimed(int size, long userId) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeInt32(1, size);
        writer.writeInt64(2, userId);
        send(5, writer);
    }

    public final void sendStatus(int pictureId, int size) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeInt32(1, pictureId);
        writer.writeInt32(2, size);
        send(7, writer);
    }

    @Override
    public final void accept(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int kind = tag >>> 3;
            if (kind != 2 && kind != 4 && kind != 6 && kind != 8) {
                reader.skipField(tag);
                continue;
            }
            byte[] payload = reader.readBytes();
            CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
            AvatarInfo info = null;
            byte[] bytes = null;
            int number = 0;
            for (int innerTag = inner.readTag(); innerTag != 0; innerTag = inner.readTag()) {
                int field = innerTag >>> 3;
                if (field == 1 && kind <= 4) {
                    info = new AvatarInfo();
                    info.parseFrom(inner.readBytes());
                } else if (field == 2 && kind == 2 || field == 1 && kind >= 6) {
                    bytes = inner.readBytes();
                } else if (field == 2 && kind >= 6) {
                    number = inner.readInt32();
                } else {
                    inner.skipField(innerTag);
                }
            }
            if (kind <= 4 && info == null) {
                throw ProtocolException.missingRequiredField();
            }
            if (kind == 2) {
                this.listener.onSessionData(info, bytes);
            } else if (kind == 4) {
                this.listener.onSession(info);
            } else if (kind == 6) {
                this.listener.onPayload(bytes, number);
            } else {
                this.listener.onRawPayload(bytes, number);
            }
        }
    }
}
