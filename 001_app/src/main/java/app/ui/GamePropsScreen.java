/*
 * Shows a read-only properties window for the current poker table, built entirely in the
 * constructor as a tab pane with two tabs. The first tab is a label/value grid of table facts.
 * When a non-tournament table has a positive "matches" parameter and a running engine, that grid
 * is wrapped in a panel that adds a per-seat score list. The second tab, built by onChanged, lists
 * the table's conventions and, for sit-and-go tables, buy-in, blind time and payouts. Rows are
 * filled through addRow and addBoxRow, and event 8 from any child closes the window.
 */
package app.ui;

public final class GamePropsScreen extends MenuWindow{

  private TexasPokerTable  game;

  private TabPane    panel;

  /**
   * The row counter tracks the next free grid row because the tournament and owner rows are
   * optional; e.g. a tournament with an id and a non-admin owner uses rows 0–5, with game type on
   * 4 and party id on 5.
   */
  public GamePropsScreen(int menuKey, int transition, String pTitle, TexasPokerTable window) {
      super(menuKey, transition, pTitle);
      game      = window;
      GameMenu.getSoftKeys(-14);
      panel = new TabPane();
      panel.setMatchParent(true);
      // Children report their events to this window, which is how onFocusChange receives the close
      // event.
      panel.childListener = this;
      MarkupLabel propsLabel = new MarkupLabel("_gameprops");
      propsLabel.setLayout(Resources.getFont(0));

      TeamRoster roster = game.tableInfo.roster;
      GridPanel infoGrid = new GridPanel(new int[]{-40, -60}, new int[0]);
      infoGrid.setHeightMatchParent(false);
      infoGrid.setInteractive(true);
      infoGrid.setColor(AppConfig.buttonTextColor);
      infoGrid.lockTop();
      // Each grid row is sized to two line heights of font 1.
      infoGrid.setRowCount(2 * Resources.getFont(1).getLineHeight());
      infoGrid.clearRow();
      addRow(infoGrid, 0, 0, "_tablename", 6);
      addRow(infoGrid, 0, 1, game.tableInfo.title, 3);
      infoGrid.clearRow();
      addRow(infoGrid, 1, 0, "_tableid", 6);
      addRow(infoGrid, 1, 1, game.tableInfo.id.toString(), 3);
      int row = 2;
      if(GameParams.isTournament(roster)){
        Long tournamentId = game.getTournamentId();
        if(tournamentId != null){
          infoGrid.clearRow();
          addRow(infoGrid, row, 0, "_tournamentid", 6);
          addRow(infoGrid, row, 1, String.valueOf(tournamentId), 3);
          row++;
        }
      }
      // The owner row is left out for tables owned by "admin", and the following rows move up by
      // one.
      if(!game.tableInfo.owner.equals("admin")){
        infoGrid.clearRow();
        addRow(infoGrid, row, 0, "_owner", 6);
        addRow(infoGrid, row, 1, game.tableInfo.owner, 3);
        row++;
      }
      infoGrid.clearRow();
      addRow(infoGrid, row, 0, "_gametype", 6);
      // The value cell shows the "_jm" or "_chips" key depending on the roster.
      addRow(infoGrid, row, 1, GameParams.isJm(roster) ? "_jm" : "_chips", 3);
      // The party row always comes right after the game type row, which used the current value of
      // row.
      int partyRow = row + 1;
      long partyId = game.partyId;
      infoGrid.clearRow();
      addRow(infoGrid, partyRow, 0, "_curpid", 6);
      // A party id equal to AppConfig.noValue shows as an empty cell rather than a number.
      if(partyId == AppConfig.noValue)
        addRow(infoGrid, partyRow, 1, "", 3);
      else
        addRow(infoGrid, partyRow, 1, String.valueOf(partyId), 3);
      GridPanel content;
      Integer matches;
      // Because && short-circuits, "matches" is only read for non-tournament tables, and the score
      // panel needs both a non-null engine and a count above zero.
      if(!GameParams.isTournament(roster) && (matches = GameParams.getIntParam(roster, "matches")) != null && game.engine != null && matches.intValue() > 0){
        GridPanel matchPanel = new GridPanel(Grid.filled(1, -200), new int[0]);
        matchPanel.setHeightMatchParent(false);
        addStateListener(matchPanel);
        matchPanel.enableFocus();
        matchPanel.clearRow();
        // Each placeCell here targets the panel's last index minus one, stacking the info grid,
        // title and scores in order.
        matchPanel.placeCell(infoGrid, 0, matchPanel.getLastIndex() - 1);
        // For a match of 5 the label text is "_match _to 5".
        MarkupLabel matchLabel = new MarkupLabel(new StringBuffer().append("_match").append(" ").append("_to").append(" ").append(matches.intValue()).toString());
        matchLabel.setAlignment(3);
        matchLabel.setLayout(Resources.getFont(1));
        matchPanel.clearRow();
        matchPanel.placeCell(matchLabel, 0, matchPanel.getLastIndex() - 1);
        GridPanel scoreGrid = new GridPanel(new int[]{-50, -200}, new int[0]);
        scoreGrid.setHeightMatchParent(false);
        scoreGrid.setMargins(3, 2, 3, 2);
        scoreGrid.setInteractive(true);
        scoreGrid.setColor(AppConfig.buttonTextColor);
        scoreGrid.lockTop();
        scoreGrid.setRowCount(2 * Resources.getFont(1).getLineHeight());
        int scoreRow = 0;
        // Only seats with a non-null tag get a row, so scoreRow stays dense even when some places
        // are skipped.
        for(int i = 0; i < game.places.size(); ++i) {
          CardSlot place = (CardSlot)game.places.elementAt(i);
          if(place.tag != null){
            scoreGrid.clearRow();
            addRow(scoreGrid, scoreRow, 0, place.name, 6);
            addRow(scoreGrid, scoreRow, 1, String.valueOf(place.tag), 3);
            scoreRow++;
          }
        }
        matchPanel.clearRow();
        matchPanel.placeCell(scoreGrid, 0, matchPanel.getLastIndex() - 1);
        content = matchPanel;
      }
      else{
        content = infoGrid;
      }
      panel.addTab(content, propsLabel);
      MarkupLabel conversionsLabel = new MarkupLabel("_gamecnvts");
      conversionsLabel.setLayout(Resources.getFont(0));
      // The second tab is built by onChanged and uses the "_gamecnvts" key as its title.
      panel.addTab(onChanged(), conversionsLabel);
      addStateListener(panel);
      addItemWithLabel(panel, null, 800, -14, false);
  }



