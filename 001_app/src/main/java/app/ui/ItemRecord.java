/*
 * Decodes one item made of a path, an optional boxed code and size, and a modification time.
 * Unknown fields are skipped and repeated fields keep their last value.
 */
package app.ui;

public final class ItemRecord {
   public String path;
   public Integer code;
   public Long size;
   /**
    * Stays 0 when field 4 is absent.
    */
   public long modifiedTime;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag = reader.readTag();
      boolean hasPath = false;
      boolean hasModifiedTime = false;

      while(tag != 0) {
         switch(tag >>> 3) {
         case 1:
            this.path = reader.readString();
            hasPath = true;
            break;
         case 2:
            this.code = new Integer(reader.readInt32());
            break;
         case 3:
            this.size = new Long(reader.readInt64());
            break;
         case 4:
            this.modifiedTime = reader.readInt64();
            hasModifiedTime = true;
            break;
         default:
            reader.skipField(tag);
         }

         tag = reader.readTag();
      }

      // Throws only when both path and modification time are missing; either one alone passes.
      if (!hasPath && !hasModifiedTime) {
         throw ProtocolException.missingRequiredField();
      }
   }
}
