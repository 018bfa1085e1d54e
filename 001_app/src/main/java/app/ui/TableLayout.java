/*
 * Fixed layout constants for the poker table screen: pixel sizes, colours, timings and position
 * tables. Most arrays have nine entries, one per table position. Entry 0 stands apart, and entries
 * 1 to 8 mirror each other: for example, seatXOffsets pairs 16 with 420, 3 with 433 and 59 with
 * 377, each summing to 436. In most of the y tables, entries 5 to 8 repeat entries 1 to 4 in
 * reverse order.
 */
package app.ui;

public final class TableLayout {

	public static final int gapSmall = 3;
	public static final int colCount = 4;
	public static final int buttonHeight2 = 23;
	public static final int baseIndex = -2;
	public static final int oneValue = 1;
	public static final int accentBlue = 0x53E901;
	public static final int fontSize = 4;
	public static final int cardWidth = 99;
	public static final int cardLabelSize = 12;
	public static final int borderWidth = 1;
	public static final int borderWidthWide = 2;
	public static final long animationDurationMs = 3000L;
	public static final int columnSpacing = 3;
	public static final int fontHeight = 23;
	public static final int avatarSize = 22;
	public static final int badgeSize = 9;
	public static final int digitTotal = 25;
	public static final int cardSpacing = 224;
	public static final int arcMid = 247;
	public static final int arcEnd = 283;
	public static final int cardGap = 2;
	public static final int iconSize = 14;
	public static final int chipStep = 2;
	public static final int chipLimit = -2;
	public static final int arrowSize = 13;
	public static final int buttonHeight = 86;
	public static final int alphaHigh = 481;
	public static final int borderSize = 28;
	public static final int footerHeight = 28;
	public static final int borderA = 4;
	public static final int borderB = 4;
	public static final int borderC = 3;
	public static final int arcSteps = 3;
	public static final int borderE = 3;
	public static final int borderF = 3;
	public static final int arcLength = 272;
	public static final int arcLength2 = 635;
	public static final int avatarLimit = 10;
	public static final int dialogWidth = 334;
	/**
	 * 11913675 is 0xB5C9CB in the hex form the other colour constants use.
	 */
	public static final int backgroundRgb = 11913675;
	public static final int dealerIndex = 0;
	public static final int blindIndex = 0;
	public static final int hudHeight = 225;
	public static final int fadeMs = 60;
	public static final int footerHeight2 = 90;
	public static final int headerHeight = 55;

	public static final boolean animated = true;
	public static final int bottomSeatsX[];
	public static final int bottomSeatsY[];
	public static final int cardXOffsets[];
	public static final int cardYOffsets[];
	public static final int chipOffsets[];
	public static final int seatXOffsets[];
	public static final int seatYOffsets[];
	public static final int bounceYOffsets[];
	public static final int chipYOffsets[];
	public static final int chipXOffsets[];
	public static final int seatXAlt[];
	public static final int mediumWidths[];
	public static final int dimPattern[];
	public static final int yellowColor = 0xfefe00;
	public static final int blackColor = 0;
	public static final int colorWhite = 0xffffff;
	public static final int redColor = 0xfe0000;
	public static final int colorGray = 0x777777;
	public static final int borderD = 2;
	/** Speech arrows sit this far in from the frame edges. */
	public static final int speechMargin = 2;
	public static final int speechTextRight = 2;
	/** Seat slot offsets for CardSlot.initSlots; no layout copy gives them. */
	public static final int gap = 0;
	public static final int textOffset = 0;
	/**
	 * size and state both alias borderA (4), so changing borderA changes all three.
	 */
	public static final int size = borderA;
	public static final int state = borderA;
	/**
	 * widthBase follows fontHeight (23).
	 */
	public static final int widthBase = fontHeight;
	public static final int noColor = -2;

	static {
		seatXOffsets = (new int[] { 165, 16, 3, 3, 59, 377, 433, 433, 420 });
		seatYOffsets = (new int[] { 614, 540, 370, 203, 35, 35, 203, 370, 540 });
		bottomSeatsX = (new int[] { 262, 128, 87, 115, 171, 352, 408, 436, 395 });
		bottomSeatsY = (new int[] { 590, 603, 349, 203, 113, 113, 203, 349, 603 });
		cardXOffsets = (new int[] { 332, 161, 148, 148, 204, 338, 394, 394, 381 });
		cardYOffsets = (new int[] { 614, 527, 425, 294, 188, 188, 294, 425, 527 });
		// chipOffsets has only three entries, unlike the nine-entry position tables.
		chipOffsets = (new int[] { 116, 40, 40 });
		chipYOffsets = (new int[] { 635, 546, 446, 260, 155, 155, 260, 446, 546 });
		chipXOffsets = (new int[] { 307, 136, 123, 123, 179, 313, 369, 369, 356 });
		// seatXAlt holds the same numbers as seatXOffsets but is a separate array.
		seatXAlt = (new int[] { 165, 16, 3, 3, 59, 377, 433, 433, 420 });
		// Differs from seatYOffsets only at entry 0 (314 against 614) and entry 2 (386 against
		// 370).
		bounceYOffsets = (new int[] { 314, 540, 386, 203, 35, 35, 203, 370, 540 });
		// Entry 0 equals cardSpacing (224), and all other entries are 199.
		mediumWidths = (new int[] { 224, 199, 199, 199, 199, 199, 199, 199, 199 });
		dimPattern = (new int[] { 155, 143, 155, 132, 175, 175, 132, 155, 143 });
	}
}
