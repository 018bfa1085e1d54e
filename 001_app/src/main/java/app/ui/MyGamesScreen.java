package app.ui;

import java.util.Vector;

// MyGamesListScreen
public final class MyGamesScreen extends MenuWindow
{
  private GridPanel	listView;
  private Vector	items;
  protected TableColumns	adapter;
  private MarqueeText	statusLabel;
  private Widget	listContainer;
  private TextStyle	font;

  /**
   * The list is built in onShow, not here; until then listView and items are null.
   */
  public MyGamesScreen(int selectParam, int capacity,
      String directStartParam)
  {
    super(selectParam, capacity, directStartParam);
    listView = null;
    font = Resources.getFont(Fonts.fontId);
    adapter = new DefaultTableColumns(font);
    statusLabel = new MarqueeText(null, "");
    listContainer = new Grid(new int[] { -200 },
    		new int[] { -200, -201 });
    // Create back and vip buttons
    GameMenu.getSoftKeys(-11);
    addItemWithLabel(listContainer, "_mygames", 106, -11, true);
  }

  //************************************************
  //****** FocusListener interface
  //****** Handles the action directly.
  @Override
  public final void onFocusChange(int outcome, Widget objRef, Widget caller)
  {
    super.onFocusChange(outcome, objRef, caller);
    PokerTable.logGame("MyGamesListScreen.onAction(" + outcome + ")");
    switch (outcome) {
    case 7:	// Exit button
      // release resources
      SettingsStore.closeScreen(getTag());
      // The screen is closed first, then its resources are freed.
      SettingsStore.freeScreen(getTag());
      break;
    case 8:
      WindowManager.setScreenVisible(getTag(), false);
      break;
    case 10:
        // Cell indexes equal row indexes, and items is filled in row order, so the index picks the
        // matching entry.
        int pressedIndex = caller.getTag();
        PokerTable.logGame("pressedIndex = " + pressedIndex);
        RowEntry item = (RowEntry) items.elementAt(pressedIndex);
        PokerTable.logGame("Selected item: " + item);
        PokerTable.logGame("All items:");
        for (int i = 0; i < items.size(); i++) {
          PokerTable.logGame("[" + i + "]:");
          PokerTable.logGame(items.elementAt(i).toString());
        }
        // Rows built from existing tables switch to that table; other rows join the table by its
        // id.
        if (item.usePlayerList) {
            PokerTable table = TableManager.getTableAt(caller.getTag());
            if (table != null) {
              // Clear resources
              WindowManager.setScreenVisible(getTag(), false);
              PokerTable.logGame("switch to table " + table);
              // Set current table index to last select one
              TableManager.setCurrentGame(TableManager.getTables().indexOf(table));
              WindowManager.showWindow(WindowManager.getWindowById(TableManager.getCurrentTableId()), true, 16, false);
              // Remember the game type
              if (TableManager.gameType == null) {
                TableManager.gameType = 
                  table.getGameTypeKey();
              }
            }
        } else {
            // Join the table.
            GameServiceManager.comeUpToTable(item.seatInfo.id,
                    "", true, null);
        }
        break;
    case 11:	// display lobby status
        // Skipped before the first show, when items is still null.
        if (items != null) {
          String text = TableColumns.describePlayers((RowEntry) items.elementAt(caller.getTag()));
          statusLabel.setText(text);
        }
        break;
    }
  }

  //************************************************
  //****** FlagListener interface

  @Override
  public final void onShow(boolean added)
  {
    super.onShow(added);
    // Always rebuild the tables list when it's
    // displayed, then request updates to it.
    if (added) {
      try {
        // Rebuilt from scratch on every show, so rows mirror TableManager's tables at that moment.
        items = new Vector();
        GridPanel header = new GridPanel(
        		 new int[] { -201, -200, -200, -201 },
        		 TableColumns.createUnsetArray(TableManager.getTables().size())
             );
        // clear cells
        header.reset();
        // set row margins and cell margins
        header.enableBorders();
        header.setRowCount(AppConfig.getHeight());
        header.mainGrid.showBar = false;
        header.setColor(Constants.listColor);
        // Add headers.
        adapter.addHeaders(header);	// create columns
        // add tables
        header.childListener = this;	// focus listener
        // One row per table; row i, its items entry and every cell index all use i.
        for (int i = 0; i < header.getLastIndex(); i++) {
          // create row entry and add it to all items
          RowEntry item = new RowEntry();
          // set use player list
          item.usePlayerList = true;
          item.players = TableManager.getTableAt(i);
          // add to end
          items.addElement(item);
          for (int col = 0; col < header.getSize(); col++) {
            PokerTable table = TableManager.getTableAt(i);
            Widget cell = adapter.createCell(
            			table.tableInfo, col, table);
            cell.setTag(i);
            cell.setLayout(font);
            header.placeCell(cell, col, i);
          }
        }
        WindowLayouts.styleGrid(header);
        // Create a new list and add it on-screen.
        header.setWrapAround(true);
        header.requestLayout();
        // Focus then moves to the current table's row, or -1 if that table is absent.
        header.mainGrid.enabled = true;
        // When connected, the label shows loading until addTables delivers the requested tables.
        listView = header;
        ((Grid) listContainer).placeCell(listView, 0, 0);
        // put focus on current table
        setFocusIndex(TableManager.getTables().indexOf(
        		TableManager.getCurrentTable()));
        // update tables state
        if (Platform.isConnected()) {
          // status label
          statusLabel.setText("_loading");
          // request my tables
          GameServiceManager.requestPlayedGames(AppConfig.fontSize);
        }
      } catch (Throwable e) {
        // Any failure is only logged; the screen may stay partly built.
        PokerTable.logGameWarning("MyGamesListScreen.onShow(): " + e.toString());
        e.printStackTrace();
      }
    }
  }

  /**
   * Adds the given tables, skipping those already in the list.
   */
  public final void addTables(TournamentDetails[] moreTables)
  {
      // skip all tables that we already have
      Vector indexes = new Vector();
      // Requires onShow to have built listView. An incoming table is skipped if its id matches one
      // in TableManager, e.g. known ids 5 and 7 with incoming 7 and 9 adds only 9; a null id is
      // always added.
      for (int i = 0; i < moreTables.length; i++) {
        boolean exists = false;
        for (int j = 0; j < TableManager.getTables().size(); j++)
          if (moreTables[i].id != null
              && ((PokerTable) TableManager.getTables().elementAt(j)).tableInfo.id
                  .longValue() == moreTables[i].id
                  .longValue()) {
            exists = true;
            break;
          }
        if (exists)
          PokerTable.logGame("Skipping existing table with index " + i);
        else
          indexes.addElement(moreTables[i]);
      }
      // substitute tables array with the new one
      TournamentDetails[] newTables = new TournamentDetails[indexes.size()];
      for (int i = 0; i < newTables.length; i++)
        newTables[i] = (TournamentDetails) indexes
            .elementAt(i);
      moreTables = newTables;
      for (int i = 0; i < moreTables.length; i++) {
        adapter.addRow(items, listView, moreTables[i]);
      }
      WindowLayouts.styleGrid(listView);
      // Clears the loading label.
      statusLabel.setText("");
  }
  
  @Override
  public final void applyValue(int flags)
  {
  }

}
