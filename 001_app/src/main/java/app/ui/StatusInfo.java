/*
 * Decodes a numeric code and an optional message, and throws ProtocolException when field 1 is
 * absent.
 */
package app.ui;

public final class StatusInfo {
   public int code;
   /**
    * Null unless field 2 is present.
    */
   public String message;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag = reader.readTag();
      boolean hasCode = false;

      while(tag != 0) {
         switch(tag >>> 3) {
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

         tag = reader.readTag();
      }

      if (!hasCode) {
         throw ProtocolException.missingRequiredField();
      }
   }
}
