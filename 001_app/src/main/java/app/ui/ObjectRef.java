/*
 * Decodes a reply status; PaymentSession.readResponse builds one from field 1 of each reply body
 * before it calls the handler.
 */
package app.ui;

/**
 * The result status that leads most game-service replies: 1 code (required), 2 message.
 */
public final class ObjectRef {
   public int code;
   public String message;

   public final void mergeFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      boolean hasCode = false;

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.code = reader.readRawVarint32();
            hasCode = true;
            break;
         case 2:
            this.message = reader.readString();
            break;
         default:
            reader.skipField(tag);
         }
      }

      // A body without field 1, or an empty one, throws instead of leaving code at 0, which would
      // look the same as a real code 0.
      if (!hasCode) {
         throw ProtocolException.missingRequiredField();
      }
   }
}
