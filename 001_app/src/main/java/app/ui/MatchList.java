/*
 * Decodes a list of matches. Field 1 is a status integer, and each field 2 is a length-delimited
 * MatchEntry that its own mergeFrom decodes and that is collected in arrival order.
 */
package app.ui;

import java.util.Vector;

public final class MatchList {
    public Integer status;
    public MatchEntry[] matches;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        Vector matchesVec = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    this.status = new Integer(reader.readInt32());
                    break;
                }
                case 2: {
                    byte[] bytes = reader.readByteArray();
                    MatchEntry entry = new MatchEntry();
                    entry.mergeFrom(bytes);
                    matchesVec.addElement(entry);
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        // matches is rebuilt from the vector after the loop, so it is always replaced and is an
        // empty array, not null, when no field 2 arrives.
        this.matches = new MatchEntry[matchesVec.size()];
        for (int i = 0; i < matchesVec.size(); ++i) {
            this.matches[i] = (MatchEntry)matchesVec.elementAt(i);
        }
    }
}
