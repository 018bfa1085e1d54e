package app.ui;

import java.util.Vector;

/**
 * ranks (field 2) and times (field 3) are repeated scalars. Each tag adds one value, in arrival
 * order.
 */
public final class Ranking {
    public Boolean finished;
    public int[] ranks;
    public long[] times;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        Vector ranksVec = new Vector();
        Vector timesVec = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    this.finished = new Boolean(input.readBool());
                    break;
                }
                case 2: {
                    // Boxed because a Vector holds only objects. The values are unboxed into the
                    // primitive array after the loop.
                    ranksVec.addElement(new Integer(input.readInt32()));
                    break;
                }
                case 3: {
                    timesVec.addElement(new Long(input.readInt64()));
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        // Both arrays are always replaced, and are empty when no values arrived.
        this.times = new long[timesVec.size()];
        for (int i = 0; i < timesVec.size(); ++i) {
            this.times[i] = ((Long)timesVec.elementAt(i)).longValue();
        }
        this.ranks = new int[ranksVec.size()];
        for (int i = 0; i < ranksVec.size(); ++i) {
            this.ranks[i] = ((Integer)ranksVec.elementAt(i)).intValue();
        }
    }
}
