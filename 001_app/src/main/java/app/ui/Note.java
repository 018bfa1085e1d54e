package app.ui;

/**
 * One row of a tournament's prize table: the places it covers and what they win (kind 1 cash
 * amount, 2 goods, 3 both). The layout is not in the client code; the stand-in server writes
 * the same fields. Wire: 1 kind varint, 2 fromPlace varint, 3 toPlace varint, 4 amount i64,
 * 5 goods Attachment2.
 */
public final class Note {
   public int kind;
   public int fromPlace;
   public Integer toPlace;
   public Long amount;
   public Attachment2 goods;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.kind = reader.readInt32();
            break;
         case 2:
            this.fromPlace = reader.readInt32();
            break;
         case 3:
            this.toPlace = new Integer(reader.readInt32());
            break;
         case 4:
            this.amount = new Long(reader.readInt64());
            break;
         case 5:
            this.goods = new Attachment2();
            this.goods.parseFrom(reader.readByteArray());
            break;
         default:
            reader.skipField(tag);
         }
      }
   }
}
