package app.ui;

public final class ScoreReport {
    public int id;
    public Integer tier;
    public Integer count;
    public Long total;
    public Score[] scores;
    public Long bonus;
    public Integer flags;

    /**
     * id is always written, even when it is 0. Null boxed fields are left out.
     */
    public final byte[] toByteArray() {
        CodedOutputWriter out = CodedOutputWriter.newInstance();
        out.writeUInt32(1, this.id);
        if (this.tier != null) {
            out.writeInt32(2, this.tier.intValue());
        }
        if (this.count != null) {
            out.writeInt32(3, this.count.intValue());
        }
        if (this.total != null) {
            out.writeInt64(4, this.total.longValue());
        }
        if (this.scores != null) {
            for (int i = 0; i < this.scores.length; ++i) {
                Score s = this.scores[i];
                // Each score is encoded into its own writer so it can be emitted as one
                // length-delimited field 5. Elements must not be null, and a Score with all fields
                // null still yields an empty entry.
                CodedOutputWriter sub = CodedOutputWriter.newInstance();
                if (s.position != null) {
                    sub.writeInt32(1, s.position.intValue());
                }
                if (s.points != null) {
                    sub.writeInt32(2, s.points.intValue());
                }
                if (s.penalty != null) {
                    sub.writeInt32(3, s.penalty.intValue());
                }
                out.writeByteArray(5, sub.toByteArray());
            }
        }
        if (this.bonus != null) {
            out.writeInt64(6, this.bonus.longValue());
        }
        if (this.flags != null) {
            out.writeInt32(7, this.flags.intValue());
        }
        return out.toByteArray();
    }
}
