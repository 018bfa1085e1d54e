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
    // Only the last winner found in the loops below is kept for the header.
    String winMessage = null;

    // Create back button
    GameMenu.getSoftKeys(-12);
    // Win lines are added to the header only in match mode.
    boolean showWinMessage = TableUtils.isMatchMode(gameTable.info.roster);
    // With final results, show a two-column match table of names and game points; otherwise a
    // three-column hand table of names, chip gain and balance.
    if (finalResults != null) {
      // Match results
      resultsList = createTextList(2);
      for (int i = 0; i < finalResults.length; i++) {
        FieldValue[] fields = finalResults[i].fields;
        // Stays 0 when no "mpoints" field exists; if several exist, the last one wins.
        int gamePoints = 0;
        for (int j = 0; j < fields.length; j++)
          if ("mpoints".equals(fields[j].key))	// Game points
            gamePoints = fields[j].value.amount;
        // Win message
        if (showWinMessage && finalResults[i].result.equals("win"))
          winMessage = new StringBuffer("\n").append(finalResults[i].name).append(" _winmatch").toString();
        // Add result
        resultsList.newRow();
        MatchResultScreen.setupCell(resultsList, i, 0, new TextMarkup(finalResults[i].name), 6);
        MatchResultScreen.setupCell(resultsList, i, 1, new TextMarkup(String.valueOf(gamePoints)), 3);
      }
    } else {
      resultsList = createTextList(3);
      for (int i = 0; i < results.length; i++)
      {
        // Add result
        resultsList.newRow();
        MatchResultScreen.setupCell(resultsList, i, 0, new TextMarkup(results[i].name), 6);
        int[] chipChange = results[i].chipChanges;
        TextMarkup changeLabel;
        // Only a positive first chip change is shown, e.g. 250 as "+250"; zero, negative, null or
        // empty leaves the cell blank and announces no winner.
        if (chipChange != null && chipChange.length > 0 && chipChange[0] > 0)
        {
          changeLabel = new TextMarkup("+" + chipChange[0]);
          // Win message
          if (showWinMessage)
            winMessage = new StringBuffer("\n").append(results[i].name).append(" _wins2").toString();
        } else
          changeLabel = new TextMarkup("");
        MatchResultScreen.setupCell(resultsList, i, 1, changeLabel, 3);
        // The balance comes from the table's player found by this result's name.
        Player player = (Player) 
        	gameTable.getPlayerBySeat(results[i].name);

        MatchResultScreen.setupCell(resultsList, i, 2, new TextMarkup(player.balance.toString()), 3);
      }
    }
    // Create results summary
    Grid summary = new Grid(GridController.createSizes(1, -200), new int[0]);
    summary.setRowHeight(Resources.getFont(1).getLineHeight()*2);
    summary.setClickable(false);
    Integer gameTo = 
    	TableUtils.getMatchTarget(gameTable.info.roster);
    // Header
    summary.newRow();
    TextMarkup header;
    // A win message starts with a newline, so the header then spans two lines.
    if (winMessage == null)
      header = new TextMarkup(new StringBuffer("_match _to ").append(gameTo.intValue()).toString());
    else
      header = new TextItem(new StringBuffer("_match _to ").append(gameTo.intValue()).append(winMessage).toString());
    // getRowCount()-1 addresses the row just added.
    MatchResultScreen.setupCell(summary, summary.getRowCount()-1, 0, header, 3);
    // Results
    summary.newRow();
    summary.addChild((Widget) resultsList, 0, summary.getRowCount()-1);
    // OK button
    addLayoutItem(summary, null, -1101, -12, false);
    // Finish layout
    finishLayout();
    pendingSave = false;
  }

  private static void setupCell(Grid grid, int row, int col, TextMarkup item, int align)
  {
    item.setFont(Resources.getFont(1));
    item.setTextAlignment(align);
    grid.addChild(item, col, row);
    grid.setCellMargins(0, row, 8, 0, 8, 0);
    Fonts.styleCell(grid, col, row);
  }

  private static Grid createTextList(int cols)
  {
    // Every column after the first is four font widths wide, e.g. width 9 gives 36.
    int totalWidth = Resources.getFont(1).getMaxCharWidth()*4;
    // Set the width of our list cells.
    int[] cells = new int[cols];
    cells[0] = -201;	// match width
    for (int i = 1; i < cells.length; i++) {
      cells[i] = totalWidth;
    }
    Grid list = new Grid(cells, new int[0], true, false);
    list.setHighlighted(true);
    list.setColor(Screen.tableBackground);	// color
    list.enableBorders();	// borders
    list.setRowHeight(Resources.getFont(1).getLineHeight()*2);
    list.setClickable(false);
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
    // Code 7 sends table action 2 for this table, then runs command 1.
    case 7:
      GameServiceManager.sendTableAction(gameTable.info.id, 2);
    	handleCommand(1);
      break;
    }
  }
  
  @Override
  public final void applyValue(int state) {}

}
