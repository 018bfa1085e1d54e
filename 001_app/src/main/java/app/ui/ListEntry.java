/*
 * Decodes a rank and a nested user record, which UserInfo2.parseFrom parses from the bytes of
 * field 2. Neither field is required.
 */
package app.ui;

public final class ListEntry {
   public Long rank;
   public UserInfo2 user;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag;
      if ((tag = reader.readTag()) != 0) {
         do {
            switch(tag >>> 3) {
            case 1:
               this.rank = new Long(reader.readInt64());
               break;
            case 2:
               // A repeated field 2 builds a fresh UserInfo2 that replaces the earlier one instead
               // of merging into it.
               this.user = new UserInfo2();
               this.user.parseFrom(reader.readByteArray());
               break;
            default:
               reader.skipField(tag);
            }
         } while((tag = reader.readTag()) != 0);
      }

   }
}
