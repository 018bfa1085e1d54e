/*
 * Decodes one Score entry made of three optional 32-bit integers: rank (field 1), suit (field 2)
 * and penalty (field 3). Each stays null unless its field arrives, repeats keep the last value,
 * and unknown numbers are skipped.
 */
package app.ui;

public final class Score {
    public Integer rank;
    public Integer suit;
    public Integer penalty;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    this.rank = new Integer(reader.readInt32());
                    break;
                }
                case 2: {
                    this.suit = new Integer(reader.readInt32());
                    break;
                }
                case 3: {
                    this.penalty = new Integer(reader.readInt32());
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
