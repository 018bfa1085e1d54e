package app.ui;

/**
 * One row of a tournament's rating points table (reply kind 38 to request 37): the prize place
 * and the rating points it earns. The layout is not in the client code; the stand-in server
 * writes the same fields. Wire: 1 place varint, 2 points i64.
 */
public final class Option {
   public Integer place;
   public Long points;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.place = new Integer(reader.readInt32());
            break;
         case 2:
            this.points = new Long(reader.readInt64());
            break;
         default:
            reader.skipField(tag);
         }
      }
   }
}
