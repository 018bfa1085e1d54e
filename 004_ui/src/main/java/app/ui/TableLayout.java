/*
 * Fixed pixel coordinates and sizes for drawing a nine-seat table, plus a few colours and a timing
 * value. Most arrays hold one entry per seat and are indexed by seat number, so entry i of an x
 * array and of the matching y array together locate an element for seat i. The class has no
 * methods or state; it is only a constant table.
 */
package app.ui;

public final class TableLayout {
	public static final int greenColor = 5499137;
	/**
	 * yellowColor, greenColor and blackColor are separate from the like-named fields in AppConfig
	 * and GameConfig. yellowColor and greenColor hold different values there, so name the class
	 * when reading them.
	 */
	public static final int yellowColor = 16711168;
	public static final int blackColor = 0;
	public static final int colorWhite = 16777215;
	public static final int redColor = 16646144;
	public static final int colorGray = 7829367;
	public static final boolean showAnimations = true;
	/**
	 * -1 marks no seat; noSelection and chipLimit use the same sentinel.
	 */
	public static final int emptySeat = -1;
	public static final int seatStep = 1;
	public static final int firstSeat = 0;
	public static final int spacing = 10;
	public static final int noSelection = -1;
	public static final int borderWidth = 0;
	public static final int chipStep = 2;
	public static final int cardWidth = 38;
	public static final int cardLabelSize = 5;
	public static final int cardOffset = 0;
	public static final int cardRows = 1;
	/**
	 * A long value in milliseconds, 3000 being three seconds.
	 */
	public static final long animationDurationMs = 3000L;
	public static final int dealerIndex = 3;
	public static final int fontHeight = 12;
	/**
	 * Seat-indexed pair: seat 0 sits at 72, 207 and seat 4 at 22, 12.
	 */
	public static final int[] seatXOffsets = {72, 4, 0, 0, 22, 166, 188, 188, 184};
	public static final int[] seatYOffsets = {207, 194, 132, 72, 12, 12, 72, 132, 194};
	public static final int seatLabelOffset = 11;
	/**
	 * Every nine-entry array in this class has seatCount entries, so changing the seat count means
	 * resizing all of them together.
	 */
	public static final int seatCount = 9;
	public static final int seatPadding = 10;
	public static final int[] bottomSeatsX = new int[] {113, 60, 53, 53, 85, 146, 178, 178, 173};
	public static final int[] bottomSeatsY = new int[] {197, 208, 133, 73, 37, 37, 73, 133, 208};
	public static final int cardSpacing = 71;
	public static final int arcMid = 82;
	public static final int arcEnd = 93;
	public static final int[] cardXOffsets = new int[] {148, 70, 70, 70, 92, 148, 170, 170, 170};
	public static final int[] cardYOffsets = new int[] {207, 180, 154, 94, 61, 61, 94, 154, 180};
	public static final int baseIndex = 0;
	public static final int iconSize = 6;
	public static final int iconGap = 2;
	public static final int chipLimit = -1;
	public static final int arrowSize = 7;
	public static final int buttonHeight = 38;
	public static final int alphaHigh = 200;
	public static final int footerHeight = 15;
	public static final int cardBorder = 15;
	public static final int borderA = 2;
	public static final int borderB = 2;
	public static final int borderC = 2;
	public static final int borderD = 2;
	public static final int borderE = 2;
	public static final int borderF = 2;
	/**
	 * Holds three entries, unlike the nine-entry seat arrays around it.
	 */
	public static final int[] chatOffsets = {27, 25, 25};
	public static final int[] mediumWidths = {72, 4, 0, 0, 22, 124, 147, 147, 147};
	public static final int[] dimPattern = {197, 182, 132, 72, 12, 12, 72, 132, 182};
	public static final int[] dimPatternB = {99, 89, 93, 93, 93, 93, 93, 93, 90};
	public static final int[] chipXOffsets = new int[] {64, 66, 54, 54, 59, 59, 54, 54, 66};
	/**
	 * betXOffsets and betYOffsets pair by seat like the other coordinate arrays: seat 1 gets 65,
	 * 190.
	 */
	public static final int[] betXOffsets = new int[] {136, 65, 61, 61, 83, 136, 158, 158, 154};
	public static final int[] betYOffsets = new int[] {217, 190, 164, 80, 47, 47, 80, 164, 190};
	public static final int dialogWidth = 124;
	public static final int arcLength = 217;
	public static final int factor = 3;
	public static final int blindIndex = 110;
	public static final int hudHeight = 11913675;
	public static final int colCount = 0;
	public static final int cardGap = 0;
	public static final int headerHeight = 103;
	public static final int titleFontSize = 14;
	public static final int titleHeight = 36;
	public static final int tabHeight = 21;
}
