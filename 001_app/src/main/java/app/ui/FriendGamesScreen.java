/*
 * Lists the games it is given in a two-column grid of location and title, with a refresh button
 * below. The list is sorted so that games passing checkPrivate come first. Games that fail that
 * check are dimmed, and selecting one shows an info dialog instead of entering the table.
 * updateGames replaces the list and rebuilds the whole widget tree under the SettingsStore lock.
 * The refresh entry requests the player's tables for tableId.
 */
package app.ui;

public final class FriendGamesScreen extends MenuWindow {
  private TournamentDetails[] games;
  private Long tableId;

  /**
   * Puts games for which isPrivateGame is true before the rest.
   */
  private ObjectComparator comparator = new GamePrivacyComparator(
    this);

  private static MarkupLabel createLabel(String header, TextStyle layout, int alignment) {
      MarkupLabel markupLabel = new MarkupLabel(header);
      markupLabel.setLayout(layout);
      markupLabel.setAlignment(alignment);
      return markupLabel;
  }

  static boolean isPrivateGame(TournamentDetails tournament) {
      return checkPrivate(tournament);
    }

  /**
   * Sorts the passed array in place and keeps that same array, so row i of the grid is games[i].
   */
  private void setGames(TournamentDetails[] tournaments) {
      this.games = tournaments;
      Helpers.sort(this.games, this.comparator);
  }

  private static boolean checkPrivate(TournamentDetails tournament) {
      // True when the game's prize equals AppConfig.fontSize. This single test decides the sort
      // order, the dimming and whether selecting a game enters its table.
      return tournament.prize.intValue() == AppConfig.fontSize;
  }

  public FriendGamesScreen(TournamentDetails[] tournaments, Long tableId) {
      setGames(tournaments);
      this.tableId = tableId;
      // A null id becomes 0, so the refresh request can always call longValue.
      if (this.tableId == null)
          this.tableId = new Long(0L);

      GameMenu.getSoftKeys(-11);
      addItemWithLabel(onChanged(), "_friendgameslist", 118, -11, false);
  }

  /**
   * Builds a new widget tree on each call. The first cell of each row is tagged with its row
   * index, and the title cell with the game id.
   */
  private Widget onChanged() {
      int count = games.length;
      GridPanel grid = new GridPanel(new int[]{-200, -201},
              Grid.filled(count, -201));
      Grid cellContainer = new Grid(
              new int[]{-200}, new int[]{-200, -201});
      cellContainer.enabled = false;
      grid.disableHorizontal();
      grid.setWrapAround(false);
      grid.enableBar();
      grid.reset();
      grid.setDirty();
      grid.setRowCount(AppConfig.getAdjustedHeight());
      grid.enableFocus();
      grid.enableBorders();
      grid.childListener = this;

      TextStyle headerStyle = Resources.getFont(Fonts.headerFont);
      TextStyle textStyle = Resources.getFont(Fonts.textFont);

      grid.setTopCell(createLabel("_game", headerStyle, 6), 0);
      grid.paintCell(0, AppConfig.getDefaultHeight(), 1, 1, 1);
      grid.setTopCell(createLabel("_table", headerStyle, 3), 1);

      WindowLayouts.styleGrid(grid);

      for (int i = 0; i < count; i++) {
          TournamentDetails game = games[i];

          grid.placeCell(createLabel(game.location, textStyle, 2), 0, i);

          Widget labelComponent = grid.chooseSize(0, i);
          labelComponent.setTag(i);

          grid.paintCellOffset(0, i, AppConfig.getDefaultHeight(), 1, 1, 1);

          Widget nameComponent = createLabel(new StringBuffer()
                  .append(game.title).toString(), textStyle, 3);

          // The cast to int drops the high bits of ids outside the int range.
          nameComponent.setTag((int) game.id.longValue());

          grid.placeCell(nameComponent, 1, i);

          // Games that can't be joined are dimmed
          if (!checkPrivate(game)) {
              GridPanel.fillColumn(grid, Screen.dimColor, Screen.dimColor, i);
          }

      }
      Widget refreshButton = GameMenu.createButton("_rfrsh", (byte) -2,
              (byte) 3);
      // The outer single-column grid puts the game grid on top and the refresh button underneath.
      cellContainer.placeCell(grid, 0, 0);
      cellContainer.placeCell(refreshButton, 0, 1);
      return cellContainer;
  }

  @Override
  public final void onFocusChange(int key, Widget osd, Widget cancelButton) {
      if (key == 8)
          close2(0);
      else if (key == 7 || key == 10 || key == 1) {
          // An index inside the list selects that game. -2 is handled as the refresh request.
          int selectedIndex = selectedIndex();
          if ((selectedIndex >= 0) && (selectedIndex < this.games.length)) {
              TournamentDetails game = this.games[selectedIndex];
              if (checkPrivate(game)) {
                  TableManager.enterTableByInfo(game, false);
              } else {
                  WindowManager
                          .createDialog(
                                  "_info",
                                  TextUtil2
                                          .formatPlaceholders(
                                                  "_cantjoindeffgame",
                                                  new String[]{game.location}, true),
                                  null);
          }
      } else if (selectedIndex == -2) {
          GameServiceManager.requestPlayerTables(tableId.longValue());
    }
  }
}

  public final void updateGames(TournamentDetails[] tournaments) {
      // Holding the lock keeps the list swap and the rebuild together, so they do not interleave
      // with other code that holds the same lock.
      synchronized (SettingsStore.getLock()) {
          setGames(tournaments);
          setChild(onChanged());
      }
  }

  @Override
  public final void applyValue(int paramInt) {
  }
}