  /**
   * Puts a TextItem in the given cell, and cells in column 0 (the labels) also get an extra offset
   * of 5 before the shared grid styling.
   */
  private static void addRow(GridPanel grid, int row, int column, String text, int align){
      TextItem item = new TextItem(text);
      item.setLayout(Resources.getFont(1));
      item.setAlignment(align);
      grid.placeCell(item, column, row);
      if(column == 0)
          grid.paintCellOffset(0, row, 5, 0, 0, 0);
      WindowLayouts.styleGridCell(grid, column, row);
  }

  /**
   * Same as addRow but uses a MarkupLabel on a plain Grid, and sets cell margins instead of a
   * paint offset.
   */
  private static void addBoxRow(Grid grid, int row, int column, String text, int align){
      MarkupLabel label = new MarkupLabel(text);
      label.setLayout(Resources.getFont(1));
      label.setAlignment(align);
      grid.placeCell(label, column, row);
      if(column == 0)
          grid.setCellMargins(0, row, 5, 0, 0, 0);
      WindowLayouts.styleTableCell(grid, column, row);
  }

  // Builds the tab that lists the table's game conventions
  private Widget onChanged() {
    // Each found option appends a row first and then fills it, and row advances only when a row
    // was added, so absent options leave no gaps.
    int row           = 0;
    TextStyle style   = Resources.getFont(1);
    Grid details      = createPanel(style.getLineHeight());
    TeamRoster roster = game.tableInfo.roster;
    FieldValue limit  = GameParams.findOption(roster, "limit");
    if(limit != null){
      details.appendRow(-201);
      addBoxRow(details, row, 0, limit.label, 6);
      addBoxRow(details, row, 1, limit.hint, 3);
      row++;
    }
    // A null blind range skips the row; when present, the value cell is placed before its label
    // cell.
    String blinds = TableKeys.formatBlindRange(roster);
    if(blinds != null){
      details.appendRow(-201);
      addBoxRow(details, row, 1, blinds, 3);
      addBoxRow(details, row, 0, TableKeys.tableSuffix(roster), 6);
      row++;
    }
    FieldValue access = GameParams.findParam(roster, "access");
    if(access != null){
      details.appendRow(-201);
      addBoxRow(details, row, 0, access.label, 6);
      addBoxRow(details, row, 1, access.hint, 3);
      row++;
    }
    FieldValue specAccess = GameParams.findParam(roster, "specaccess");
    if(specAccess != null){
      details.appendRow(-201);
      addBoxRow(details, row, 0, specAccess.label, 6);
      addBoxRow(details, row, 1, specAccess.hint, 3);
      row++;
    }
    FieldValue gameChat = GameParams.findParam(roster, "gamechat");
    if(gameChat != null){
      details.appendRow(-201);
      addBoxRow(details, row, 0, gameChat.label, 6);
      addBoxRow(details, row, 1, gameChat.hint, 3);
      row++;
    }
    // The matches row is shown only for non-tournament tables, mirroring the score panel condition
    // in the constructor.
    if(!GameParams.isTournament(roster)){
      FieldValue matches = GameParams.findParam(roster, "matches");
      if(matches != null){
        details.appendRow(-201);
        addBoxRow(details, row, 0, matches.label, 6);
        addBoxRow(details, row, 1, matches.hint, 3);
      }
    }

    // Layout rows: 0 holds details, 1–2 the sit-and-go title and grid, and 3–4 the payouts title
    // and table.
    GridPanel layout = new GridPanel(new int[]{-201, -201}, new int[0], true, false);
    layout.setHeightMatchParent(false);
    layout.setRowCount(style.getLineHeight());
    addStateListener(layout);
    layout.enableFocus();
    layout.clearRow();
    layout.placeCell(details, 0, 0);
    
    if(TableKeys.isSitAndGo(roster)){
      Grid sitAndGo      = createPanel(style.getLineHeight());
      int sitRow         = 0;
      FieldValue buyin   = GameParams.findOption(roster, "buyinIndex");
      if(buyin != null){
        sitAndGo.appendRow(-201);
        addBoxRow(sitAndGo, sitRow, 0, buyin.label, 6);
        addBoxRow(sitAndGo, sitRow, 1, buyin.hint, 3);
        sitRow++;
      }
      FieldValue blindTime = GameParams.findOption(roster, "blindtime");
      if(blindTime != null){
        sitAndGo.appendRow(-201);
        addBoxRow(sitAndGo, sitRow, 0, "_blindtimeshort", 6);
        addBoxRow(sitAndGo, sitRow, 1, blindTime.hint, 3);
      }
      MarkupLabel sitAndGoLabel = new MarkupLabel("_sitandgo");
      sitAndGoLabel.setLayout(Resources.getFont(1));
      sitAndGoLabel.setAlignment(3);
      layout.clearRow();
      layout.placeCell(sitAndGoLabel, 0, 1);
      layout.clearRow();
      layout.placeCell(sitAndGo, 0, 2);
      // Payouts are omitted for command games even on sit-and-go tables.
      if(!GameParams.isCommand(roster)){
        Grid payouts = SitAndGoScreen.buildPayoutTable(roster);
        layout.clearRow();
        layout.placeCell(PokerMain.createLabel("_payouts", style, 3), 0, 3);
        layout.clearRow();
        layout.placeCell(payouts, 0, 4);
      }
    }
    // Every row of the layout, up to the last index, gets the same 3/2/3/2 offsets.
    for(int i = 0; i < layout.getLastIndex(); ++i){
      layout.paintCellOffset(0, i, 3, 2, 3, 2);
    }
    return layout;

  }

  /**
   * Creates a two-column grid with equal -50 widths and no rows; callers add rows one at a time
   * with appendRow.
   */
  private static Grid createPanel(int lineHeight){

    int columns = 2;
    int rows = 0;
    int[] columnWidths = new int[columns];
    int[] rowHeights = new int[rows];
    for(int i = 0;i < columns;++i){
      columnWidths[i] = -50;
  }
    Grid grid       = new Grid(columnWidths,rowHeights);
    grid.setHeightMatchParent(false);
    grid.setLocked(true);
    grid.color      = AppConfig.buttonTextColor;
    grid.setSize(2 * lineHeight);
    return grid;
  }

  @Override
  public final void onFocusChange(int event, Widget container, Widget widget){
    switch(event)
    {
      case 8:
          close2(0);
          break;
      default:
          break;
    }

  }

  @Override
  public final void applyValue(int value){
  }
}
