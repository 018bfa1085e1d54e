/*
 * Sit-and-go tournament window showing the event's limit, buy-in, the player's current balance and
 * blind time, followed by a payout table read from the roster. It registers with UserProfile so
 * balance changes in the currency matching the game type (jm or chips) update the total as they
 * happen. Confirming sends a table-leave request carrying the stake option; cancelling sends a
 * leave-game request and closes.
 */
package app.ui;

import java.util.Vector;

public final class SitAndGoScreen extends MenuWindow implements UserPropertyListener {

	/**
	 * Last balance shown; setTotal replaces it on creation and on each matching property change.
	 */
	private long totalMoney;
	private TournamentDetails event;
	private MarkupLabel totalLabel;

	public SitAndGoScreen(TournamentDetails event) {
		this.event = event;
		GameMenu.getSoftKeys(-11);
		UserProfile.addListener(this);
		final FixedPanel panel = new FixedPanel();
		panel.setSpacing(AppConfig.cornerRadius);
		panel.setMargins(GameConfig.columnLimit, GameConfig.columnLimit,
				GameConfig.columnLimit, GameConfig.columnLimitBottom);
		int rowIndex = 0;

		final TextStyle font = Resources.getFont(1);
		// Four rows are appended up front, one each for limit, buy-in, total money and blind time.
		final Grid statsTable = createTable(font.getLineHeight());
		statsTable.appendRow(-201);
		statsTable.appendRow(-201);
		statsTable.appendRow(-201);
		statsTable.appendRow(-201);

		final TeamRoster roster = this.event.roster;
		FieldValue selGames = GameParams.findOption(roster, "limit");
		addLabelRow(statsTable, rowIndex, 0, selGames.label, 6);
		// rowIndex++ on the value cell moves to the next row only after both cells of the line are
		// placed.
		addLabelRow(statsTable, rowIndex++, 1, selGames.hint, 10);

		FieldValue selComp = GameParams.findOption(roster, "buyinIndex");
		addLabelRow(statsTable, rowIndex, 0, selComp.label, 6);
		addLabelRow(statsTable, rowIndex++, 1, selComp.hint, 10);

		addLabelRow(statsTable, rowIndex, 0, "_totalmoney", 6);

		// The label starts empty; setTotal fills it once the table is built.
		this.totalLabel = PokerMain.createLabel(null, font, 10);
		addWidgetRow(statsTable, this.totalLabel, rowIndex++, 1);

		addLabelRow(statsTable, rowIndex, 0, "_blindtimeshort", 6);
		addLabelRow(statsTable, rowIndex++, 1, GameParams.findOption(roster, "blindtime").hint, 10);

		panel.addChild(statsTable);

		final MarkupLabel roundsLabel = PokerMain.createLabel("_payouts", font, 3);
		panel.addChild(roundsLabel);

		final Grid payoutTable = buildPayoutTable(this.event.roster);
		panel.addChild(payoutTable);
		setTotal(isJmGame() ? UserProfile.getTotalJm() : UserProfile.getTotalChips());

		final String title = new StringBuffer("_sitandgo ").append(this.event.title).toString();
		addItem(panel, title, 109, -11);
		setFocusIndex(0);

		lockBoth();

		setAlignment(32);
		setMargins(leftMargin, topMargin, rightMargin, bottomMargin + Screen.bottomInset);
	}

	/**
	 * Builds a two-column table of finishing place and payout percent, one row per payout option;
	 * e.g. payouts0=50, payouts1=30, payouts2=20 give rows for places 1 to 3 showing 50%, 30% and
	 * 20%. An empty payout list gives an empty table.
	 */
	public static Grid buildPayoutTable(TeamRoster roster) {
		final TextStyle font = Resources.getFont(1);
		final int[] roundPrizes = readPayouts(roster);
		final Grid resultsTable = createTable(font.getLineHeight());
		for (int rowIndex = 0; rowIndex < roundPrizes.length; rowIndex++) {
			final MarkupLabel roundName = PokerMain.createLabel(
					new StringBuffer().append(rowIndex + 1).append(" _place").toString(),
					font, 3);
			// The row is appended before its cells are placed, since createTable starts the grid
			// with zero rows.
			resultsTable.appendRow(-201);
			resultsTable.placeCell(roundName, 0, rowIndex);
			final MarkupLabel prize = PokerMain.createLabel(
					new StringBuffer().append(roundPrizes[rowIndex]).append("%").toString(),
					font, 3);
			resultsTable.placeCell(prize, 1, rowIndex);
			resultsTable.getCell(0, rowIndex).setMargins(3, 2, 3, 2);
			resultsTable.getCell(1, rowIndex).setMargins(3, 2, 3, 2);
		}
		WindowLayouts.styleTable(resultsTable);
		return resultsTable;
	}

