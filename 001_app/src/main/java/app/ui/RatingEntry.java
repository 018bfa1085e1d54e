package app.ui;

/**
 * One row of a tournament's rating standings (reply kind 36 to request 35): place, player,
 * rating points and the prize won. The layout is not in the client code; the stand-in server
 * writes the same fields. Wire: 1 place varint, 2 userId i64, 3 nick string, 4 points i64,
 * 5 reward i64.
 */
public final class RatingEntry {
   public Integer place;
   public Long userId;
   public String nick;
   public Long points;
   public Long reward;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.place = new Integer(reader.readInt32());
            break;
         case 2:
            this.userId = new Long(reader.readInt64());
            break;
         case 3:
            this.nick = reader.readString();
            break;
         case 4:
            this.points = new Long(reader.readInt64());
            break;
         case 5:
            this.reward = new Long(reader.readInt64());
            break;
         default:
            reader.skipField(tag);
         }
      }
   }
}
