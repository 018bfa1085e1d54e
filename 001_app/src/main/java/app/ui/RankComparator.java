/*
 * Orders tournament entries by a fixed game-type rank. Ties are broken by buyIn, but only when the
 * first entry's sortMode is 2, then by feeCash, then by blind level count with its arguments
 * swapped to reverse that key.
 */
package app.ui;

public final class RankComparator implements ObjectComparator {
    /**
     * Game types 3, 4, 5, 2, 6 and 7 rank 1 to 6. Types 0 and 1 both get Integer.MAX_VALUE, so
     * they tie with each other. A gameType outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    private int[] rankOrder;
    public RankComparator() {
        this.rankOrder = new int[8];
        for (int i0 = 0; i0 < rankOrder.length; i0++) rankOrder[i0] = Integer.MAX_VALUE;
        rankOrder[3] = 1;
        rankOrder[4] = 2;
        rankOrder[5] = 3;
        rankOrder[2] = 4;
        rankOrder[6] = 5;
        rankOrder[7] = 6;
    }
    @Override
    public final int compare(Object o0, Object o1) {
        TournamentEntry a = (TournamentEntry) o0;
        TournamentEntry b = (TournamentEntry) o1;
        Item2 info = a.tournament.info;
        Item2 info2 = b.tournament.info;
        int type = info.gameType;
        int type2 = info2.gameType;
        int i = ClipUtil.compareInts(rankOrder[type], rankOrder[type2]);
        if (i == 0) {
            if (info.sortMode == 2) i = ClipUtil.compareLongs(a.buyIn, b.buyIn);
        }
        if (i == 0) i = ClipUtil.compareInts(a.feeCash, b.feeCash);
        if (i == 0) {
            // A missing blind level array counts as Integer.MAX_VALUE levels.
            int blindsCount = (info.blindLevels != null) ? info.blindLevels.length : Integer.MAX_VALUE;
            int blindsCount2 = (info2.blindLevels != null) ? info2.blindLevels.length : Integer.MAX_VALUE;
            i = ClipUtil.compareInts(blindsCount2, blindsCount);
        }
        return i;
    }
}
