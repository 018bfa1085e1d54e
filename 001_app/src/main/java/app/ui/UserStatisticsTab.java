/*
 * Collects a user's statistics from the rating service and builds a panel showing them per game
 * module. setState drives the sequence. State 1 requests player statistics for each module in
 * turn, state 2 requests ratings per module, state 3 requests reliability and state 4 builds the
 * panel. The index field walks the module list; each reply or reject moves to the next module, and
 * the next state begins after the last one. playerStats and ratings must be non-null Vectors and
 * requestId must be set before state 1.
 */
package app.ui;

import java.util.Vector;

public final class UserStatisticsTab implements RatingReceiver, RatingSubmitListener, RatingUpdateListener
{
	Widget statisticsSink;
	Vector playerStats;
	Vector ratings;

	private int index;
	private Integer reliability;
	int state = 0;
	long requestId;

	private void sendStatistics() {
		FixedPanel gamesPanel = new FixedPanel();
		gamesPanel.setHeightMatchParent(false);

		synchronized (SettingsStore.getLock()) {
			WindowManager.refreshMainMenu();
			// For each module, the matching statistics and rating are found by game id; a module
			// with neither is skipped.
			for (int i = 0; i < TableManager.gameModules.length; i ++) {
				int gameId = TableManager.gameModules[i].id;
				RatingData rd = null;
				for (int j = 0; j < playerStats.size(); j ++) {
					rd = (RatingData) playerStats.elementAt(j);
					if (rd.gameId == gameId) {
						break;
					}
					// Resetting to null after each mismatch leaves rd null when the loop finds no
					// match; the rating search does the same with rr.
					rd = null;
				}
				RatingResult rr = null;
				int rgameId = TableManager.gameModules[i].id;
				for (int j = 0; j < ratings.size(); j ++) {
					rr = (RatingResult) ratings.elementAt(j);
					if (rr.gameId == rgameId) {
						break;
					}
					rr = null;
				}
				if (rd == null && rr == null) continue;
				Shell.getLogger().logInfo("adding statistics for gk " + TableManager.gameModules[i].name);
				// The game name heading is added only when there is more than one module.
				if (TableManager.gameModules.length > 1) {
					MarkupLabel gameName = GameMenu.createTextLabel(TableManager.gameModules[i].name, (TextStyle) null);
					gamesPanel.addChild(gameName);
				}

				TextStyle smallFont = Resources.getFont(Fonts.normal);
				GridPanel matchesGrid = new GridPanel(new int[] {-200, -201}, Grid.filled(1, -201));
				matchesGrid.setInteractive(true);
				matchesGrid.setColor(AppConfig.buttonTextColor);
				matchesGrid.lockTop();
				matchesGrid.setRowCount(smallFont.getLineHeight() * 2);
				matchesGrid.setScrollable(false);

				// row starts at -1 and is pre-incremented, so the first filled row is 0; clearRow
				// is called only before rows after the first.
				int row = -1;
				if (rd != null) {
					if (rd.completedGames != null) {
						++row;
						addStatRow(matchesGrid, row, 0, "_completedgames", false);
						addStatRow(matchesGrid, row, 1, rd.completedGames.toString(), false);
					}
					if (rd.winGames != null) {
						++row;
						if (row > 0) matchesGrid.clearRow();
						addStatRow(matchesGrid, row, 0, "_wingames", false);
						addStatRow(matchesGrid, row, 1, rd.winGames.toString(), false);
					}
					if (rd.looseGames != null) {
						++row;
						if (row > 0) matchesGrid.clearRow();
						addStatRow(matchesGrid, row, 0, "_loosegames", false);
						addStatRow(matchesGrid, row, 1, rd.looseGames.toString(), false);
					}
					// Draws are shown only when positive, and theirs is the only label built with
					// the header flag.
					if (rd.drawGames != null && rd.drawGames.intValue() > 0) {
						++row;
						if (row > 0) matchesGrid.clearRow();
						addStatRow(matchesGrid, row, 0, "_drawgames", true);
						addStatRow(matchesGrid, row, 1, rd.drawGames.toString(), false);
					}
				}
				if (rr != null) {
					++row;
					if (row > 0) matchesGrid.clearRow();
					addStatRow(matchesGrid, row, 0, "_rating", false);
					// The int cast truncates the rating toward zero, so 1534.9 shows as 1534.
					addStatRow(matchesGrid, row, 1, "" + (int) rr.rating.doubleValue(), false);
				}
				// The same reliability row is added to every module's grid. With r = 0 it shows
				// "-% (_lowreliablility)", 85 shows "85% (_midreliablility)" and a negative value
				// shows only "-".
				if (reliability != null) {
					int r = reliability.intValue();
					String rel = r > 0 ? reliability.toString() : "-";
					if (r >= 0 && r < 70) {
						rel += "% (_lowreliablility)";
					} else if (r >= 70 && r < 90) {
						rel += "% (_midreliablility)";
					} else if (r >= 90) {
						rel += "% (_highreliablility)";
					}
					++row;
					if (row > 0) matchesGrid.clearRow();
					addStatRow(matchesGrid, row, 0, "_reliability", false);
					addStatRow(matchesGrid, row, 1, rel, false);
				}
				gamesPanel.addChild(matchesGrid);
			}

			((Grid) statisticsSink).placeCell(gamesPanel, 0, 0);
		}
	}

