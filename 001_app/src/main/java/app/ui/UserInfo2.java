/*
 * Decodes an optional user id, display name and email; with no required fields, empty input leaves
 * all three null.
 */
package app.ui;

public final class UserInfo2 {
   public Integer userId;
   public String displayName;
   public String email;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag;
      // The initial check lets the do-while run only when at least one tag exists; each repeated
      // field overwrites the earlier value.
      if ((tag = reader.readTag()) != 0) {
         do {
            switch(tag >>> 3) {
            case 1:
               this.userId = new Integer(reader.readInt32());
               break;
            case 2:
               this.displayName = reader.readString();
               break;
            case 3:
               this.email = reader.readString();
               break;
            default:
               reader.skipField(tag);
            }
         } while((tag = reader.readTag()) != 0);
      }

   }
}
