package app.ui;

import java.util.Vector;

/**
 * Field 15 has no case and is skipped like any unknown number. Field 22 nests a MatchList under
 * the name status.
 */
public final class ScheduleResponse {
    public Integer seasonId;
    public Integer round;
    public Long startTime;
    public Long endTime;
    public Long openTime;
    public Long closeTime;
    public Integer maxTeams;
    public Integer minTeams;
    public Integer courtCount;
    public Score[] scores;
    public Ranking[] rankings;
    public Long nextTime;
    public Long lastTime;
    public int[] seeds;
    public long[] times;
    public Score[] penalties;
    public Long total;
    public Integer tier;
    public Integer stage;
    public Integer flags;
    public MatchList status;
    public Integer prize;
    public Integer fee;
    public Boolean finished;
    public Integer limit;

    /**
     * Scalars missing from data keep their prior values. The five repeated fields are always
     * replaced, and are empty when absent.
     */
    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        // One vector per repeated field: 10 scores, 11 rankings, 14 seeds, 16 times and 17
        // penalties.
        Vector scoresVec = new Vector();
        Vector rankingsVec = new Vector();
        Vector seedsVec = new Vector();
        Vector timesVec = new Vector();
        Vector penaltiesVec = new Vector();
        while (tag != 0) {
            // For example, tag 112 is field 14 with wire type 0, and adds one seed.
            switch (tag >>> 3) {
                case 1: {
                    this.seasonId = new Integer(reader.readInt32());
                    break;
                }
                case 2: {
                    this.round = new Integer(reader.readInt32());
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
                case 5: {
                    this.openTime = new Long(reader.readInt64());
                    break;
                }
                case 6: {
                    this.closeTime = new Long(reader.readInt64());
                    break;
                }
                case 7: {
                    this.maxTeams = new Integer(reader.readInt32());
                    break;
                }
                case 8: {
                    this.minTeams = new Integer(reader.readInt32());
                    break;
                }
                case 9: {
                    this.courtCount = new Integer(reader.readInt32());
                    break;
                }
                case 10: {
                    byte[] bytes = reader.readByteArray();
                    // Scores and penalties share the Score type but arrive under fields 10 and 17,
                    // and never mix.
                    Score score = new Score();
                    score.mergeFrom(bytes);
                    scoresVec.addElement(score);
                    break;
                }
                case 11: {
                    byte[] bytes = reader.readByteArray();
                    Ranking ranking = new Ranking();
                    ranking.mergeFrom(bytes);
                    rankingsVec.addElement(ranking);
                    break;
                }
                case 12: {
                    this.nextTime = new Long(reader.readInt64());
                    break;
                }
                case 13: {
                    this.lastTime = new Long(reader.readInt64());
                    break;
                }
                case 14: {
                    // Seeds and times are read one value per tag and boxed for the Vector.
                    seedsVec.addElement(new Integer(reader.readInt32()));
                    break;
                }
                case 16: {
                    timesVec.addElement(new Long(reader.readInt64()));
                    break;
                }
                case 17: {
                    byte[] bytes = reader.readByteArray();
                    Score penalty = new Score();
                    penalty.mergeFrom(bytes);
                    penaltiesVec.addElement(penalty);
                    break;
                }
                case 18: {
                    this.total = new Long(reader.readInt64());
                    break;
                }
                case 19: {
                    this.tier = new Integer(reader.readInt32());
                    break;
                }
                case 20: {
                    this.stage = new Integer(reader.readInt32());
                    break;
                }
                case 21: {
                    this.flags = new Integer(reader.readInt32());
                    break;
                }
                case 22: {
                    // A repeated field 22 replaces status with a MatchList parsed only from the
                    // last occurrence.
                    this.status = new MatchList();
                    byte[] bytes = reader.readByteArray();
                    this.status.mergeFrom(bytes);
                    break;
                }
                case 23: {
                    this.prize = new Integer(reader.readInt32());
                    break;
                }
                case 24: {
                    this.fee = new Integer(reader.readInt32());
                    break;
                }
                case 25: {
                    this.finished = new Boolean(reader.readBool());
                    break;
                }
                case 26: {
                    this.limit = new Integer(reader.readInt32());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        // Copy order does not matter, because each array depends only on its own vector.
        this.seeds = new int[seedsVec.size()];
        for (int i = 0; i < seedsVec.size(); ++i) {
            this.seeds[i] = ((Integer)seedsVec.elementAt(i)).intValue();
        }
        this.penalties = new Score[penaltiesVec.size()];
        for (int i = 0; i < penaltiesVec.size(); ++i) {
            this.penalties[i] = (Score)penaltiesVec.elementAt(i);
        }
        this.rankings = new Ranking[rankingsVec.size()];
        for (int i = 0; i < rankingsVec.size(); ++i) {
            this.rankings[i] = (Ranking)rankingsVec.elementAt(i);
        }
        this.scores = new Score[scoresVec.size()];
        for (int i = 0; i < scoresVec.size(); ++i) {
            this.scores[i] = (Score)scoresVec.elementAt(i);
        }
        this.times = new long[timesVec.size()];
        for (int i = 0; i < timesVec.size(); ++i) {
            this.times[i] = ((Long)timesVec.elementAt(i)).longValue();
        }
    }
}
