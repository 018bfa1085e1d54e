/*
 * Builds a modal results table for a poker table. With finalResults it lists each player's match
 * points in two columns. Otherwise it lists name, positive chip change and current cash in three
 * columns. The list goes into a summary grid below a header naming the match length plus an
 * optional win line, with an OK button after it; code 7 sends table action 2 and closes.
 */
package app.ui;

// MatchResultsListScreen

public final class MatchResultScreen extends MenuWindow
{
	private TexasPokerTable	gameTable;

  public MatchResultScreen(TexasPokerTable owner, Attribute[] results, Attribute[] finalResults)
  {
  	super(SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), null);
  	gameTable = owner;
    Grid resultsList;
    String winMessage = null;

    // Create back button
    GameMenu.getSoftKeys(-12);
    // Win lines are added only when the roster reports matches; if several players qualify, the
    // last one in the loop supplies the message.
    boolean showWinMessage = GameParams.hasMatches(gameTable.tableInfo.roster);
    if (finalResults != null) {
      // Match results
      resultsList = createTextList(2);
      for (int i = 0; i < finalResults.length; i++) {
        FieldValue[] fields = finalResults[i].fields;
        int gamePoints = 0;
        for (int j = 0; j < fields.length; j++)
          if ("mpoints".equals(fields[j].name))	// Game points
            gamePoints = fields[j].value.intValue.intValue();
        // Win message
        if (showWinMessage && finalResults[i].result.equals("win"))
          winMessage = new StringBuffer("\n").append(finalResults[i].name).append(" _winmatch").toString();
        // Add result
        resultsList.appendRow(-201);
        MatchResultScreen.setupCell(resultsList, i, 0, new TextItem(finalResults[i].name), 6);
        MatchResultScreen.setupCell(resultsList, i, 1, new TextItem(String.valueOf(gamePoints)), 3);
      }
    } else {
      resultsList = createTextList(3);
      for (int i = 0; i < results.length; i++)
      {
        // Add result
        resultsList.appendRow(-201);
        MatchResultScreen.setupCell(resultsList, i, 0, new TextItem(results[i].name), 6);
        int[] chipChange = results[i].chipChanges;
        TextItem changeLabel;
        // Only a strictly positive first chip change is shown, e.g. 150 becomes "+150". A null or
        // empty array, zero or a negative value leaves the cell empty.
        if (chipChange != null && chipChange.length > 0 && chipChange[0] > 0)
        {
          changeLabel = new TextItem("+" + chipChange[0]);
          // Win message
          if (showWinMessage)
            winMessage = new StringBuffer("\n").append(results[i].name).append(" _wins2").toString();
        } else
          changeLabel = new TextItem("");
        MatchResultScreen.setupCell(resultsList, i, 1, changeLabel, 3);
        // The cash column reads the seat looked up by name at this table, so each result name must
        // belong to a seated player.
        PokerPlayer player = (PokerPlayer) 
        	gameTable.getSeatByName(results[i].name).seat;

        MatchResultScreen.setupCell(resultsList, i, 2, new TextItem(String.valueOf(player.getCash())), 3);
      }
    }
    // Create results summary
    Grid summary = new Grid(Grid.filled(1, -200), new int[0]);
    summary.setSize(Resources.getFont(1).getLineHeight()*2);
    summary.selectable = false;
    Integer gameTo = 
    	GameParams.getMatches(gameTable.tableInfo.roster);
    // Header
    summary.appendRow(-201);
    TextItem header;
    if (winMessage == null)
      header = new TextItem(new StringBuffer("_match _to ").append(gameTo.intValue()).toString());
    else
      header = new TextItem(new StringBuffer("_match _to ").append(gameTo.intValue()).append(winMessage).toString());
    // rows-1 addresses the row just appended, which is row 0 for the header.
    MatchResultScreen.setupCell(summary, summary.data.rows-1, 0, header, 3);
    // Results
    summary.appendRow(-201);
    // placeCell takes (widget, column, row), so the results list fills column 0 of the second row.
    summary.placeCell((Widget) resultsList, 0, summary.data.rows-1);
    // OK button
    addItemWithLabel(summary, null, -1101, -12, false);
    // Finish layout
    lockBoth();
    dismissible = false;
  }

  /**
   * Places the item at column col of row row using font 1 and the given alignment, sets that row's
   * cell margins, then applies the shared table-cell style.
   */
  private static void setupCell(Grid grid, int row, int col, TextItem item, int align)
  {
    item.setLayout(Resources.getFont(1));
    item.setTextAlignment(align);
    grid.placeCell(item, col, row);
    grid.setCellMargins(0, row, 8, 0, 8, 0);
    WindowLayouts.styleTableCell(grid, col, row);
  }

  private static Grid createTextList(int cols)
  {
    // Every column after the first is four times font 1's widest character, so a 9-pixel character
    // gives 36-pixel columns.
    int totalWidth = Resources.getFont(1).getMaxCharWidth()*4;
    // Set the width of our list cells.
    int[] cells = new int[cols];
    cells[0] = -201;	// match width
    for (int i = 1; i < cells.length; i++) {
      cells[i] = totalWidth;
    }
    Grid list = new Grid(cells, new int[0], true, false);
    list.setHighlighted(true);
    list.color = (Screen.tableBackground);	// color
    list.setLocked(true);	// borders
    list.setSize(Resources.getFont(1).getLineHeight()*2);
    list.selectable = false;
    return list;
  }

  //************************************************
  //****** FocusListener interface
  //****** Handles the action directly.
  @Override
  public final void onFocusChange(int code, Widget caller, Widget data)
  {
    super.onFocusChange(code, caller, data);
    switch (code) {
    // Code 7 sends table action 2 for this table, then closes the screen with result 1.
    case 7:
      GameServiceManager.sendTableSeat(gameTable.tableInfo.id, 2);
    	close2(1);
      break;
    }
  }
  
  @Override
  public final void applyValue(int state) {}

}
