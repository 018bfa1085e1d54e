/*
 * Decodes a record with a closed flag and two repeated number lists, 32-bit player ids and 64-bit
 * bets. Each list is gathered as boxed values in a Vector during the loop and unboxed into a
 * primitive array afterwards. Absent fields leave closed unchanged.
 */
package app.ui;

import java.util.Vector;

/**
 * playerIds (field 2) and bets (field 3) are repeated scalars. Each tag adds one value, in arrival
 * order.
 */
public final class Ranking {
    public Boolean closed;
    public int[] playerIds;
    public long[] bets;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        Vector playerIdsVec = new Vector();
        Vector betsVec = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    // A repeated field 1 keeps only the last value read.
                    this.closed = new Boolean(input.readBool());
                    break;
                }
                case 2: {
                    playerIdsVec.addElement(new Integer(input.readInt32()));
                    break;
                }
                case 3: {
                    betsVec.addElement(new Long(input.readInt64()));
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        // Both arrays are always rebuilt, so each comes out empty, not null, when its field is
        // absent. The two lists are independent, so the order of these copies does not matter.
        this.bets = new long[betsVec.size()];
        for (int i = 0; i < betsVec.size(); ++i) {
            this.bets[i] = ((Long)betsVec.elementAt(i)).longValue();
        }
        this.playerIds = new int[playerIdsVec.size()];
        for (int i = 0; i < playerIdsVec.size(); ++i) {
            this.playerIds[i] = ((Integer)playerIdsVec.elementAt(i)).intValue();
        }
    }
}
