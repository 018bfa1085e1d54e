/*
 * Profile page that shows a player's best hand as five card slots and a table of playing
 * statistics. The stats panel is built lazily on first use, either by onChanged or by the arrival
 * of results. Command 12 requests the rating data at most once per screen, and onResult, under the
 * shared SettingsStore lock, parses the best hand, fills the table and redraws it. Missing rating
 * data is replaced by all-zero counts so the table still renders.
 */
package app.ui;

public final class HandStatisticsScreen extends ProfileScreen implements RatingSubmitListener {

	private ScrollContainer statsPanel;
	private ScrollPanel2 handCards;
	private Grid statsTable;
	/**
	 * Set when the rating request is sent, so later command 12 events do not send it again.
	 */
	boolean statsRequested;

	public HandStatisticsScreen(String userName, long userId, boolean public_) {
		super(userName, userId, public_);
		statsRequested = false;
	}

	/**
	 * Parses a value followed by a suit letter, e.g. "10h" gives suit 3, value 10 and "Qs" gives
	 * suit 0, value 12; it logs a warning and returns null for an unknown suit, or for a value
	 * that is not J, Q, K, A or a number from 2 to 10.
	 */
	private static PlayingCard parseCard(String rawCard) {
		int suit = 0;
		int value = -1;
		final String suitStr = rawCard.substring(rawCard.length() - 1,
				rawCard.length());
		final String valStr = rawCard
				.substring(0, rawCard.length() - 1);
		if (suitStr.charAt(0) == 's') {
			suit = 0;
		} else if (suitStr.charAt(0) == 'c') {
			suit = 1;
		} else if (suitStr.charAt(0) == 'd') {
			suit = 2;
		} else if (suitStr.charAt(0) == 'h') {
			suit = 3;
		} else {
			PokerTable
					.logGameWarning(new StringBuffer().append(
							"Wrong suite of card: ").append(rawCard).append(
							" | ").append(suitStr).toString());
			return null;
		}
		if (valStr.equals("J")) {
			value = 11;
		} else if (valStr.equals("Q")) {
			value = 12;
		} else if (valStr.equals("K")) {
			value = 13;
		} else if (valStr.equals("A")) {
			value = 14;
		} else {
			// A non-numeric value leaves value at -1, which the range check below then rejects.
			try {
				value = Integer.parseInt(valStr);
			} catch (NumberFormatException e) {
			}
			if (value < 2 || value > 10) {
				PokerTable.logGameWarning(new StringBuffer().append(
						"Wrong value of card: ").append(rawCard).append(" | ")
						.append(valStr).toString());
				return null;
			}
		}
		return new PlayingCard(suit, value);
	}

	/**
	 * Places a fixed-font label in the stats grid with margins that depend on its column, then
	 * applies the shared table-cell style.
	 */
	private static MarkupLabel addStatLabel(Grid statsTable, int rowIndex,
			int colIndex, String labelText, final int align) {
		final TextItem label = new TextItem(labelText);
		label.setLayout(Resources.getFont(1));
		label.setAlignment(align);
		statsTable.placeCell(label, colIndex, rowIndex);
		if (colIndex == 0)
			statsTable.setCellMargins(0, rowIndex, 0, 0, 5, 0);
		if (colIndex == 1)
			statsTable.setCellMargins(1, rowIndex, 5, 0, 5, 0);
		WindowLayouts.styleTableCell(statsTable, colIndex, rowIndex);
		return label;
	}

	/**
	 * Fills the five indicator slots in order and redraws only a slot whose card changed; slots
	 * beyond the list's length are cleared.
	 */
	private static void updateHandCards(ObjectList cards, ChildContainer statsCards) {
		for (int ci = 0; ci < 5; ci++) {
			// a missing hand leaves every card slot empty
			final PlayingCard card = (PlayingCard) (cards != null && ci < cards.count() ? cards.get(ci)
					: null);
			final IndicatorWidget statsCard = (IndicatorWidget) statsCards
					.getChild(ci);
			if (!TextUtil.equalsNullSafe(statsCard.anchor, card)) {
				statsCard.anchor = card;
				statsCard.redraw();
			}
		}
	}

	/**
	 * Builds the stats panel on the first call only; later calls keep the existing panel and its
	 * widgets.
	 */
	private void isOwnProfile() {
		if (statsPanel == null) {
			statsPanel = reloadProfile();
		}
	}

