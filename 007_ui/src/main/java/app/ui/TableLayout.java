/*
 * Holds the fixed coordinates and sizes for laying out the game table. Seat, card and chip
 * positions sit in nine-element arrays indexed by seat, alongside single spacing, border and color
 * values. Nothing here is computed. Several names repeat ones in AppConfig and GameConfig with
 * different values: fontSize is 4 here and 11 there, and avatarSize is 23 here and 76 there, so
 * references must name the class.
 */
package app.ui;

public final class TableLayout {

    public final static int accentBlue = 0x53e901;
    public final static int greenColor = 0xfefe00;
    public final static int blackColor = 0x000000;
    public final static int colorWhite = 0xffffff;
    public final static int redColor   = 0xFE0000;
    public final static int colorGray  = 0x777777;

    public final static boolean animated = true;
    public final static int noColor = 0, gapSmall = 3, colCount = 5;
    public final static int buttonHeight2 = 23;
    public final static int baseIndex = 0;
    public final static int oneValue = 1;
    public final static int fontSize = 4;
    public final static int cardWidth = 91;
    public final static int cardLabelSize = 11;
    public final static int borderWidth = -2;
    public final static int borderWidthWide = 0;
    public final static long animationDurationMs = 3000;
    public final static int columnSpacing = 3;
    public final static int fontHeight = 20;
    // x-positions of the seats: 0 -- the bottom one, enumeration is clockwise from 0
    public final static int[] seatXOffsets = { 148, 11, 3, 3, 54, 336, 387, 387, 379 };
    /**
     * Mirrors across the table: seat i and seat 9 − i share a y value for i from 1 to 8 (508, 352,
     * 185, 29 for seats 1 to 4). The paired x values in seatXOffsets sum to 390, as 11 + 379 does.
     * Edit both sides of a pair together.
     */
    public final static int[] seatYOffsets = { 543, 508, 352, 185, 29, 29, 185, 352, 508 };
    public final static int avatarSize = 23;
    public final static int badgeSize = 6;
    public final static int digitTotal = 23;
    /**
     * The same mirroring holds here: paired x values sum to 463, and paired y values are equal.
     */
    public final static int[] bottomSeatsX = { 218, 109, 73, 101, 152, 311, 362, 390, 354 };
    public final static int[] bottomSeatsY = { 520, 532, 329, 188, 119, 119, 188, 329, 532 };
    public final static int cardSpacing = 213;
    public final static int arcMid = 231;
    public final static int arcEnd = 255;
    public final static int[] cardXOffsets = { 291, 131, 131, 131, 172, 309, 351, 351, 351 };
    /**
     * Paired seats again share y values, and cardXOffsets[0] equals bottomCardX (291).
     */
    public final static int[] cardYOffsets = { 549, 478, 402, 267, 168, 168, 267, 402, 478 };
    public final static int cardGap = 2;
    public final static int iconSize = 12;
    public final static int chipStep = 3;
    public final static int chipLimit = -2;
    public final static int arrowSize = 15;
    public final static int buttonHeight = 76;
    public final static int alphaHigh = 386;
    public final static int borderSize = 28;
    public final static int footerHeight = 28;
    public final static int borderA = 4;
    public final static int borderB = 4;
    public final static int borderC = 3;

    public final static int arcSteps = 3;

    public final static int borderE = 3;
    public final static int borderF = 3;
    public final static int[] chipOffsets = { 91, 26, 26 };
    /**
     * Its first five entries match seatXOffsets.
     */
    public final static int[] mediumWidths = { 148, 11, 3, 3, 54, 254, 295, 295, 295 };
    public final static int[] dimPattern = { 520, 479, 329, 185, 29, 29, 185, 329, 479 };
    public final static int[] dimPatternB = { 197, 174, 182, 182, 172, 172, 182, 182, 174 };
    public final static int[] chipXOffsets = { 143, 149, 143, 120, 153, 153, 120, 143, 149 };
    public final static int[] chipYOffsets = { 270, 110, 110, 110, 151, 287, 330, 330, 330 };
    /**
     * Paired seats share values here too, and entry 0 is the same 566 as headerHeight.
     */
    public final static int[] chipTopOffsets = { 566, 494, 418, 237, 138, 138, 237, 418, 494 };
    public final static int footerHeight2 = 240;

    public final static int headerHeight = 566;
    public final static int rowGap = 6;
    public final static int bottomCardX = 291;
    public final static int tableTextColor = 0xb5c9cb;
    public final static int seatXAlt = 0;
    public final static int seatYAlt = 0;
    public final static int panelX = 199;
    public final static int panelY = 61;
    public final static int panelWidth = 82;
    public final static int panelHeight = 50;

}
