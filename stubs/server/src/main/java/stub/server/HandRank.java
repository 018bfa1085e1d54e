// The stand-in game server (stubs/server): not part of the client program.
// Texas Hold'em hand ranking: the best five of seven cards as one comparable number.
package stub.server;

final class HandRank {
    private HandRank() {}

    /** The five of seven cards that score best over all 21 choices; card = suit * 13 + (value - 2). */
    static int[] bestFive(int[] seven) {
        int[] best = null;
        long bestScore = -1;
        int[] five = new int[5];
        for (int a = 0; a < 7; a++)
            for (int b = a + 1; b < 7; b++) {
                int k = 0;
                for (int i = 0; i < 7; i++) if (i != a && i != b) five[k++] = seven[i];
                long score = rank5(five);
                if (score > bestScore) { bestScore = score; best = five.clone(); }
            }
        return best;
    }

    /**
     * Category (8 straight flush, 7 quads, 6 full house, 5 flush, 4 straight, 3 trips,
     * 2 two pair, 1 pair, 0 high card) followed by the deciding values, 4 bits each.
     */
    static long rank5(int[] c) {
        int[] count = new int[15];
        boolean flush = true;
        for (int i = 0; i < 5; i++) {
            count[c[i] % 13 + 2]++;
            if (c[i] / 13 != c[0] / 13) flush = false;
        }
        int straightHigh = 0;
        for (int hi = 14; hi >= 5; hi--) {
            boolean run = true;
            for (int v = hi; v > hi - 5 && run; v--) run = count[v == 1 ? 14 : v] == 1;
            if (run) { straightHigh = hi; break; }
        }
        if (straightHigh == 0 && count[14] == 1 && count[2] == 1 && count[3] == 1 && count[4] == 1 && count[5] == 1)
            straightHigh = 5;
        // values ordered by (count, value), highest first
        long kickers = 0;
        int[] pattern = new int[5];
        int n = 0;
        for (int cnt = 4; cnt >= 1; cnt--)
            for (int v = 14; v >= 2; v--)
                if (count[v] == cnt) {
                    pattern[n++] = cnt;
                    for (int r = 0; r < cnt; r++) kickers = (kickers << 4) | v;
                }
        int cat;
        if (straightHigh > 0 && flush) cat = 8;
        else if (pattern[0] == 4) cat = 7;
        else if (pattern[0] == 3 && pattern[1] == 2) cat = 6;
        else if (flush) cat = 5;
        else if (straightHigh > 0) cat = 4;
        else if (pattern[0] == 3) cat = 3;
        else if (pattern[0] == 2 && pattern[1] == 2) cat = 2;
        else if (pattern[0] == 2) cat = 1;
        else cat = 0;
        if (cat == 8 || cat == 4) kickers = straightHigh;
        return ((long) cat << 20) | kickers;
    }
}
