/*
 * A checked IOException for encoded input that is malformed or incomplete; the static factories
 * give one fixed message for each kind of failure, so callers that catch IOException also catch
 * these.
 */
package app.ui;

import java.io.IOException;

public final class ProtocolException
    extends IOException
{

    public ProtocolException(String message) {
        super(message);
    }

    /**
     * Public, unlike the other factories, so code outside this package can report a missing
     * required field.
     */
    public static ProtocolException missingRequiredField() {
        return new ProtocolException("Message required field is not defined.");
    }

    static ProtocolException truncatedMessage() {
        return new ProtocolException("Message is truncated.");
    }

    static ProtocolException negativeSize() {
        return new ProtocolException("Embedded string or message have negative size.");
    }

    static ProtocolException malformedVarint() {
        return new ProtocolException("Message has a malformed varint.");
    }

    static ProtocolException invalidTag() {
        return new ProtocolException("Message contained an invalid tag (zero).");
    }

    static ProtocolException invalidWireType() {
        return new ProtocolException("Message tag had invalid wire type or not supported.");
    }


}
