/*
 * Dispatches a server reply to a listener. accept reads the outer message and, for each known
 * field number, decodes the nested reply that field carries. Fields 2 and 4 each hold a required
 * status plus optional records. Once its sub-message parses with the status present, field 2 calls
 * listener.onSuccess and field 4 calls listener.onFailure. Fields 6 and 8 are checked inline and
 * fields 10 and 11 go to the two static parsers, with no listener call for any of them. A missing
 * required status or any decode error leaves accept as a ProtocolException, and the listener is
 * not called for that field.
 */
package app.ui;

import java.util.Vector;

public final class RequestHandler implements ByteHandler {
    /**
     * Set once in the constructor and called directly, so it must not be null whenever field 2 or
     * 4 can arrive.
     */
    private ResultListener listener;
    private FieldVisitor connection;

    public RequestHandler(FieldVisitor connection, ResultListener listener) {
        this.listener = listener;
        this.connection = connection;
    }

    // Validates the message; the parsed values are not kept.
    private static void parseErrorResponse(byte[] data) throws ProtocolException {
        // found becomes true when a field 1 ErrorStatus appears. That nested status must also
        // contain its own field 1, or its mergeFrom throws first.
        boolean found = false;
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        Vector errors = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    found = true;
                    byte[] bytes = input.readByteArray();
                    ErrorStatus status = new ErrorStatus();
                    status.mergeFrom(bytes);
                    break;
                }
                case 2: {
                    byte[] bytes = input.readByteArray();
                    SampleRecord record = new SampleRecord();
                    record.parseFrom(bytes);
                    errors.addElement(record);
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        if (!found) {
            throw ProtocolException.missingRequiredField();
        }
        SampleRecord[] arr = new SampleRecord[errors.size()];
        for (int i = 0; i < errors.size(); ++i) {
            arr[i] = (SampleRecord)errors.elementAt(i);
        }
    }

    // Validates the message; the parsed values are not kept.
    private static void parseAckResponse(byte[] data) throws ProtocolException {
        // Field 1 is required and read as a raw varint. Fields 2 to 4 are read as 32-bit integers
        // and fields 5 and 6 as strings, and each read consumes exactly that field's bytes so the
        // next readTag lands on a tag.
        boolean found = false;
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    found = true;
                    input.readRawVarint32();
                    break;
                }
                case 2: {
                    new Integer(input.readInt32());
                    break;
                }
                case 3: {
                    new Integer(input.readInt32());
                    break;
                }
                case 4: {
                    new Integer(input.readInt32());
                    break;
                }
                case 5: {
                    input.readString();
                    break;
                }
                case 6: {
                    input.readString();
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        if (!found) {
            throw ProtocolException.missingRequiredField();
        }
    }

