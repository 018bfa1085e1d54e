package app.ui;

/**
 * Status part of every tournament service reply. Wire: 1 code varint (required; 1 = success),
 * 2 message string, 3 id varint (the window the status belongs to). The layout is not in the
 * client code; the stand-in server (TournamentService) writes the same fields.
 */
public final class Session {
   public int code;
   public String message;
   public int id;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      boolean hasCode = false;

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.code = reader.readEnum();
            hasCode = true;
            break;
         case 2:
            this.message = reader.readString();
            break;
         case 3:
            this.id = reader.readInt32();
            break;
         default:
            reader.skipField(tag);
         }
      }

      if (!hasCode) {
         throw ProtocolException.missingRequiredField();
      }
   }
}
