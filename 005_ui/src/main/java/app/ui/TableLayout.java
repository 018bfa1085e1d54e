/*
 * Fixed layout numbers for the table screen: scalar sizes, insets and margins, plus index-aligned
 * int arrays that give an x and a y offset for each of nine positions, for seats, bets, cards and
 * chips. The class holds no state and no methods; a reader takes entry i from an X array together
 * with entry i from the matching Y array.
 */
package app.ui;

public final class TableLayout {

	public static final int accentBlue = 5499137;
	public static final int yellowColor = 16711168;
	public static final int blackColor = 0;
	public static final int colorWhite = 16777215;
	public static final int redColor = 16646144;
	public static final int colorGray = 7829367;
	public static final boolean animated = true;
	public static final int noColor = -1;
	public static final int gapSmall = 3;
	public static final int colCount = 5;
	public static final int smallButtonHeight = 27;
	public static final int noValue = -1;
	public static final int oneValue = 1;
	public static final int fontSize = 13;
	public static final int cardWidth = 125;
	public static final int cardLabelSize = 14;
	public static final int cardBorder = 1;
	public static final int badgePosY = 4;
	public static final long animationDurationMs = 3000L;
	public static final int arcSteps = 3;
	public static final int fontHeight = 30;
	/**
	 * Each X/Y pair must keep the same length, nine here. The Y values mirror around index 0:
	 * indices 1 and 8, 2 and 7, 3 and 6, and 4 and 5 share 757, 527, 285 and 56, while index 0
	 * stands alone at 849.
	 */
	public static final int[] seatXOffsets = new int[]{257, 54, 34, 34, 129, 537, 632, 632, 612};
	public static final int[] seatYOffsets = new int[]{849, 757, 527, 285, 56, 56, 285, 527, 757};
	public static final int avatarSize = 31;
	public static final int badgeSize = 10;
	public static final int digitTotal = 31;
	/**
	 * These follow the same nine-entry index order and the same mirrored Y pairs as the seat
	 * arrays.
	 */
	public static final int[] betXOffsets = new int[]{389, 184, 182, 184, 280, 499, 594, 596, 596};
	public static final int[] betYOffsets = new int[]{819, 729, 512, 305, 196, 196, 305, 512, 729};
	public static final int cardSpacing = 339;
	public static final int arcStart = 367;
	public static final int arcMid = 407;
	public static final int[] cardXOffsets = new int[]{465, 254, 224, 224, 318, 480, 573, 573, 544};
	public static final int[] cardYOffsets = new int[]{855, 720, 600, 394, 274, 274, 394, 600, 720};
	public static final int cardGap = 2;
	public static final int iconSize = 22;
	public static final int columnSpacing = 3;
	public static final int shadowShift = -3;
	public static final int arrowSize = 16;
	public static final int buttonHeight = 110;
	public static final int tableHeight = 614;
	public static final int borderSize = 28;
	public static final int cornerSize = 28;
	public static final int insetLeft = 4;
	public static final int insetRight = 4;
	public static final int insetTop = 3;
	public static final int insetBottom = 3;
	public static final int marginX = 3;
	public static final int marginY = 3;
	/**
	 * This array has three entries, not nine, so it cannot share the per-position indexing of the
	 * arrays around it.
	 */
	public static final int[] chipOffsets = new int[]{164, 50, 50};
	/**
	 * These match seatXOffsets and seatYOffsets element for element but are separate arrays, so
	 * editing one pair leaves the other unchanged.
	 */
	public static final int[] altSeatXOffsets = new int[]{257, 54, 34, 34, 129, 537, 632, 632, 612};
	public static final int[] altSeatYOffsets = new int[]{849, 757, 527, 285, 56, 56, 285, 527, 757};
	/**
	 * Index 0 holds 238 and every other entry 216. The B array below uses the same mirrored
	 * pairing, for example 144 at indices 3 and 6.
	 */
	public static final int[] dimPattern = new int[]{238, 216, 216, 216, 216, 216, 216, 216, 216};
	public static final int[] dimPatternB = new int[]{177, 165, 167, 144, 213, 213, 144, 167, 165};
	public static final int[] chipXOffsets = new int[]{436, 225, 195, 195, 288, 450, 544, 544, 514};
	public static final int[] chipYOffsets = new int[]{883, 751, 629, 346, 226, 226, 346, 629, 751};
	public static final int arcLength = 392;
	/**
	 * 883 equals chipYOffsets[0], the largest chip y value, but it is a separate literal that must
	 * be kept in step with that array by hand.
	 */
	public static final int chipAreaBottom = 883;
	public static final int avatarLimit = 10;
	public static final int dialogWidth = 460;
	public static final int colorSilver = 11913675;
	public static final int dealerIndex = 0;
	public static final int blindIndex = 0;
	public static final int hudHeight = 350;
	public static final int hudWidth = 120;
	public static final int panelWidth = 102;
	public static final int panelHeight = 62;
}
