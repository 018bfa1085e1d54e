/*
 * Decodes a tagged binary record into two varint offsets, a token string, an optional label and an
 * optional boxed sequence number. Each field is overwritten when it arrives, so a repeated field
 * keeps its last value, and unknown field numbers are skipped.
 */
package app.ui;

public final class Checkpoint {
   public long startOffset;
   public String token;
   public long endOffset;
   public String label;
   /**
    * Stays null unless field 5 is present.
    */
   public Long sequence;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag = reader.readTag();
      boolean hasEndOffset = false;
      boolean hasToken = false;
      boolean hasStartOffset = false;

      while(tag != 0) {
         switch(tag >>> 3) {
         case 1:
            this.startOffset = reader.readRawVarint64();
            hasStartOffset = true;
            break;
         case 2:
            this.token = reader.readString();
            hasToken = true;
            break;
         case 3:
            this.endOffset = reader.readRawVarint64();
            hasEndOffset = true;
            break;
         case 4:
            this.label = reader.readString();
            break;
         case 5:
            this.sequence = new Long(reader.readInt64());
            break;
         default:
            reader.skipField(tag);
         }

         tag = reader.readTag();
      }

      // The parse fails only when none of fields 1, 2 and 3 appeared, so any one of them is enough
      // to pass.
      if (!hasEndOffset && !hasToken && !hasStartOffset) {
         throw ProtocolException.missingRequiredField();
      }
   }
}
