package app.ui;

/**
 * Codec of the invite service (11). The client sends it nothing; the layout of its replies is
 * chosen here: a payload kind 2 {} = started, 4 {} = stopped (bodies ignored).
 */
public final class InviteSender implements ByteHandler {
    private final FieldVisitor transport;
    private final InviteCallbacks listener;

    public InviteSender(FieldVisitor transport, InviteCallbacks listener) {
        this.transport = transport;
        this.listener = listener;
    }

    public final void accept(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 2:
                    reader.skipField(tag);
                    this.listener.start();
                    break;
                case 4:
                    reader.skipField(tag);
                    this.listener.stop();
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
            tag = reader.readTag();
        }
    }
}
