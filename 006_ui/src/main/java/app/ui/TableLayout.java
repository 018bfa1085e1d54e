/*
 * Groups layout constants for the table screen: scalar sizes, colors and delays, plus parallel
 * nine-element arrays that give per-seat coordinates for seats, cards, bets and chips. The arrays
 * are indexed by seat position 0 to 8, and each X array is read together with the Y array of the
 * same prefix.
 */
package app.ui;

/**
 * Stores constants for table layout (seat coordinate arrays use a 9-position seat arrangement)
 */
public final class TableLayout {
    public static final int accentGreen = 5499137;
    /**
     * Same field name as AppConfig.yellowColor but a different value, so qualify it by class when
     * both are in scope.
     */
    public static final int yellowColor = 16711168;
    public static final int blackColor = 0;
    public static final int colorWhite = 16777215;
    public static final int redColor = 16646144;
    public static final int colorGray = 7829367;
    public static final boolean animated = true;
    /**
     * Like noSeat below, this -1 sentinel lies outside the 0 to 8 seat range.
     */
    public static final int baseIndex = -1;
    public static final int gapSmall = 3;
    public static final int colCount = 5;
    public static final int buttonHeightSmall = 40;
    public static final int noSeat = -1;
    public static final int minPlayers = 1;
    public static final int arrowSize = 22;
    public static final int seatWidth = 170;
    public static final int fontSize = 22;
    public static final int borderWidth = 1;
    public static final int borderWidthWide = 4;
    public static final long animationDelayMs = 3000L;
    public static final int chipStep = 3;
    public static final int fontHeight = 30;
    /**
     * Seat i sits at (seatXOffsets[i], seatYOffsets[i]). Seat 0 is at 342,1215, and for i from 1
     * to 8, positions i and 9 - i share a Y value; for example, seats 1 and 8 are both at 1086.
     */
    public static final int seatXOffsets[]={342, 60, 32, 32, 165, 731, 862, 862, 835};
    public static final int seatYOffsets[]={1215, 1086, 764, 431, 113, 113, 431, 764, 1086};
    public static final int avatarSize = 44;
    public static final int badgeSize = 17;
    public static final int avatarFrameSize = 44;
    public static final int bottomSeatsX[]={536, 240, 225, 225, 358, 674, 816, 816, 802};
    public static final int bottomSeatsY[]={1192, 1050, 825, 596, 306, 306, 596, 825, 1050};
    public static final int cardSpacing = 510;
    public static final int arcMid = 548;
    public static final int arcEnd = 578;
    public static final int cardXOffsets[]={632, 338, 296, 296, 428, 648, 780, 780, 741};
    public static final int cardYOffsets[]={1222, 1034, 867, 478, 412, 412, 478, 867, 1034};
    public static final int cardGap = 4;
    public static final int iconSize = 28;
    public static final int columnSpacing = 3;
    public static final int chipOffset = -3;
    public static final int seatFontSize = 22;
    public static final int buttonHeight = 152;
    public static final int tableWidth = 850;
    public static final int footerHeight = 28;
    public static final int headerIconSize = 28;
    public static final int marginX = 4;
    public static final int marginY = 4;
    public static final int avatarLimit = 6;
    public static final int arcSteps = 6;
    public static final int cornerRadius = 3;
    public static final int gapMedium = 3;
    /**
     * Only three entries, so this array cannot be indexed by seat like the nine-element arrays.
     */
    public static final int chipOffsets[]={228, 74, 74};
    /**
     * Same values as seatXOffsets and seatYOffsets but separate arrays, so editing one set leaves
     * the other unchanged.
     */
    public static final int betXOffsets[]={342, 60, 32, 32, 165, 731, 862, 862, 835};
    public static final int betYOffsets[]={1215, 1086, 764, 431, 113, 113, 431, 764, 1086};
    /**
     * Elements of these final arrays remain writable, so a change made by any caller is seen by
     * every reader.
     */
    public static final int[] dimPattern = {238, 216, 216, 216, 216, 216, 216, 216, 216};
    public static final int[] dimPatternB = {177, 165, 167, 144, 213, 213, 144, 167, 165};
    public static final int chipXOffsets[]={591, 300, 257, 257, 388, 610, 741, 741, 700};
    public static final int chipYOffsets[]={1261, 1077, 906, 515, 347, 347, 515, 906, 1077};
    public static final int arcLength = 532;
    public static final int arcLengthMax = 1262;
    public static final int userLimit = 6;
    public static final int dialogWidth = 652;
    public static final int backgroundRgb = 11913675;
    public static final int blindIndex = 0;
    public static final int dealerIndex = 0;
    public static final int hudHeight = 471;
    public static final int hudWidth = 246;
    public static final int footerTop = 608;
    public static final int headerHeight = 62;
}
