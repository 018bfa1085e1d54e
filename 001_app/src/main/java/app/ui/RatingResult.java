/*
 * Decodes a per-game rating, taking gameId from field 1 and rating from field 2 and skipping other
 * fields; RatingSender builds it from the last field 2 of a kind 9 reply.
 */
package app.ui;

/**
 * A player's rating in one game. Wire layout: {1 i32 gameId, 2 double rating}.
 */
public final class RatingResult {
    public int gameId;
    /**
     * null when field 2 is absent, while gameId stays 0.
     */
    public Double rating;

    public final void parseFrom(byte[] data) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.gameId = reader.readInt32();
                    break;
                case 2:
                    this.rating = new Double(reader.readDouble());
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
