/*
 * Decodes a table's hand state in one pass. Scalar fields are boxed into their public fields, and
 * the last occurrence wins. Nested messages go to the mergeFrom of Score, Ranking or MatchList,
 * and the five repeated fields are gathered in vectors and copied into arrays once the loop ends.
 * Calling mergeFrom on a used object overlays it: scalar fields absent from data keep their
 * values, every repeated array is rebuilt, and status is replaced whenever field 22 arrives.
 */
package app.ui;

import java.util.Vector;

/**
 * A table's hand state (Metadata.hole). Which name each field number carries is [design]: 1 version,
 * 2 gameState, 3 bb, 4 sb, 5 bbet, 6 sbet, 7 dealer, 8 currentMove, 9 winnerSeat, 10* boardCards,
 * 11* pots, 12 previousRaise, 13 callAmount, 14* pendingPlaces, 16* rakes, 18 elapsed,
 * 19 lastAggressor, 20 moveCount, 25 useRake, 26 limit. Field 15 has no case and is skipped like
 * any unknown number. Field 22 nests a MatchList under the name status.
 */
public final class ScheduleResponse {
    public Integer version;
    public Integer gameState;
    public Long bb;
    public Long sb;
    public Long bbet;
    public Long sbet;
    public Integer dealer;
    public Integer currentMove;
    public Integer winnerSeat;
    /**
     * boardCards, pots, pendingPlaces, rakes and penalties are all reassigned at the end of
     * mergeFrom. They are never null afterwards and never keep entries from an earlier parse.
     */
    public Score[] boardCards;
    public Ranking[] pots;
    public Long previousRaise;
    public Long callAmount;
    public int[] pendingPlaces;
    public long[] rakes;
    /**
     * Filled from field 17 in arrival order, and an empty array after any parse in which field 17
     * is absent.
     */
    public Score[] penalties;
    public Long elapsed;
    public Integer lastAggressor;
    public Integer moveCount;
    /**
     * flags, prize and fee are fields 21, 23 and 24, read as plain 32-bit integers, and this code
     * gives their bits or units no meaning.
     */
    public Integer flags;
    /**
     * status is field 22. A fresh MatchList is built on every occurrence, so a repeated field 22
     * replaces the earlier list rather than merging into it.
     */
    public MatchList status;
    public Integer prize;
    public Integer fee;
    public Boolean useRake;
    public Integer limit;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        // One vector per repeated field: 10 boardCards, 11 pots, 14 pendingPlaces, 16 rakes and 17
        // penalties.
        Vector boardCardsVec = new Vector();
        Vector potsVec = new Vector();
        Vector pendingPlacesVec = new Vector();
        Vector rakesVec = new Vector();
        Vector penaltiesVec = new Vector();
        while (tag != 0) {
            // For example, tag 112 is field 14 with wire type 0, and adds one pending place.
            switch (tag >>> 3) {
                case 1: {
                    this.version = new Integer(reader.readInt32());
                    break;
                }
                case 2: {
                    this.gameState = new Integer(reader.readInt32());
                    break;
                }
                case 3: {
                    this.bb = new Long(reader.readInt64());
                    break;
                }
                case 4: {
                    this.sb = new Long(reader.readInt64());
                    break;
                }
                case 5: {
                    this.bbet = new Long(reader.readInt64());
                    break;
                }
                case 6: {
                    this.sbet = new Long(reader.readInt64());
                    break;
                }
                case 7: {
                    this.dealer = new Integer(reader.readInt32());
                    break;
                }
                case 8: {
                    this.currentMove = new Integer(reader.readInt32());
                    break;
                }
                case 9: {
                    this.winnerSeat = new Integer(reader.readInt32());
                    break;
                }
                case 10: {
                    byte[] bytes = reader.readByteArray();
                    // Board cards and penalties share the Score type but arrive under fields 10 and 17,
                    // and never mix.
                    Score score = new Score();
                    score.mergeFrom(bytes);
                    boardCardsVec.addElement(score);
                    break;
                }
                case 11: {
                    // Each field 11 is a complete Ranking decoded by its own reader, so its
                    // repeated lists belong to that entry only. For example, tag 90 (field 11,
                    // wire type 2) adds one pot.
                    byte[] bytes = reader.readByteArray();
                    Ranking ranking = new Ranking();
                    ranking.mergeFrom(bytes);
                    potsVec.addElement(ranking);
                    break;
                }
                case 12: {
                    this.previousRaise = new Long(reader.readInt64());
                    break;
                }
                case 13: {
                    this.callAmount = new Long(reader.readInt64());
                    break;
                }
                case 14: {
                    // Pending places and rakes are read one value per tag and boxed for the Vector.
                    pendingPlacesVec.addElement(new Integer(reader.readInt32()));
                    break;
                }
                case 16: {
                    rakesVec.addElement(new Long(reader.readInt64()));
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
                    this.elapsed = new Long(reader.readInt64());
                    break;
                }
                case 19: {
                    this.lastAggressor = new Integer(reader.readInt32());
                    break;
                }
                case 20: {
                    this.moveCount = new Integer(reader.readInt32());
                    break;
                }
                case 21: {
                    this.flags = new Integer(reader.readInt32());
                    break;
                }
                case 22: {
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
                    this.useRake = new Boolean(reader.readBool());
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
        // The five copy loops run only after the tag loop ends normally, and their order is
        // irrelevant because each reads only its own vector. A ProtocolException thrown inside the
        // loop skips them, so the old arrays stay in place while scalars read so far are already
        // overwritten.
        this.pendingPlaces = new int[pendingPlacesVec.size()];
        for (int i = 0; i < pendingPlacesVec.size(); ++i) {
            this.pendingPlaces[i] = ((Integer)pendingPlacesVec.elementAt(i)).intValue();
        }
        this.penalties = new Score[penaltiesVec.size()];
        for (int i = 0; i < penaltiesVec.size(); ++i) {
            this.penalties[i] = (Score)penaltiesVec.elementAt(i);
        }
        this.pots = new Ranking[potsVec.size()];
        for (int i = 0; i < potsVec.size(); ++i) {
            this.pots[i] = (Ranking)potsVec.elementAt(i);
        }
        this.boardCards = new Score[boardCardsVec.size()];
        for (int i = 0; i < boardCardsVec.size(); ++i) {
            this.boardCards[i] = (Score)boardCardsVec.elementAt(i);
        }
        this.rakes = new long[rakesVec.size()];
        for (int i = 0; i < rakesVec.size(); ++i) {
            this.rakes[i] = ((Long)rakesVec.elementAt(i)).longValue();
        }
    }
}