	private static void addStatRow(GridPanel matchesGrid, int row, int col, String text, boolean header) {
		MarkupLabel label;
		// A header cell is built as a TextItem, any other cell as a MarkupLabel; columns 0 and 1
		// then get different paint offsets.
		if (header) {
			label = new TextItem(text);
		} else {
			label = new MarkupLabel(text);
		}
		label.setLayout(Resources.getFont(Fonts.normal));
		label.setAlignment(6);
		matchesGrid.placeCell(label, col, row);
		matchesGrid.setMargins(0, 10, 0, 10);

		if (col == 0) {
			matchesGrid.paintCellOffset(0, row, 5, 0, 0, 0);
		}
		if (col == 1) {
			matchesGrid.paintCellOffset(1, row, 5, 0, 5, 0);
		}

		WindowLayouts.styleGridCell(matchesGrid, col, row);
	}

	private void requestNextRating() {
		// index starts at -1, so the first call requests module 0; once index passes the last
		// module, state 3 begins.
		if (++this.index < TableManager.gameModules.length) {
			RatingService.enqueueRating(this, requestId, TableManager.gameModules[index].id);
		} else {
			setState(3);
		}
	}

	private void requestNextPlayerStats() {
		// Same walk as requestNextRating, but for player statistics, ending with state 2.
		if (++this.index < TableManager.gameModules.length) {
			RatingService.submitRating(this, requestId, AppConfig.fontSize, TableManager.gameModules[index].id);
		} else {
			setState(2);
		}
	}

	// 1: player statistics, 2: ratings, 3: reliability, 4: show statistics
	void setState(int newState) {
		// State 3 moves to 4 when the reliability arrives or is rejected.
		Shell.getLogger().logInfo("userStatisticsTab: setState from " + this.state + " to " + newState);
		this.state = newState;
		switch (newState) {
			case 1:
				WindowManager.showTimedDialog("", null, true);
				// index must be reset to -1 before each walk because the request methods
				// pre-increment it.
				index = -1;
				requestNextPlayerStats();
				break;
			case 2:
				index = -1;
				requestNextRating();
				break;
			case 3:
				RatingService.requestReliability(this, requestId);
				break;
			case 4:
				sendStatistics();
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart(Class statsServiceClass) {
	}

	@Override
	public void onReject(Class statsServiceClass, boolean floodlocked) {
		// In state 1 or 2 a reject skips the current module and moves on, so one failure does not
		// stop the sequence; a rejected reliability request still leads to the panel.
		switch (state) {
			case 1:
				Shell.getLogger().logError("requesting player statisics - reject");
				requestNextPlayerStats();
				break;
			case 2:
				Shell.getLogger().logError("requesting rating - reject");
				requestNextRating();
				break;
			case 3:
				Shell.getLogger().logError("requesting reliability - reject");
				setState(4);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(StatusInfo user, RatingData rd) {
		Shell.getLogger().logInfo("playerStatiscsResponse: " + user.code + " " + user.message + " " + rd);
		// A null result is not stored, but the walk still advances to the next module.
		if (rd != null) {
			playerStats.addElement(rd);
		}
		requestNextPlayerStats();
	}

	@Override
	public void onUpdated(StatusInfo user, RatingResult rating) {
		Shell.getLogger().logInfo("ratingResponse: " + user.code + " " + user.message + " " + rating);
		if (rating != null) {
			ratings.addElement(rating);
		}
		requestNextRating();
	}

	@Override
	public void onRating(Integer percentage) {
		// A null percentage leaves the reliability row out of every grid.
		this.reliability = percentage;
		setState(4);
	}

}
