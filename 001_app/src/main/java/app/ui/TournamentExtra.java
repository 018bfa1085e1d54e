package app.ui;

/**
 * A tournament's prize or extra (kind 3 goods with an optional quantity). The layout is not in
 * the client code; the stand-in server writes the same fields. Wire: 1 kind varint, 2 goods
 * Attachment2, 3 quantity varint.
 */
public final class TournamentExtra {
   public int kind;
   public Attachment2 goods;
   public Integer quantity;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.kind = reader.readInt32();
            break;
         case 2:
            this.goods = new Attachment2();
            this.goods.parseFrom(reader.readByteArray());
            break;
         case 3:
            this.quantity = new Integer(reader.readInt32());
            break;
         default:
            reader.skipField(tag);
         }
      }
   }
}
