package app.ui;

import java.util.Vector;

/**
 * All field numbers from 1 to 17 are handled. Only history (field 5) is repeated, and every other
 * field keeps the last value read.
 */
public final class PlayerStats {
    public Integer id;
    public Integer rank;
    public Long wins;
    public Long losses;
    public Score[] history;
    public Boolean active;
    public Boolean banned;
    public Integer level;
    public Integer experience;
    public Boolean online;
    public Integer coins;
    public Long lastSeen;
    public Boolean region;
    public Boolean muted;
    public Long joinedAt;
    public Boolean verified;
    public Boolean premium;

    /**
     * Parsing into a used object overlays it. Fields absent from data keep what they held, but
     * history is always replaced.
     */
    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        Vector historyVec = new Vector();
        while (tag != 0) {
            // For example, tag 136 is field 17 with wire type 0, and sets premium.
            switch (tag >>> 3) {
                case 1: {
                    this.id = new Integer(reader.readInt32());
                    break;
                }
                case 2: {
                    this.rank = new Integer(reader.readInt32());
                    break;
                }
                case 3: {
                    this.wins = new Long(reader.readInt64());
                    break;
                }
                case 4: {
                    this.losses = new Long(reader.readInt64());
                    break;
                }
                case 5: {
                    // Each field 5 entry is parsed as a complete Score and appended in arrival
                    // order.
                    byte[] bytes = reader.readByteArray();
                    Score score = new Score();
                    score.mergeFrom(bytes);
                    historyVec.addElement(score);
                    break;
                }
                case 6: {
                    this.active = new Boolean(reader.readBool());
                    break;
                }
                case 7: {
                    this.banned = new Boolean(reader.readBool());
                    break;
                }
                case 8: {
                    this.level = new Integer(reader.readInt32());
                    break;
                }
                case 9: {
                    this.experience = new Integer(reader.readInt32());
                    break;
                }
                case 10: {
                    this.online = new Boolean(reader.readBool());
                    break;
                }
                case 11: {
                    this.coins = new Integer(reader.readInt32());
                    break;
                }
                case 12: {
                    this.lastSeen = new Long(reader.readInt64());
                    break;
                }
                case 13: {
                    this.region = new Boolean(reader.readBool());
                    break;
                }
                case 14: {
                    this.muted = new Boolean(reader.readBool());
                    break;
                }
                case 15: {
                    this.joinedAt = new Long(reader.readInt64());
                    break;
                }
                case 16: {
                    this.verified = new Boolean(reader.readBool());
                    break;
                }
                case 17: {
                    this.premium = new Boolean(reader.readBool());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        // history becomes an empty array, never null, when no field 5 arrives.
        this.history = new Score[historyVec.size()];
        for (int i = 0; i < historyVec.size(); ++i) {
            this.history[i] = (Score)historyVec.elementAt(i);
        }
    }
}
