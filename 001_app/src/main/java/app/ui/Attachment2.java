package app.ui;

/**
 * A goods item (a non-cash tournament prize) or an attachment of a tournament event record.
 * The layout is not in the client code; the stand-in server writes the same fields.
 * Wire: 1 title string.
 */
public final class Attachment2 {
   public String title;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if ((tag >>> 3) == 1) {
            this.title = reader.readString();
         } else {
            reader.skipField(tag);
         }
      }
   }
}
