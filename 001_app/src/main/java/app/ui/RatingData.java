package app.ui;

/**
 * A player's statistics in one game. Wire layout: {1 i32 gameId, 2 i32 completedGames,
 * 3 i32 winGames, 4 i32 looseGames, 5 i32 drawGames, 6 i32 handsPlayed, 7 i32 handsWon,
 * 8 i32 flopsSeen, 9 i32 turnsSeen, 10 i32 riversSeen, 11 i32 sngPlayed, 12 i32 sngWon,
 * 13 i32 mttPlayed, 14 i32 mttWon, 15 str bestHand}; absent counters stay null.
 */
public final class RatingData {
    public int gameId;
    public Integer completedGames;
    public Integer winGames;
    public Integer looseGames;
    public Integer drawGames;
    public Integer handsPlayed;
    public Integer handsWon;
    public Integer flopsSeen;
    public Integer turnsSeen;
    public Integer riversSeen;
    public Integer sngPlayed;
    public Integer sngWon;
    public Integer mttPlayed;
    public Integer mttWon;
    public String bestHand;

    public final void parseFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                this.gameId = reader.readInt32();
            } else if (field == 15) {
                this.bestHand = reader.readString();
            } else if (field >= 2 && field <= 14) {
                Integer value = new Integer(reader.readInt32());
                switch (field) {
                    case 2: this.completedGames = value; break;
                    case 3: this.winGames = value; break;
                    case 4: this.looseGames = value; break;
                    case 5: this.drawGames = value; break;
                    case 6: this.handsPlayed = value; break;
                    case 7: this.handsWon = value; break;
                    case 8: this.flopsSeen = value; break;
                    case 9: this.turnsSeen = value; break;
                    case 10: this.riversSeen = value; break;
                    case 11: this.sngPlayed = value; break;
                    case 12: this.sngWon = value; break;
                    case 13: this.mttPlayed = value; break;
                    default: this.mttWon = value; break;
                }
            } else {
                reader.skipField(tag);
            }
        }
    }
}
