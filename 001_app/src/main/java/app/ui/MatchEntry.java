/*
 * Decodes one match record: round and slot as 32-bit integers (fields 1, 2) and start and end
 * times as 64-bit values (fields 3, 4). Each value is boxed, so null means that field never
 * arrived. Unknown numbers are skipped, and absent fields keep their earlier values.
 */
package app.ui;

public final class MatchEntry {
    public Integer round;
    public Integer slot;
    public Long startTime;
    public Long endTime;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        while (tag != 0) {
            // tag >>> 3 drops the three wire-type bits, so tag 8 selects field 1 and tag 24
            // selects field 3.
            switch (tag >>> 3) {
                case 1: {
                    this.round = new Integer(reader.readInt32());
                    break;
                }
                case 2: {
                    this.slot = new Integer(reader.readInt32());
                    break;
                }
                case 3: {
                    this.startTime = new Long(reader.readInt64());
                    break;
                }
                case 4: {
                    this.endTime = new Long(reader.readInt64());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
    }
}
