/*
 * Fixed pixel positions and sizes for drawing a table with nine seats. The coordinate arrays are
 * parallel and indexed by seat: the same index in the seat, card, chip, panel and bottom arrays
 * refers to the same seat, and each of those arrays has nine entries. The other fields are single
 * sizes, colors, timings and indexes used around the seats.
 */
package app.ui;

public final class TableLayout {
    public static final int accentGreen = 5499137;
    public static final int yellowColor = 16711168;
    public static final int blackColor = 0x000000;
    public static final int colorWhite = 0xffffff;
    public static final int redColor = 0xfe0000;
    public static final int colorGray = 7829367;
    public static final boolean animated = true;
    public static final int noColor = -1;
    public static final int gapSmall = 3;
    public static final int fontSize = 5;
    public static final int statusHeight = 27;
    public static final int baseIndex = -1;
    public static final int borderWidth = 1;
    public static final int avatarLetters = 5;
    public static final int cardWidth = 108;
    public static final int cardLabelSize = 12;
    public static final int lineWidth = 1;
    public static final int borderWidthWide = 4;
    /**
     * Declared as a long, so it can be passed straight to millisecond time arithmetic without
     * widening.
     */
    public static final long animationDurationMs = 3000L;
    public static final int columnSpacing = 3;
    public static final int fontHeight = 25;
    /**
     * Seat i sits at (seatXOffsets[i], seatYOffsets[i]); seat 0 is at (181, 682). When adding or
     * removing a seat, every per-seat array must change together to stay aligned.
     */
    public static final int[] seatXOffsets = {181, 32, 11, 11, 75, 415, 480, 480, 460};
    public static final int[] seatYOffsets = {682, 642, 440, 242, 42, 42, 242, 440, 642};
    public static final int avatarSize = 26;
    public static final int badgeSize = 9;
    public static final int digitTotal = 26;
    /**
     * Card positions use the same seat indexing; seat 0's cards are at (292, 668).
     */
    public static final int[] cardXOffsets = {292, 135, 135, 135, 203, 380, 447, 447, 447};
    public static final int[] cardYOffsets = {668, 614, 469, 248, 155, 155, 248, 469, 614};
    public static final int cardSpacing = 275;
    public static final int arcMid = 300;
    public static final int arcEnd = 333;
    public static final int[] chipXOffsets = {354, 182, 162, 162, 227, 373, 436, 436, 416};
    public static final int[] chipYOffsets = {684, 585, 490, 325, 222, 222, 325, 490, 585};
    public static final int cardGap = 0;
    public static final int iconSize = 17;
    public static final int chipStep = -4;
    public static final int chipLimit = 2;
    public static final int arrowSize = 14;
    public static final int buttonHeight = 96;
    public static final int dialogHeight = 514;
    public static final int footerHeight = 28;
    public static final int borderSize = 28;
    public static final int outerPaddingX = 4;
    public static final int outerPaddingY = 4;
    public static final int innerPaddingLeft = 3;
    public static final int innerPaddingTop = 3;
    public static final int innerPaddingRight = 3;
    public static final int innerPaddingBottom = 3;
    /**
     * Has three entries rather than nine, so it is not indexed by seat.
     */
    public static final int[] chipOffsets = {127, 31, 31};
    /**
     * These hold the same numbers as seatXOffsets and seatYOffsets but are separate arrays, so an
     * edit to one pair does not change the other.
     */
    public static final int[] seatXAlt = {181, 32, 11, 11, 75, 415, 480, 480, 460};
    public static final int[] seatYAlt = {682, 642, 440, 242, 42, 42, 242, 440, 642};
    /**
     * Seat 0's panel is 238 by 177, while the other eight seats use width 216 with heights that
     * mirror around the table.
     */
    public static final int[] panelWidths = {238, 216, 216, 216, 216, 216, 216, 216, 216};
    public static final int[] panelHeights = {177, 165, 167, 144, 213, 213, 144, 167, 165};
    /**
     * Seat 0 here is at (328, 709), which shares its y with dealerY below.
     */
    public static final int[] bottomSeatsX = {328, 155, 135, 135, 199, 346, 410, 410, 390};
    public static final int[] bottomSeatsY = {709, 610, 514, 284, 183, 183, 284, 514, 610};
    public static final int dealerX = 293;
    public static final int dealerY = 709;
    public static final int avatarLimit = 10;
    public static final int dialogWidth = 372;
    public static final int backgroundRgb = 11913675;
    public static final int dealerIndex = 0;
    public static final int blindIndex = 0;
    public static final int alphaMax = 255;
    public static final int fadeMs = 99;
    public static final int timerSize = 90;
    public static final int headerHeight = 55;

    public TableLayout() {
    }
}
