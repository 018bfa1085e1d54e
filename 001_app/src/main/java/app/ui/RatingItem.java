package app.ui;

import java.util.Vector;

/**
 * One row of the top players list. Wire layout: {1 i64 userId, 2 str name, 3 i64 rank,
 * 4* i64 ratings (current first; index 2 is the earlier value, -1 for a new player)}.
 */
public final class RatingItem {
    public long userId;
    public String name;
    public Long rank;
    public long[] ratings;

    public final void parseFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        Vector values = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.userId = reader.readInt64();
                    break;
                case 2:
                    this.name = reader.readString();
                    break;
                case 3:
                    this.rank = new Long(reader.readInt64());
                    break;
                case 4:
                    values.addElement(new Long(reader.readInt64()));
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        this.ratings = new long[values.size()];
        for (int i = 0; i < this.ratings.length; i++) {
            this.ratings[i] = ((Long) values.elementAt(i)).longValue();
        }
    }
}