	private static void addLabelRow(Grid grid, int rowIndex, int col,
			String labelId, int align) {
		final MarkupLabel label = new MarkupLabel(labelId);
		label.setLayout(Resources.getFont(1));
		label.setAlignment(align);
		addWidgetRow(grid, label, rowIndex, col);
	}

	private static void addWidgetRow(Grid grid, Widget widget, int rowIndex,
			int col) {
		grid.placeCell(widget, col, rowIndex);
		WindowLayouts.styleTableCell(grid, col, rowIndex);
		grid.getCell(col, rowIndex).setMargins(3, 2, 3, 2);
	}

	/**
	 * Reads payouts0, payouts1 and so on up to the first missing key, so numbering must have no
	 * gaps: a missing payouts1 hides payouts2 and every later one.
	 */
	private static int[] readPayouts(TeamRoster roster) {
		Integer payout = (Integer) GameParams.getOptionValue(roster,
				new StringBuffer().append("payouts").append(0).toString());
		final Vector payouts = new Vector();
		int index = 0;
		while (payout != null) {
			payouts.addElement(payout);
			payout = (Integer) GameParams.getOptionValue(roster,
					new StringBuffer().append("payouts").append(++index).toString());
		}
		final int[] roundPrizes = new int[payouts.size()];
		for (int i = 0; i < payouts.size(); i++) {
			roundPrizes[i] = ((Integer) payouts.elementAt(i)).intValue();
		}
		return roundPrizes;
	}

	private boolean isJmGame() {
		final TeamRoster roster = this.event.roster;
		final String gameType = GameParams.getGameType(roster);
		// Only the exact lowercase "jm" counts as a jm game; any other type uses chips.
		return gameType.equals("jm");
	}

	private void setTotal(int total) {
		totalMoney = total;
		totalLabel.setText(String.valueOf(totalMoney));
	}

	/**
	 * Creates a grid with two columns of size -50 and no rows, so callers must append rows; its
	 * size is twice the given line height.
	 */
	private static Grid createTable(final int rowHeight) {
		final int columns = 2;
		final int rows = 0;
		final int minSize = -50;
		final int foregroundColor = AppConfig.buttonTextColor;

		final int[] colSizes = new int[columns];
		final int[] rowSizes = new int[rows];
		for (int i = 0; i < colSizes.length; i++) {
			colSizes[i] = minSize;
		}
		final Grid rc = new Grid(colSizes, rowSizes);
		rc.setLocked(true);
		rc.color = foregroundColor;
		rc.setSize(rowHeight * 2);
		return rc;
	}

	@Override
	public final void onFocusChange(int command, Widget sendingWidget, Widget topWindow) {
		switch (command) {
		case 7:
			// The stake option value is boxed as a Long and sent with the event id.
			final long id = GameParams.getIntOption(event.roster, "stake").longValue();
			GameServiceManager.sendTableLeave(event.id, new Long(id));
			break;

		case 8:
			GameServiceManager.sendLeaveGame(event.id);
			close2(0);
			break;
		}
	}

	@Override
	public final void onPropertyChanged(String property, Object newValue) {
		// Property names are compared by reference, so only the same string instance as these
		// literals matches; a change in the other currency is ignored.
		if ((property == "totaljm" && isJmGame())
				|| (property == "totalchips" && !isJmGame())) {
			setTotal(((Integer) newValue).intValue());
		}
	}

	@Override
	public final void applyValue(int value) {
	}

}
