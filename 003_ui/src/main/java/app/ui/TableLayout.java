/*
 * Fixed pixel positions and sizes for drawing a table with nine positions. They are given as
 * parallel arrays indexed by position, plus scalar dimensions and colors. Most arrays have nine
 * entries, so an index from 0 to 8 picks matching x and y values from pairs such as seatXOffsets
 * and seatYOffsets. The class holds only constants and has no methods.
 */
package app.ui;

public final class TableLayout {
    public static final int highlightGreen = 5499137;
    public static final int yellowColor = 16711168;
    public static final int blackColor = 0;
    public static final int whiteColor = 16777215;
    public static final int redColor = 16646144;
    public static final int grayColor = 7829367;

    public static final boolean animated = true;

    public static final int noIndex = -1;
    public static final int chipStep = 3;
    public static final int columnCount = 5;
    public static final int buttonHeight2 = 27;
    public static final int baseIndex = -1;
    public static final int borderWidth = 1;
    public static final int fontSize = 13;
    public static final int cardWidth = 125;
    public static final int cardLabelSize = 14;
    public static final int oneValue = 1;
    public static final int borderWidthWide = 4;

    public static final long animationDurationMs = 3000L;

    public static final int arcSteps = 3;
    public static final int fontHeight = 30;

    /**
     * Index i pairs seatXOffsets[i] with seatYOffsets[i]; index 0 is (230, 834). The layout is
     * mirrored: indices 4 and 5 share y 44, and 3 and 6 share y 276, so moving one side needs the
     * matching change on the other.
     */
    public static final int[] seatXOffsets = new int[]{230, 34, 14, 14, 91, 498, 575, 575, 554};
    public static final int[] seatYOffsets = new int[]{834, 746, 513, 276, 44, 44, 276, 513, 746};

    public static final int avatarSize = 31;
    public static final int badgeSize = 10;
    public static final int avatarSizeAlt = 31;

    /**
     * Paired the same way: index 0 is (376, 833), and indices 4 and 5 share y 172.
     */
    public static final int[] bottomSeatsX = new int[]{376, 156, 162, 162, 182, 458, 537, 550, 543};
    public static final int[] bottomSeatsY = new int[]{833, 711, 541, 286, 172, 172, 286, 541, 711};

    public static final int cardSpacing = 310;
    public static final int arcMid = 338;
    public static final int arcEnd = 378;
    /**
     * Paired by index: index 1 is (227, 703) and its mirror, index 8, is (493, 703).
     */
    public static final int[] cardXOffsets = new int[]{360, 227, 197, 197, 273, 447, 523, 523, 493};
    public static final int[] cardYOffsets = new int[]{753, 703, 575, 375, 257, 257, 375, 575, 703};

    public static final int cardGap = 2;
    public static final int iconSize = 22;
    public static final int gapSmall = 3;
    public static final int chipLimit = -3;
    public static final int labelHeight = 16;
    public static final int buttonHeight = 110;
    public static final int panelWidth = 614;
    public static final int chipWidth = 28;
    public static final int chipHeight = 28;
    public static final int borderA = 4;
    public static final int borderC = 4;
    public static final int borderE = 3;
    public static final int borderF = 3;
    public static final int columnSpacing = 3;
    public static final int rowSpacing = 3;

    /**
     * Only three entries, unlike the nine-entry arrays, so an index above 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] chipOffsets = new int[]{164, 50, 50};
    /**
     * Same numbers as seatXOffsets and seatYOffsets but separate arrays, so editing one does not
     * change the other. Being public arrays, their contents can be altered at runtime by any
     * caller.
     */
    public static final int[] mediumWidths = new int[]{230, 34, 14, 14, 91, 498, 575, 575, 554};
    public static final int[] dimPattern = new int[]{834, 746, 513, 276, 44, 44, 276, 513, 746};
    /**
     * Index 0 is wider (238) than all other positions (216).
     */
    public static final int[] seatWidths = new int[]{238, 216, 216, 216, 216, 216, 216, 216, 216};
    public static final int[] chipXOffsets = new int[]{177, 165, 167, 144, 213, 213, 144, 167, 165};
    public static final int[] chipYOffsets = new int[]{330, 197, 166, 166, 242, 416, 492, 492, 462};
    public static final int[] chipRowOffsets = new int[]{780, 730, 602, 325, 209, 209, 325, 602, 730};

    public static final int arcLength2 = 366;
    public static final int tableHeight = 866;
    public static final int innerPadding = 10;
    public static final int centerY = 421;
    public static final int tableRimColor = 11913675;
    public static final int seatXAlt = 0;
    public static final int hudHeight = 0;
    public static final int cardSpacing2 = 310;
    public static final int labelWidth = 120;
    public static final int headerHeight = 102;
    public static final int footerHeight = 62;
}