	/**
	 * Stacks the best-hand caption, a row of five empty card slots, the statistics caption and a
	 * 2-by-4 grid, then wraps the panel through ProfileScreen.wrapNode.
	 */
	private ScrollContainer reloadProfile() {
		final FixedPanel panel = new FixedPanel();
		panel.setClipped(false);

		MarkupLabel handLabel = GameMenu.createTextLabel("_statisticsbesthand", (TextStyle) null);

		handCards = new ScrollPanel2(5);
		handCards.setFocusable(false);
		handCards.setAlignment(1);
		for (int i = 0; i < 5; i++) {
			final IndicatorWidget button = new IndicatorWidget(null);
			handCards.addChild(button);
		}

		Widget statsLabel = GameMenu.createTextLabel("_statisticslabel", (TextStyle) null);

		statsTable = new Grid(new int[] { -200, -200 },
				Grid.filled(4, -201), true, false);
		statsTable.enabled = false;
		statsTable.setLocked(true);
		// Grid row size is one and a half caption line heights, e.g. a line height of 20 gives 30.
		statsTable.setSize(statsLabel.layout.getLineHeight() * 3 / 2);

		panel.addChild(handLabel);
		panel.addChild(handCards);
		panel.addChild(statsLabel);
		panel.addChild(statsTable);
		return ProfileScreen.wrapNode(panel);
	}

	@Override
	public final void onFocusChange(int command, Widget sendingWidget, Widget topWindow) {
		switch (command) {
		case 12:
			if (hasStats() && !statsRequested) {
				statsRequested = true;
				RatingService.submitRating(this, userId, AppConfig.fontSize, GameConfig.gameNameParams[0].id);
			}
			break;

		default:
			super.onFocusChange(command, sendingWidget, topWindow);
			break;
		}
	}

	@Override
	public final void onResult(StatusInfo ratingUser, RatingData ratingData) {
		synchronized (SettingsStore.getLock()) {
			// The panel is built here as well, because results can arrive before onChanged has
			// been called.
			isOwnProfile();
			if (ratingData == null) {
				ratingData = new RatingData();
				// Every counter is set to the same Integer zero, so the arithmetic and labels
				// below need no null checks.
				ratingData.mttWon = (ratingData.mttPlayed = (ratingData.sngWon = (ratingData.sngPlayed = (ratingData.riversSeen = (ratingData.turnsSeen = (ratingData.flopsSeen = (ratingData.handsWon = (ratingData.handsPlayed = new Integer(
						0)))))))));
			}

			if (ratingData.bestHand != null) {
				final String rawtext = ratingData.bestHand;
				ObjectList cards = new ObjectList();
				final String[] rawCards = TextUtil.split(rawtext, ';');
				// A best hand that does not split into exactly five parts on ';' clears every card
				// slot; a part that fails parsing leaves its slot empty.
				if (rawCards.length != 5) {
					PokerTable
							.logGameWarning(new StringBuffer()
									.append("Wrong hand: ").append(rawtext).append(" | ")
									.append(rawCards.length).toString());
					cards = null;
				} else {
					for (int i = 0; i < 5; i++) {
						cards.add(parseCard(rawCards[i]));
					}
				}
				updateHandCards(cards, handCards);
			}

			int handsPlayedWon = ratingData.handsPlayed.intValue();
			// handsCount is at least 1, so the percentage divisions below never divide by zero
			// when no hands were played.
			int handsCount = Math.max(handsPlayedWon, 1);

			addStatLabel(statsTable, 0, 0, "_statisticshandsplayedwon", 10);
			addStatLabel(statsTable, 0, 1, new StringBuffer()
					.append(handsPlayedWon).append("/")
					.append(ratingData.handsWon).toString(), 3);

			addStatLabel(statsTable, 1, 0, "_statisticsviewflopturnriver", 10);
			// Flop, turn and river figures are integer percentages of hands played, e.g. 7 flops,
			// 4 turns and 2 rivers in 20 hands give "35/20/10".
			addStatLabel(
					statsTable,
					1,
					1,
					new StringBuffer().append(
							100 * ratingData.flopsSeen.intValue() / handsCount).append("/").append(
							100 * ratingData.turnsSeen.intValue() / handsCount).append("/").append(
							100 * ratingData.riversSeen.intValue() / handsCount).toString(),
					3);

			addStatLabel(statsTable, 2, 0, "_statisticssngplayedwon", 10);
			addStatLabel(statsTable, 2, 1, new StringBuffer()
					.append(ratingData.sngPlayed).append("/").append(
							ratingData.sngWon).toString(), 3);
			addStatLabel(statsTable, 3, 0, "_statisticsmttplayedwon", 10);
			addStatLabel(statsTable, 3, 1, new StringBuffer()
					.append(ratingData.mttPlayed).append("/").append(
							ratingData.mttWon).toString(), 3);
			// Cells were replaced in place, so the grid is redrawn once after all four rows are
			// set.
			statsTable.redraw();
		}
	}

	@Override
	public final ScrollContainer onChanged() {
		isOwnProfile();
		return statsPanel;
	}

}
