package app.ui;

import java.util.Vector;

/**
 * One seat's state in a hand (SessionState.payload). Which name each field number carries is
 * [design]; the numbers are in mergeFrom. All field numbers from 1 to 17 are handled. Only cards
 * (field 5) is repeated, and every other field keeps the last value read.
 */
public final class PlayerStats {
    public Integer placeNum;
    public Integer state;
    public Long cash;
    public Long bet;
    public Score[] cards;
    public Boolean cardsOpened;
    public Boolean cardsFolded;
    public Integer button;
    public Integer autoMove;
    public Boolean autoBlind;
    public Integer version;
    public Long autoMoveCost;
    public Boolean autoMuck;
    public Boolean askBB;
    public Long beginPartyCash;
    public Boolean canPostMissedBlinds;
    public Boolean timeOuted;

    /**
     * Parsing into a used object overlays it. Fields absent from data keep what they held, but
     * cards is always replaced.
     */
    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        Vector cardsVec = new Vector();
        while (tag != 0) {
            // For example, tag 136 is field 17 with wire type 0, and sets timeOuted.
            switch (tag >>> 3) {
                case 1: {
                    this.placeNum = new Integer(reader.readInt32());
                    break;
                }
                case 2: {
                    this.state = new Integer(reader.readInt32());
                    break;
                }
                case 3: {
                    this.cash = new Long(reader.readInt64());
                    break;
                }
                case 4: {
                    this.bet = new Long(reader.readInt64());
                    break;
                }
                case 5: {
                    // Each field 5 entry is parsed as a complete Score and appended in arrival
                    // order.
                    byte[] bytes = reader.readByteArray();
                    Score score = new Score();
                    score.mergeFrom(bytes);
                    cardsVec.addElement(score);
                    break;
                }
                case 6: {
                    this.cardsOpened = new Boolean(reader.readBool());
                    break;
                }
                case 7: {
                    this.cardsFolded = new Boolean(reader.readBool());
                    break;
                }
                case 8: {
                    this.button = new Integer(reader.readInt32());
                    break;
                }
                case 9: {
                    this.autoMove = new Integer(reader.readInt32());
                    break;
                }
                case 10: {
                    this.autoBlind = new Boolean(reader.readBool());
                    break;
                }
                case 11: {
                    this.version = new Integer(reader.readInt32());
                    break;
                }
                case 12: {
                    this.autoMoveCost = new Long(reader.readInt64());
                    break;
                }
                case 13: {
                    this.autoMuck = new Boolean(reader.readBool());
                    break;
                }
                case 14: {
                    this.askBB = new Boolean(reader.readBool());
                    break;
                }
                case 15: {
                    this.beginPartyCash = new Long(reader.readInt64());
                    break;
                }
                case 16: {
                    this.canPostMissedBlinds = new Boolean(reader.readBool());
                    break;
                }
                case 17: {
                    this.timeOuted = new Boolean(reader.readBool());
                    break;
                }
                default: {
                    reader.skipField(tag);
                }
            }
            tag = reader.readTag();
        }
        // cards becomes an empty array, never null, when no field 5 arrives.
        this.cards = new Score[cardsVec.size()];
        for (int i = 0; i < cardsVec.size(); ++i) {
            this.cards[i] = (Score)cardsVec.elementAt(i);
        }
    }
}
