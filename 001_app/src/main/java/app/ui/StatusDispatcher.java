/*
 * Decodes incoming envelopes of status events and reports them to a CodeListener, and wraps
 * outgoing bytes for the transport. accept reads each outer tag, takes its field number and parses
 * the nested payload inline. Most kinds require a StatusMessage in inner field 1 and throw
 * ProtocolException without it. Field 12 differs, carrying optional raw bytes and text with no
 * required field. Unknown outer and inner fields are skipped.
 */
package app.ui;

public final class StatusDispatcher implements ByteHandler {
    private CodeListener listener;
    private FieldVisitor transport;

    public StatusDispatcher(FieldVisitor transport, CodeListener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    /**
     * Writes data under field number tag in a fresh message and passes the result, together with
     * this dispatcher, to the transport.
     */
    public final void sendRaw(int tag, byte[] data) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(tag, data);

        this.transport.putNestedWith(this, writer.toByteArray());
    }

    /**
     * Processes outer fields in wire order and delivers each event as soon as its nested payload
     * parses, so an exception partway through leaves earlier callbacks done and later fields
     * unread.
     */
    @Override
    public final void accept(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);

        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                // Delivers the last status read to onCode; status is non-null at the call since
                // hasStatus is set only alongside it.
                case 2: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;
                    StatusMessage status = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusMessage();
                            // mergeFrom throws when the nested status lacks its code, so such a
                            // status fails the whole envelope.
                            status.mergeFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onCode(status);
                    break;
                }
                // The break keeps default from falling through into case 4; its position between
                // cases does not affect which field numbers match.
                default:
                    reader.skipField(tag);
                    break;
                // Fields 4 and 6 are checked for a parsable status and produce no callback.
                case 4: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            new StatusMessage().mergeFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }
                    break;
                }
                case 6: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            new StatusMessage().mergeFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }
                    break;
                }
                // Hands the required status to onCodeRemoved.
                case 8: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    boolean hasStatus = false;
                    StatusMessage status = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusMessage();
                            status.mergeFrom(inner.readBytes());
                            hasStatus = true;
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onCodeRemoved(status);
                    break;
                }
                // Adds optional text from inner field 2, null when absent, for onCodeMessage.
                case 10: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    StatusMessage status = null;
                    boolean hasStatus = false;
                    String text = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusMessage();
                            status.mergeFrom(inner.readBytes());
                            hasStatus = true;
                        } else if (innerTag >>> 3 == 2) {
                            text = inner.readString();
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    if (!hasStatus) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onCodeMessage(status, text);
                    break;
                }
                // Generated nick [design]: status required, nick null when field 2 is absent.
                case 14: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    StatusMessage status = null;
                    String nick = null;

                    // Testing status == null after the loop has the same effect as the hasStatus
                    // flag used in other cases, because status is only ever assigned a new object.
                    for (int innerTag = inner.readTag(); innerTag != 0; innerTag = inner.readTag()) {
                        if (innerTag >>> 3 == 1) {
                            status = new StatusMessage();
                            status.mergeFrom(inner.readBytes());
                        } else if (innerTag >>> 3 == 2) {
                            nick = inner.readString();
                        } else {
                            inner.skipField(innerTag);
                        }
                    }

                    if (status == null) {
                        throw ProtocolException.missingRequiredField();
                    }

                    this.listener.onNickGenerated(status, nick);
                    break;
                }
                // No field is required here: an empty payload still calls onRawMessage with both
                // arguments null, and field 1 is taken as raw bytes rather than parsed as a
                // message.
                case 12: {
                    byte[] payload = reader.readBytes();
                    CodedInputReader inner = CodedInputReader.wrap(payload, payload.length);
                    int innerTag = inner.readTag();
                    byte[] raw = null;
                    String text = null;

                    while (innerTag != 0) {
                        if (innerTag >>> 3 == 1) {
                            raw = inner.readBytes();
                        } else if (innerTag >>> 3 == 2) {
                            text = inner.readString();
                        } else {
                            inner.skipField(innerTag);
                        }

                        innerTag = inner.readTag();
                    }

                    this.listener.onRawMessage(raw, text);
                    break;
                }
            }
        }

    }
}
