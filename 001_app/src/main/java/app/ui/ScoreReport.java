package app.ui;

public final class ScoreReport {
    public int type;
    public Integer seat;
    public Integer action;
    public Long amount;
    public Score[] cards;
    public Long time;
    public Integer moveCount;

    /**
     * type is always written, even when it is 0. Null boxed fields are left out.
     */
    public final byte[] toByteArray() {
        CodedOutputWriter out = CodedOutputWriter.newInstance();
        out.writeUInt32(1, this.type);
        if (this.seat != null) {
            out.writeInt32(2, this.seat.intValue());
        }
        if (this.action != null) {
            out.writeInt32(3, this.action.intValue());
        }
        if (this.amount != null) {
            out.writeInt64(4, this.amount.longValue());
        }
        if (this.cards != null) {
            for (int i = 0; i < this.cards.length; ++i) {
                Score s = this.cards[i];
                // Each card is encoded into its own writer so it can be emitted as one
                // length-delimited field 5. Elements must not be null, and a Score with all fields
                // null still yields an empty entry.
                CodedOutputWriter sub = CodedOutputWriter.newInstance();
                if (s.rank != null) {
                    sub.writeInt32(1, s.rank.intValue());
                }
                if (s.suit != null) {
                    sub.writeInt32(2, s.suit.intValue());
                }
                if (s.penalty != null) {
                    sub.writeInt32(3, s.penalty.intValue());
                }
                out.writeByteArray(5, sub.toByteArray());
            }
        }
        if (this.time != null) {
            out.writeInt64(6, this.time.longValue());
        }
        if (this.moveCount != null) {
            out.writeInt32(7, this.moveCount.intValue());
        }
        return out.toByteArray();
    }
}