    @Override
    public final void accept(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        // Each pass handles one outer tag, and the loop stops when readTag yields 0 after the last
        // field.
        while (tag != 0) {
            switch (tag >>> 3) {
                // Field 2 is a reply whose required field 1 is an ErrorStatus, with field 2
                // records parsed as part of the check. onSuccess fires only after the whole
                // sub-message parses, so a missing status throws instead of reporting success.
                case 2: {
                    byte[] bytes = input.readBytes();
                    boolean found = false;
                    // A second reader walks the nested bytes, and the outer reader stays
                    // positioned just after this field.
                    CodedInputReader sub = CodedInputReader.wrap(bytes, bytes.length);
                    int subTag = sub.readTag();
                    while (subTag != 0) {
                        switch (subTag >>> 3) {
                            case 1: {
                                found = true;
                                byte[] statusBytes = sub.readBytes();
                                ErrorStatus status = new ErrorStatus();
                                status.mergeFrom(statusBytes);
                                break;
                            }
                            case 2: {
                                byte[] recordBytes = sub.readBytes();
                                SampleRecord record = new SampleRecord();
                                record.parseFrom(recordBytes);
                                break;
                            }
                            default: {
                                sub.skipField(subTag);
                            }
                        }
                        subTag = sub.readTag();
                    }
                    if (!found) {
                        throw ProtocolException.missingRequiredField();
                    }
                    this.listener.onSuccess();
                    break;
                }
                // Field 4 decodes the same shape as field 2 but reports onFailure. The listener
                // call depends on which outer field arrived, not on the code inside the
                // ErrorStatus.
                case 4: {
                    byte[] bytes = input.readBytes();
                    boolean found = false;
                    CodedInputReader sub = CodedInputReader.wrap(bytes, bytes.length);
                    int subTag = sub.readTag();
                    while (subTag != 0) {
                        switch (subTag >>> 3) {
                            case 1: {
                                found = true;
                                byte[] statusBytes = sub.readBytes();
                                ErrorStatus status = new ErrorStatus();
                                status.mergeFrom(statusBytes);
                                break;
                            }
                            case 2: {
                                byte[] recordBytes = sub.readBytes();
                                SampleRecord record = new SampleRecord();
                                record.parseFrom(recordBytes);
                                break;
                            }
                            default: {
                                sub.skipField(subTag);
                            }
                        }
                        subTag = sub.readTag();
                    }
                    if (!found) {
                        throw ProtocolException.missingRequiredField();
                    }
                    this.listener.onFailure();
                    break;
                }
                // Field 6 carries only a required ErrorStatus. It is validated, and no listener
                // call follows.
                case 6: {
                    byte[] bytes = input.readBytes();
                    boolean found = false;
                    CodedInputReader sub = CodedInputReader.wrap(bytes, bytes.length);
                    int subTag = sub.readTag();
                    while (subTag != 0) {
                        switch (subTag >>> 3) {
                            case 1: {
                                found = true;
                                byte[] statusBytes = sub.readBytes();
                                ErrorStatus status = new ErrorStatus();
                                status.mergeFrom(statusBytes);
                                break;
                            }
                            default: {
                                sub.skipField(subTag);
                            }
                        }
                        subTag = sub.readTag();
                    }
                    if (!found) {
                        throw ProtocolException.missingRequiredField();
                    }
                    break;
                }
                // Field 8 has the same status-plus-records shape but reports nothing to the
                // listener, and a missing status still throws.
                case 8: {
                    byte[] bytes = input.readBytes();
                    boolean found = false;
                    CodedInputReader sub = CodedInputReader.wrap(bytes, bytes.length);
                    int subTag = sub.readTag();
                    Vector records = new Vector();
                    while (subTag != 0) {
                        switch (subTag >>> 3) {
                            case 1: {
                                found = true;
                                byte[] statusBytes = sub.readByteArray();
                                ErrorStatus status = new ErrorStatus();
                                status.mergeFrom(statusBytes);
                                break;
                            }
                            case 2: {
                                byte[] recordBytes = sub.readByteArray();
                                SampleRecord record = new SampleRecord();
                                record.parseFrom(recordBytes);
                                records.addElement(record);
                                break;
                            }
                            default: {
                                sub.skipField(subTag);
                            }
                        }
                        subTag = sub.readTag();
                    }
                    if (!found) {
                        throw ProtocolException.missingRequiredField();
                    }
                    SampleRecord[] arr = new SampleRecord[records.size()];
                    for (int i = 0; i < records.size(); ++i) {
                        arr[i] = (SampleRecord)records.elementAt(i);
                    }
                    break;
                }
                // Fields 10 and 11 are validated by the static parsers, which throw
                // ProtocolException on a missing required field.
                case 10: {
                    byte[] bytes = input.readByteArray();
                    RequestHandler.parseErrorResponse(bytes);
                    break;
                }
                case 11: {
                    byte[] bytes = input.readByteArray();
                    RequestHandler.parseAckResponse(bytes);
                    break;
                }
                // Unknown outer fields are skipped, and each known field is handled in arrival
                // order. For example, fields 2 then 4 in one message call onSuccess and then
                // onFailure.
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
    }
}
