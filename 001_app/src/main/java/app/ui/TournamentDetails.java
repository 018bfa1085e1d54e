/*
 * Decodes a tournament description in one pass over its tags. Strings, boxed numbers and flags go
 * straight into the public fields, and nested TeamRoster and ProfileInfo messages are decoded by
 * their own mergeFrom. The two repeated fields, rounds (field 8) and entrants (field 17), are
 * collected in vectors and copied into arrays after the loop. Reusing an object overlays it:
 * scalar fields absent from data keep their values, roster and sitDownData are replaced when their
 * fields arrive, and rounds and entrants are always rebuilt.
 */
package app.ui;

import java.util.Vector;

/**
 * Field numbers run 1 to 9 and 11 to 28; 23 to 28 describe tables [design]: 23 owner nick, 24 buyInWheel
 * bool, 25 autoSitDown bool, 26 autoSitDownAmount i64, 27 ownerId i64, 28 sitDownData (the seat kept
 * for the user, ProfileInfo). Field 10 has no case and is skipped like any unknown number.
 */
public final class TournamentDetails {
    public Long id;
    public String title;
    public String description;
    /**
     * Field 4. A new TeamRoster is built for each occurrence, so a repeated field 4 replaces the
     * earlier roster.
     */
    public TeamRoster roster;
    public Integer maxPlayers;
    public Integer minPlayers;
    public Boolean open;
    /**
     * Each field 8 adds one ProfileInfo in arrival order, and the array is empty, not null, after
     * a parse with no field 8.
     */
    public ProfileInfo[] rounds;
    public Boolean featured;
    public Integer fee;
    public Integer prize;
    public Integer roundCount;
    public String location;
    public Boolean ranked;
    public Long createdAt;
    /**
     * Filled from field 17 FieldValue entries in arrival order, and empty, not null, when none
     * arrive.
     */
    public FieldValue[] entrants;
    public Long startTime;
    public Integer tier;
    public Integer stage;
    public Boolean live;
    public Long endTime;
    public String owner;
    public Boolean buyInWheel;
    public Boolean autoSitDown;
    public Long autoSitDownAmount;
    public Long ownerId;
    public ProfileInfo sitDownData;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        Vector roundsVec = new Vector();
        Vector entrantsVec = new Vector();
        while (tag != 0) {
            // For example, tag 226 is field 28 with wire type 2, a length-delimited ProfileInfo
            // stored in sitDownData, and tag 8 is field 1, the id.
            switch (tag >>> 3) {
                case 1: {
                    this.id = new Long(input.readInt64());
                    break;
                }
                case 2: {
                    this.title = input.readString();
                    break;
                }
                case 3: {
                    this.description = input.readString();
                    break;
                }
                case 4: {
                    // roster is assigned before its bytes are read, so a decode failure leaves a
                    // new, partly filled TeamRoster in place.
                    this.roster = new TeamRoster();
                    byte[] bytes = input.readByteArray();
                    this.roster.mergeFrom(bytes);
                    break;
                }
                case 5: {
                    this.maxPlayers = new Integer(input.readInt32());
                    break;
                }
                case 6: {
                    this.minPlayers = new Integer(input.readInt32());
                    break;
                }
                case 7: {
                    this.open = new Boolean(input.readBool());
                    break;
                }
                case 8: {
                    byte[] bytes = input.readByteArray();
                    ProfileInfo info = new ProfileInfo();
                    info.mergeFrom(bytes);
                    roundsVec.addElement(info);
                    break;
                }
                case 9: {
                    this.featured = new Boolean(input.readBool());
                    break;
                }
                case 11: {
                    this.fee = new Integer(input.readInt32());
                    break;
                }
                case 12: {
                    this.prize = new Integer(input.readInt32());
                    break;
                }
                case 13: {
                    this.roundCount = new Integer(input.readInt32());
                    break;
                }
                case 14: {
                    this.location = input.readString();
                    break;
                }
                case 15: {
                    this.ranked = new Boolean(input.readBool());
                    break;
                }
                case 16: {
                    this.createdAt = new Long(input.readInt64());
                    break;
                }
                case 17: {
                    byte[] bytes = input.readByteArray();
                    FieldValue fv = new FieldValue();
                    fv.mergeFrom(bytes);
                    entrantsVec.addElement(fv);
                    break;
                }
                case 18: {
                    this.startTime = new Long(input.readInt64());
                    break;
                }
                case 19: {
                    this.tier = new Integer(input.readInt32());
                    break;
                }
                case 20: {
                    this.stage = new Integer(input.readInt32());
                    break;
                }
                case 21: {
                    this.live = new Boolean(input.readBool());
                    break;
                }
                case 22: {
                    this.endTime = new Long(input.readInt64());
                    break;
                }
                case 23: {
                    this.owner = input.readString();
                    break;
                }
                case 24: {
                    this.buyInWheel = new Boolean(input.readBool());
                    break;
                }
                case 25: {
                    this.autoSitDown = new Boolean(input.readBool());
                    break;
                }
                case 26: {
                    this.autoSitDownAmount = new Long(input.readInt64());
                    break;
                }
                case 27: {
                    this.ownerId = new Long(input.readInt64());
                    break;
                }
                case 28: {
                    this.sitDownData = new ProfileInfo();
                    // sitDownData already holds the new ProfileInfo when its bytes are read and
                    // decoded, so a failure here leaves it empty or partly filled.
                    this.sitDownData.mergeFrom(input.readByteArray());
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        // These copies run only when the loop ends normally. A ProtocolException during the loop
        // leaves the earlier rounds and entrants arrays untouched, while scalars already read are
        // overwritten.
        this.rounds = new ProfileInfo[roundsVec.size()];
        for (int i = 0; i < roundsVec.size(); ++i) {
            this.rounds[i] = (ProfileInfo)roundsVec.elementAt(i);
        }
        this.entrants = new FieldValue[entrantsVec.size()];
        for (int i = 0; i < entrantsVec.size(); ++i) {
            this.entrants[i] = (FieldValue)entrantsVec.elementAt(i);
        }
    }
}
