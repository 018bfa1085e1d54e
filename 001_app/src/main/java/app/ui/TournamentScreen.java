/*
 * Runs a tabbed tournament window with info, players, tables and prizes tabs, filled from a
 * tournament record and kept current by server events. notifyItemWithFlag parses the record into a
 * TournamentData, registers this screen as event handler and builds all four panes, so it has to
 * run before anything that reads tournament or the pane grids. notifyFullUpdate then applies
 * events one at a time under the SettingsStore lock. It changes the model lists and rebuilds the
 * matching grid rows in place. Tab data is subscribed lazily from onLayout and from
 * propagateRender, and four flags record which tabs onDismissed must unsubscribe.
 */
package app.ui;

import java.util.Hashtable;

/**
 * The tournament dialog
 */
public abstract class TournamentScreen extends MenuWindow implements FullUpdateListener, ItemChangeListener, ItemWithFlagListener {
   /**
    * One flag per tab index 0 to 3 given to subscribeTournament. requestPanesData subscribes a tab
    * only while its flag is false and then sets it, and onDismissed or a tournament switch
    * unsubscribes only the tabs whose flag is true. Info starts true, so requestPanesData does not
    * request the info tab until onDismissed has cleared the flag.
    */
   private boolean subscribedInfo = true, subscribedMembers = false, subscribedTables = false, subscribedPrizes = false;

   /**
    * Milliseconds of render deltas since the last pane-data request. propagateRender adds each
    * delta and requests data once the sum exceeds 1500, and focus change type 12 sets it back to
    * 0.
    */
   private long idleMillis = 0;
   private Grid mainLayout;
   /**
    * Current tournament model. It is null until notifyItemWithFlag first runs, and it is replaced
    * rather than merged when a record with a different id arrives.
    */
   TournamentData tournament;
   /**
    * Set to false by each member-row rebuild or removal in this class.
    */
   boolean membersLoaded;
   /**
    * Announce dialog opened on the user's own status event 13 type 6. clearInfoDialog closes it
    * before a new one is made and when the tournament starts.
    */
   private DialogForm infoDialog;
   private Widget titleWidget = null;
   private Grid footerLayout;
   /**
    * Shows the tournament name. buildInfoLayout adds it to the info panel, and the members, tables
    * and prize grids also place this same instance in their row 0.
    */
   MarkupLabel statusLabel;
   private MarkupLabel prizePoolLabel, blindsLabel;
   private MarkupLabel guaranteedLabel, rebuyAddonLabel;
   /**
    * infoTimer holds the scheduled start date or the running play time. breakTimer holds the start
    * countdown, the break state, or the finished and aborted texts.
    */
   private CountdownTimer infoTimer, breakTimer;
   private TextItem registrationLabel;
   private CountdownTimer registrationTimer;
   private MarkupLabel maxPlayersLabel, playerCountLabel;
   private TextItem tournamentIdLabel;
   /**
    * Null means no action button is installed. setActionButton creates it on demand in info grid
    * row 3, and resetActionButton drops it and puts the stat button, or null, in that cell.
    */
   private ActionButton actionButton;
   private LayoutHost infoPane;
   private LayoutHost membersPane;
   private LayoutHost tablesPane;
   private LayoutHost prizesPane;
   /**
    * Created once per tournament, when the prizes pane has no child. updatePrizeRows resizes it to
    * the prize list of event 40.
    */
   private GridPanel prizeTable;

   private RowFactory tableRowFactory;
   private LabelFactory prizeRowFactory;
   /**
    * Maps every cell of a table row to its MatchMembers. removeTable finds rows through their
    * column-0 cell, and onFocusChange type 10 finds the focused cell, so addTable must put every
    * cell it creates here.
    */
   private Hashtable rowToTable = new Hashtable();
   /**
    * Tabs are added in the order info, players, tables, prizes, which gives indices 0 to 3. The
    * switch in requestPanesData relies on that order.
    */
   private TabPane mainPanes;
   private TableRowBuilder memberRowFactory;

   /**
    * Subclass hooks for the tab factories. The constructor calls createMemberModel,
    * createTableRowModel, createPrizeModel and createInfoModel once each. createContentPane runs
    * again on every getContentPane call.
    */
   protected abstract RowFactory createTableRowModel();

   protected abstract LabelFactory createPrizeModel();

   protected abstract TableRowBuilder createMemberModel();

   protected abstract ObjectComparator createInfoModel();

   protected abstract IndexComparator createContentPane();

   public TournamentScreen() {
      setLayout(Resources.getFont(Fonts.screenFont));
      // One column with two rows. Row 0 receives the header widget in notifyItemWithFlag, and row
      // 1 holds the tab pane.
      mainLayout = new Grid(new int[]{-200}, new int[]{-201, -200});
      mainLayout.enabled = false;
      mainLayout.setMatchParent(true);
      mainLayout.setCellValue(0, 0, AppConfig.backColor);
      mainPanes = new TabPane(16, true);
      mainPanes.setMatchParent(true);

      // Each tab's LayoutHost stays empty here. The grids read later through getFirstChild are
      // attached when the tournament record arrives.
      infoPane = new LayoutHost();
      MarkupLabel item = createLabel("_info");
      item.textColor = Screen.labelColor;
      mainPanes.addTab(infoPane, item);

      memberRowFactory = createMemberModel();

      //members
      membersPane = new LayoutHost();
      // The field is static, so every TableRowBuilder header uses the layout of the screen
      // constructed last.
      TableRowBuilder.headerStyle = layout;
      item = createLabel("_players");
      item.textColor = Screen.labelColor;
      mainPanes.addTab(membersPane, item);

      //tables
      tableRowFactory = createTableRowModel();
      item = createLabel("_tables");
      item.textColor = Screen.labelColor;
      tablesPane = new LayoutHost();
      mainPanes.addTab(tablesPane, item);

      //prizes
      prizeRowFactory = createPrizeModel();
      item = createLabel("_prizes");
      item.textColor = Screen.labelColor;
      prizesPane = new LayoutHost();
      mainPanes.addTab(prizesPane, item);

      // infoModel is declared further down. getInfoModel creates it only if this assignment left
      // it null.
      infoModel = createInfoModel();

      mainPanes.childListener = this;
      addStateListener(mainPanes);
      mainLayout.placeCell(mainPanes, 0, 1);

      // registerHolder must be fetched before updateRegisterButton, which reads its leftKey.
      registerHolder = GameMenu.getSoftKeys(-23);
      // 121 is the window id that refreshOpenScreen later looks up to close this screen.
      addItemWithLabel(mainLayout, "", 121, -23, true);
      locked = true;
      // tournament is still null here, so updateRegisterButton detaches and deselects the left
      // softkey.
      updateRegisterButton();
   }

   /**
    * Returns the tables-grid row whose column-1 SeatLabel belongs to table t, or AppConfig.noValue.
    * The tables pane must already be built.
    */
   private int findTableIndex(final MatchMembers t) {
      int index = AppConfig.noValue;
      final Grid columnsPane = (Grid)tablesPane.getFirstChild();
      final GridPanel tableModel = (GridPanel)columnsPane.getSideCell(0, 1);

      // The loop compares matchInfo.version with equals, so rows are matched by table id and not
      // by object identity. For example, with tables 7 and 9 in rows 0 and 1, a search for 9
      // returns 1. The cast assumes that every column-1 cell is a SeatLabel.
      for (int i = 0, n = tableModel.getLastIndex(); i < n; i++) {
         final SeatLabel label = (SeatLabel)tableModel.findCell(1, i);
         if(label.seat.matchInfo.version.equals(t.matchInfo.version)) {
            index = i;
            break;
         }
      }
      return index;
   }

   /**
    * Stores tableId in the member found by memberId and rebuilds that member's row. It returns the
    * member, or null when the id is unknown, so event 33 can rebuild the row of the table the
    * member now sits at.
    */
   private Range updateMember(long memberId, Long tableId) {
      final Range memberInfo = TournamentHelper.findMemberInfo(tournament, memberId);

      if (memberInfo != null) {
         memberInfo.tableId = tableId;

         // A member without a grid row has only its model changed.
         final int idx = findMemberIndex(memberInfo);

         if (idx != AppConfig.noValue) {
            final Grid columnsPane = (Grid)membersPane.getFirstChild();
            final GridPanel memberModel = (GridPanel)columnsPane.getSideCell(0, 1);

            // Every column cell of row idx is replaced by a fresh cell from the member factory,
            // built with the current tournament status.
            for (int colIndex = 0; colIndex < memberModel.getSize(); colIndex++)
               memberModel.placeCell(memberRowFactory.createRowCell(memberInfo, colIndex, idx, tournament.info.status), colIndex, idx);

            membersLoaded = false;
         }
      }
      return memberInfo;
   }

   /**
    * Linear search of tournament.tables by matchInfo.version. It returns the first match, or null
    * when there is none.
    */
   private MatchMembers findTableById(final Long tableId) {
      final ObjectList t = tournament.tables;
      for (int i = 0; i < t.count(); i++) {
         final MatchMembers table = (MatchMembers)t.get(i);
         if (table.matchInfo.version.equals(tableId))
            return table;
      }
      return null;
   }


   /**
    * Same search as findTableById, but the key is the version of a SyncBatch. addTable uses it to
    * tell a new table from one already in the list.
    */
   private MatchMembers findTableByInfo(final SyncBatch status) {
      final ObjectList t = tournament.tables;
      for (int i = 0; i < t.count(); i++) {
         final MatchMembers table = (MatchMembers)t.get(i);
         if (table.matchInfo.version.equals(status.version))
            return table;
      }
      return null;
   }

   /**
    * Handles events 22 and 23. It stores the event's seat number in matchInfo.offset and rebuilds
    * the table's grid row from the updated table. It does nothing when the id matches no table.
    */
   private void updateTableSeats(Long tableId, final Long l) {
      final MatchMembers t = TournamentHelper.findTableById(tournament, tableId);
      if (t != null) {
         // The offset is set before the row is rebuilt, so createSeatRow sees the new value.
         t.matchInfo.offset = l;
         final int index = findTableIndex(t);
         final Grid ss = (Grid)tablesPane.getFirstChild();
         final GridPanel model = (GridPanel)ss.getSideCell(0, 1);
         for (int i = 0; i < model.getSize(); i++)
            model.placeCell(RowFactory.createSeatRow(t, i), i, index);
         refreshTableModel(model);
      }
   }


   /**
    * Installs or relabels the info pane's single action button. The tag set at the end is what
    * onFocusChange type 1 dispatches on: 1 register, 2 unregister, 3 open my table.
    */
   private void setActionButton(String c, int command) {
      // On the first call, builds a one-column grid that holds the button. When a rating id
      // exists, the stat button goes in a second row with a top margin of cornerRadius. The grid
      // is placed in info row 3.
      if (actionButton == null) {
         actionButton = GameMenu.createLabel(c);
         actionButton.setAlignment(3);
         actionButton.childListener = this;
         Grid grid = (Grid)infoPane.getFirstChild();
         grid.enabled = false;
         Grid content = new Grid(new int[]{-200}, new int[]{-201});
         content.placeCell(actionButton, 0, 0);

         ActionButton statButton = createStatButton();
         if(statButton != null) {
            content.appendRow(-201);
            content.placeCell(statButton, 0, content.data.rows - 1);
            content.getCell(0, content.data.rows - 1).setMargins(0, AppConfig.cornerRadius, 0, 0);
            content.wrap = false;
         }

         grid.placeCell(content, 0, 3);
         requestLayout();
      }

      Widget w;

      // For command 1 the content becomes a two-row grid: the title, then the full buy-in text.
      if (command == 1) {
         final FieldValue feeTypeParam = TournamentHelper.findParam(tournament, "feetype");
         // The currency sign is shown only when the feetype parameter exists and equals 3 and
         // realMoney is Boolean.TRUE. For example, feetype 3 with realMoney null gives isRealMoney
         // false, so noCurrencySign is true.
         final boolean isRealMoney = (feeTypeParam != null) && (feeTypeParam.value.intValue.intValue() == 3) && Boolean.TRUE.equals(tournament.info.realMoney);
         final boolean noCurrencySign = !isRealMoney;
         final String buyInLabel = TournamentHelper.buyInLabelFull(tournament, null, true, noCurrencySign);
         // An empty buy-in text falls back to the plain single label used for the other commands.
         if (!TextUtil.isEmpty(buyInLabel)) {
            w = new Grid(new int[]{-201}, new int[]{-201, -201});
            MarkupLabel titleLabel = createLabel(c);
            titleLabel.setAlignment(3);
            ((Grid)w).placeCell(titleLabel, 0, 0);
            TextItem amountLabel = new TextItem(buyInLabel, layout, true);
            amountLabel.setAlignment(3);
            ((Grid)w).placeCell(amountLabel, 0, 1);
         } else {
            actionButton.setLabel(c);
            w = createLabel(c);
         }

      } else {
         actionButton.setLabel(c);
         w = createLabel(c);
      }

      // The content is replaced on every call, so switching from command 1 to 2 swaps the two-row
      // grid for a single label.
      actionButton.setContent(w, -2, -2);
      actionButton.setTag(command);
   }

   /**
    * Handles event 32. It merges the event's member data into the model through updateMemberInfo,
    * then rebuilds the row found by userId.
    */
   private void updateMemberRow(Range memberInfo) {
      TournamentHelper.updateMemberInfo(tournament, memberInfo);
      final int idx = findMemberIndex(memberInfo);
      if (idx != AppConfig.noValue) {
         final Grid columnsPane = (Grid)membersPane.getFirstChild();
         GridPanel memberModel = (GridPanel)columnsPane.getSideCell(0, 1);
         for (int colIndex = 0; colIndex < memberModel.getSize(); colIndex++) {
            memberModel.placeCell(memberRowFactory.createRowCell(memberInfo, colIndex, idx, tournament.info.status), colIndex, idx);
         }
         membersLoaded = false;
      }
   }

   /**
    * Appends a row for param to the members grid. With checkByMembers false it appends only for a
    * member not yet in the model, and first adds that member to tournament.members. With true it
    * always appends a row, which createMembers2 uses for members already in the list.
    */
   private void refreshMember(final Range param, final boolean requested, final boolean checkByMembers) {
      Range memberInfo = TournamentHelper.findMemberInfoByEntry(tournament, param);
      if (memberInfo == null || checkByMembers) {
         Shell.getLogger().debug("memberInfo: " + memberInfo);
         final ObjectList members = tournament.members;
         if (memberInfo == null) {
            members.add(param);
         }

         final Grid screen = (Grid)membersPane.getFirstChild();
         final GridPanel memberModel = (GridPanel)screen.getSideCell(0, 1);

         // clearRow appends one empty row at the end, as updatePrizeRows also relies on.
         // getLastIndex() - 1 then points at it. For example, with 3 rows the new cells go to row
         // 3.
         memberModel.clearRow();
         final int columnCount = memberModel.getSize();
         final int rowIndex = memberModel.getLastIndex() - 1;
         final int gameType = tournament.info.status;

         for (int cellIndex = 0; cellIndex < columnCount; cellIndex++) {
            memberModel.placeCell(memberRowFactory.createRowCell(param, cellIndex, rowIndex, gameType), cellIndex, rowIndex);
            // Margins are set on the cell that chooseSize returns after placement, so each new
            // cell gets the standard insets.
            Widget cell = memberModel.chooseSize(cellIndex, rowIndex);
            cell.setMargins(GameConfig.cellInsetLeft, GameConfig.cellInsetTop, GameConfig.cellInsetRight, GameConfig.cellInsetBottom);
         }

         // Only event-driven calls clear membersLoaded here. createMembers2 passes false and
         // clears the flag itself after the loop.
         if (requested) {
            membersLoaded = false;
         }
      }
   }

   /**
    * Rebuilds one table row. With status null the table is the one holding memberInfo (event 33),
    * and a member at no table ends the call. Otherwise the table is looked up by status.version
    * (event 24).
    */
   private void updateTableMember(final SyncBatch status, final Range memberInfo) {
      MatchMembers rankedEntry;
      int index;
      if (status == null) {
         rankedEntry = TournamentHelper.findTableForMember(tournament, memberInfo);
         if (rankedEntry == null) {
            return;
         } else {
            index = findTableIndex(rankedEntry);
         }
      } else {
         rankedEntry = findTableById(status.version);
         index = findTableIndex(rankedEntry);
      }
      final Grid screen = (Grid)tablesPane.getFirstChild();
      final GridPanel columnsPane = (GridPanel)screen.getSideCell(0, 1);

      for (int i = 0; i < columnsPane.getSize(); i++)
         columnsPane.placeCell(RowFactory.createSeatRow(rankedEntry, i), i, index);

      refreshTableModel(columnsPane);
   }

   /**
    * Adds a grid row for a table. With event false a row is added only for a table not yet in
    * tournament.lists, and that table is appended to the list first. With event true a row is
    * added even for a listed table, which notifyItemWithFlag uses to rebuild rows for known
    * tables.
    */
   private void addTable(final SyncBatch st, final boolean event) {
      MatchMembers rankedEntry = findTableByInfo(st);
      if (rankedEntry == null || event) {
         if (rankedEntry == null) {
            rankedEntry = MatchMembers.fromSyncBatch(st);
            tournament.tables.add(rankedEntry);
         }

         final Grid columnsPane = (Grid)tablesPane.getFirstChild();
         final GridPanel model = (GridPanel)columnsPane.getSideCell(0, 1);
         model.clearRow();
         final int columnCount = model.getSize();
         // clearRow appends a row, so the new cells go at index getLastIndex() - 1.
         final int rowIndex = model.getLastIndex() - 1;
         for (int cellIndex = 0; cellIndex < columnCount; cellIndex++) {
            model.placeCell(RowFactory.createSeatRow(rankedEntry, cellIndex), cellIndex, rowIndex);
            final Widget cell = model.chooseSize(cellIndex, rowIndex);
            // Each cell of the row is mapped to its table. removeTable finds the row through the
            // column-0 cell, and onFocusChange type 10 opens the table through whichever cell has
            // focus.
            rowToTable.put(cell, rankedEntry);
            cell.setMargins(GameConfig.cellInsetLeft, GameConfig.cellInsetTop, GameConfig.cellInsetRight, GameConfig.cellInsetBottom);
         }

         // Restriping after the insert keeps the alternating row colours in order.
         refreshTableModel(model);
      }
   }

   /**
    * Shows the break state in breakTimer: 1 in progress, 2 next break scheduled, 3 waiting. Each
    * branch sets both the title field and setTitle so no text from a previous state remains. All
    * callers pass the field itself, so info and this.tournament.attributes belong to the same
    * tournament.
    */
   private void updateBreakStatus(final TournamentData tournament) {
      final Item2 info = tournament.info;
      // A breakState outside 1 to 3 while isBreak holds matches no branch, so the timer keeps its
      // previous title and state.
      if (TournamentHelper.isBreak(this.tournament.attributes)) {
         if (info.breakState == 1) { // in progress
            breakTimer.title = "_breakinprogress ";
            breakTimer.setText("");
            Shell.getLogger().debug(new StringBuffer("*********\nTournamentScreen.updateBreakStatusTimer()").append(tournament.getRemainingTime()).append("\n*********").toString());
            // getRemainingTime uses the end time that events 18, 19 and 50 store through
            // setEndTime just before this call.
            breakTimer.start(tournament.getRemainingTime(), true);
         } else if (info.breakState == 3) { // waiting
            breakTimer.title = "";
            breakTimer.setText("_trnbreakwaitingshortmsg");
            breakTimer.running = false;
         } else if (info.breakState == 2) { // next break scheduled
            breakTimer.title = "_nextbreak ";
            breakTimer.setText("");
            breakTimer.start(tournament.getRemainingTime(), true);
         }
      } else { // no break status
         breakTimer.title = "";
         breakTimer.setText("");
         breakTimer.running = false;
      }
   }

   /**
    * Refreshes every info-pane label for the current status under the SettingsStore lock. v
    * controls whether the start countdown is restarted in breakTimer, and updateStateTime controls
    * whether the registration or play-time timers restart. Both are true only on the first fill;
    * updateStateTime is also true on status changes.
    */
   private void updateInfoPane(final boolean v, final boolean updateStateTime) {
      Shell.getLogger().debug("updateInfoPaneLayout: " + v + " " + updateStateTime);

      final Item2 tourInfo = tournament.info;
      synchronized (SettingsStore.getLock()) {
         // Status values follow the names logged in notifyFullUpdate: 2 ANNOUNCED, 3
         // REGISTRATION_STARTED, 4 REGISTRATION_FINISHED, 5 STARTED, 6 FINISHED, 7 ABORTED. Value
         // 1 and any other value fall to default.
         switch (tourInfo.status) {
            case 3:
               if (tourInfo.startType == 2) { // tournament by schedule
                  final long startTime = TournamentHelper.getStartTime(tournament);
                  // The date and time text is rebuilt on each call because both come from
                  // getStartTime, not from a running timer.
                  final String title = TournamentHelper.formatDate(startTime) + ", " + TournamentHelper.formatTime(startTime);
                  infoTimer.setText(title);

                  // stateTimeout counts down to the end of registration and is restarted only on
                  // calls that ask for state timers.
                  if (updateStateTime && tourInfo.stateTimeout != null) {
                     registrationLabel.setText("_closeregtimeout ");
                     registrationTimer.title = "_through ";
                     registrationTimer.start(tourInfo.stateTimeout.longValue(), true);
                  }

                  // Before the start, breakTimer is borrowed for the countdown to the start time.
                  if (v && tourInfo.startTimeout != null) {
                     breakTimer.title = "_starttimeout _through ";
                     breakTimer.start(tourInfo.startTimeout.longValue(), true);
                  }
               }

               final Integer maxMembers = TournamentHelper.getMemberCount(tournament.attributes);
               // Without a member limit, the generic players-amount text replaces the maximum.
               if (maxMembers != null) {
                  maxPlayersLabel.setText(TextUtil2.formatPlaceholders("_maxplayers", new String[]{maxMembers.toString()}, true));
               } else {
                  maxPlayersLabel.setText("_playersamount");
               }

               playerCountLabel.setText(String.valueOf(tourInfo.playerCount));
               break;
            case 2:
               // Same layout as registration started, but the registration row counts down to the
               // opening of registration.
               if (tourInfo.startType == 2) { // tournament by schedule
                  long startTime = TournamentHelper.getStartTime(tournament);
                  String title = TournamentHelper.formatDate(startTime) + ", " + TournamentHelper.formatTime(startTime);
                  infoTimer.setText(title);

                  if (updateStateTime && tourInfo.stateTimeout != null) {
                     registrationLabel.setText("_openregtimeout");
                     registrationTimer.title = "_through ";
                     registrationTimer.start(tourInfo.stateTimeout.longValue(), true);
                  }

                  if (v && tourInfo.startTimeout != null) {
                     breakTimer.title = "_starttimeout _through ";
                     breakTimer.start(tourInfo.startTimeout.longValue(), true);
                  }
               }

               final Integer maxMembers1 = TournamentHelper.getMemberCount(tournament.attributes);
               if (maxMembers1 != null) {
                  maxPlayersLabel.setText(TextUtil2.formatPlaceholders("_maxplayers", new String[]{maxMembers1.toString()}, true));
               } else {
                  maxPlayersLabel.setText("_playersamount");
               }

               playerCountLabel.setText(String.valueOf(tourInfo.playerCount));
               break;
            case 4:
               if (tourInfo.startType == 2) { // tournament by schedule
                  long startTime = TournamentHelper.getStartTime(tournament);
                  String title = TournamentHelper.formatDate(startTime) + ", " + TournamentHelper.formatTime(startTime);
                  infoTimer.setText(title);
                  // Registration has closed, so its label and timer are blanked and stopped.
                  registrationLabel.setText("");
                  registrationTimer.title = "";
                  registrationTimer.running = false;
                  registrationTimer.setText("");

                  // Here the start countdown runs from stateTimeout, not startTimeout as in the
                  // two statuses above.
                  if (v && tourInfo.stateTimeout != null) {
                     breakTimer.title = "_starttimeout _through ";
                     breakTimer.start(tourInfo.stateTimeout.longValue(), true);
                  }
               }

               final Integer maxMembers2 = TournamentHelper.getMemberCount(tournament.attributes);
               if (maxMembers2 != null) {
                  maxPlayersLabel.setText(TextUtil2.formatPlaceholders("_maxplayers", new String[]{maxMembers2.toString()}, true));
               } else {
                  maxPlayersLabel.setText("_playersamount");
               }

               playerCountLabel.setText(String.valueOf(tourInfo.playerCount));
               break;
            case 5:
               Shell.getLogger().debug("updateStateTime = " + updateStateTime);
               Shell.getLogger().debug("info.playTimeout = " + tourInfo.playTimeout);
               // infoTimer is started with false and titled total time, so it shows elapsed play
               // time instead of the date.
               if (updateStateTime) {
                  if (tourInfo.playTimeout != null) {
                     infoTimer.title = "_totaltime ";
                     infoTimer.start(tourInfo.playTimeout.longValue(), false);
                  }
               }

               // updateBreakStatus runs on every call in this status, regardless of v and
               // updateStateTime.
               updateBreakStatus(tournament);
               registrationLabel.setText("");
               registrationTimer.title = "";
               registrationTimer.running = false;
               registrationTimer.setText("");
               maxPlayersLabel.setText("_playersamount");

               final int groupSize = tourInfo.activePlayers;
               // Shows active players followed by the total in brackets. For example, 12 still
               // playing out of 40 entrants gives "12(40)".
               playerCountLabel.setText(new StringBuffer().append(groupSize).append("(").append(tourInfo.playerCount).append(")").toString());
               break;
            case 6:
               // The timer is restarted with the final playTimeout and then stopped, so it does
               // not keep counting after the end.
               if (updateStateTime) {
                  if (tourInfo.playTimeout != null) {
                     infoTimer.title = "_totaltime ";
                     infoTimer.start(tourInfo.playTimeout.longValue(), false);
                  }
                  infoTimer.running = false;
               }
               breakTimer.running = false;
               breakTimer.setText("_tournamentover");
               maxPlayersLabel.setText("");
               playerCountLabel.setText("");
               registrationLabel.setText("");
               registrationTimer.title = "";
               registrationTimer.running = false;
               registrationTimer.setText("");
               break;
            case 7:
               infoTimer.running = false;
               infoTimer.title = "";
               infoTimer.setText("");
               breakTimer.running = false;
               breakTimer.setText("_tournamentaborted");
               registrationLabel.setText("");
               registrationTimer.title = "";
               registrationTimer.running = false;
               registrationTimer.setText("");
               break;
            default:
               Shell.getLogger().debug("Clean timers by update info pane");
               clearTimers();
               break;
         }

         // The lines below run for every status, after the status-specific labels.
         statusLabel.setText(tourInfo.name);
         updateBlindsLabel();

         if (TournamentHelper.hasRebuys(tournament))
            updateRebuyAddonLabel();

         // The guaranteed text is written only for a pool above 0. For example, 5000 becomes
         // "(5000<suffix> _guaranteed)". For 0 the label keeps its previous text.
         final long l = TournamentHelper.getPrizePool(tournament);
         if (l > 0) {
            guaranteedLabel.setText("(" + l + TournamentHelper.getCurrencySuffixDefault(tournament.info) + " _guaranteed" + ")");
         }

         // A non-empty description is shown above the id on its own line. Otherwise only the id
         // line is shown.
         if (tourInfo.description != null && tourInfo.description.length() != 0) {
            tournamentIdLabel.setText(tourInfo.description + "\n_tournamentid: " + tourInfo.id);
         } else {
            tournamentIdLabel.setText("_tournamentid: " + tourInfo.id);
         }

         updateButtons();
         // Footer row 0 is replaced on each refresh with the onChanged widget, which is null
         // unless a subclass overrides the hook.
         footerLayout.placeCell(onChanged(), 0, 0);
      }
   }

   protected Widget onChanged() {
      return null;
   }

   /**
    * Resizes prizeTable to exactly prize.length rows and rewrites every cell. For example, 5 rows
    * and 3 prizes remove rows 4 and 3 from the end, and 2 rows and 3 prizes make one clearRow call
    * that appends row 2.
    */
   private void updatePrizeRows(final Note[] prize) {
      final int targetSize = prize.length;
      final int columnCount = prizeTable.getSize();
      int last = prizeTable.getLastIndex();

      while (last > targetSize) {
         prizeTable.removeRow(--last);
      }
      while (last < targetSize) {
         prizeTable.clearRow();
         last++;
      }

      for (int r = 0; r < last; r++) {
         for (int c = 0; c < columnCount; c++) {
            final Note note = prize[r];
            Widget cell = null;
            switch (c) {
               case 0: {
                  // The place column shows a single place or a range. fromPlace 3 with toPlace 5
                  // gives "3-5", and toPlace null gives "3".
                  String text = "" + note.fromPlace;
                  if (note.toPlace != null) {
                     text = text + "-" + note.toPlace;
                  }
                  cell = LabelFactory.createLabel(text);
                  break;
               }
               case 1: {
                  String text = "";
                  // Kind 1 is an amount with the currency suffix, kind 2 a goods title, and kind 3
                  // both joined by " + ". Any other kind shows empty text.
                  switch (note.kind) {
                     case 1:
                        text = note.amount + " " + TournamentHelper.getCurrencySuffixDefault(tournament.info);
                        break;
                     case 2:
                        text = note.goods.title;
                        break;
                     case 3:
                        text = note.amount + " " + TournamentHelper.getCurrencySuffixDefault(tournament.info) + " + " + note.goods.title;
                        break;
                     default:
                        break;
                  }
                  cell = LabelFactory.createLabel(text);
                  break;
               }
               default:
                  break;
            }
            // Columns without a case still get an empty label, so every cell exists before the
            // margins and styling calls.
            if (cell == null) {
               cell = LabelFactory.createLabel("");
            }
            cell.setAlignment(6);
            prizeTable.placeCell(cell, c, r);
            // Column 0 uses firstCellInsetLeft, so the first column is inset differently from the
            // rest.
            prizeTable.chooseSize(c, r).setMargins(c == 0 ? GameConfig.firstCellInsetLeft : GameConfig.cellInsetLeft, GameConfig.cellInsetTop, GameConfig.prizeCellInsetRight, GameConfig.cellInsetBottom);
         }
      }
      // Restyled after the resize because rows were added or removed.
      TableStyler.styleCheckered(prizeTable);
   }

   private void onRebuyAddonChanged() {
      synchronized (SettingsStore.getLock()) {
         updateRebuyAddonLabel();
      }
   }

   /**
    * Writes the text only when both counters are non-null. rebuyAddonLabel exists only when
    * hasRebuys held when the info pane was built.
    */
   private void updateRebuyAddonLabel() {
      final Integer rebuys = tournament.info.rebuys;
      final Integer addons = tournament.info.addons;
      if (rebuys != null && addons != null) {
         String rebuyAddonText = TextUtil2.formatWithTwo("_rebuysaddons", String.valueOf(rebuys.intValue()), String.valueOf(addons.intValue()));
         rebuyAddonLabel.setText(rebuyAddonText);
      }
   }

   /**
    * Builds the prize description from info.prize into blindsLabel. A null prize leaves the
    * label's previous text unchanged.
    */
   private void updateBlindsLabel() {
      Item2 info = tournament.info;
      TournamentExtra l = info.prize;
      if (l != null) {
         StringBuffer sb = new StringBuffer();
         switch (l.kind) {
            // Kind 3 appends the goods part and then falls into kind 1 for the amount. For
            // example, goods "Ticket" with quantity 2, amount 100 and cash name chips gives
            // "Ticket (2) + 100  _chips", with two spaces because of the appends at 604 and 610.
            case 3:
               sb.append(l.goods.title);
               if (l.quantity != null) {
                  sb.append(" (");
                  sb.append(l.quantity);
                  sb.append(")");
               }
               sb.append(" + ");
               // falls through to append the amount
            case 1:
               sb.append(info.prizeAmount);
               sb.append(" ");
               String cashName = TournamentHelper.getPrizeCashName(info);
               // Only the cash names "jm" and "chips" add a unit. Any other name leaves the amount
               // followed by a single space.
               if ("jm".equals(cashName)) {
                  sb.append(" ");
                  sb.append("JM");
               } else if ("chips".equals(cashName)) {
                  sb.append(" ");
                  sb.append("_chips");
               }
               break;
            case 2:
               sb.append(l.goods.title);
               if (l.quantity != null) {
                  sb.append(" (");
                  sb.append(l.quantity);
                  sb.append(")");
               }
               break;
            default:
               break;
         }
         blindsLabel.setText(sb.toString());
      }
   }

   private void clearInfoDialog() {
      if (this.infoDialog != null)
         this.infoDialog.close2(0);
   }

   /**
    * Decides which action button the info pane shows. Statuses 1, 2, 6 and 7, and status 4 when
    * the registration value is not 1, remove it. Otherwise the button follows applyState as shown
    * below.
    */
   private void updateButtons() {
      Shell.getLogger().debug("Update button");

      final Item2 info = tournament.info;
      final int state = info.status;
      final int reg = info.registration;

      synchronized (SettingsStore.getLock()) {
         switch (state) {
            case 1:
            case 2:
            case 6:
            case 7:
               resetActionButton();
               return;
            case 4:
               if (reg == 1 /*REGISTERABLE*/)
                  break;
               resetActionButton();
               return;
         }

         // applyState 1, 4, 5 and 8 offer registration, 6 offers unregistration, each only while
         // the registration value is 1, and 2 offers the user's table only when myTableId is set.
         // Every other value removes the button.
         switch (info.applyState) {
            case 1:
            case 4:
            case 5:
            case 8:
               switch (reg) {
                  case 1: /* REGISTERABLE */
                     setActionButton("_registration", 1);
                     break;
                  default:
                     resetActionButton();
                     break;
               }
               break;
            case 2:
               final Long table = tournament.info.myTableId;
               Shell.getLogger().debug("my table id = " + table);
               if (table != null) {
                  setActionButton("_openmytable", 3);
               } else {
                  resetActionButton();
               }
               break;
            case 3:
            case 7:
               resetActionButton();
               break;
            case 6:
               switch (reg) {
                  case 1: /* REGISTERABLE */
                     setActionButton("_unregistration", 2);
                     break;
                  default:
                     resetActionButton();
                     break;
               }
               break;
            default:
               resetActionButton();
         }
      }
   }

   /**
    * Returns a rating button tagged 4 only when the tournament has a rating tournament id, and
    * otherwise null. onFocusChange opens a RatingScreen for tag 4.
    */
   private ActionButton createStatButton() {
      ActionButton statButton;
      if(TournamentHelper.getRatingTournamentId(tournament) != null) {
         statButton = GameMenu.createLabel("_stat");
         statButton.setLayout(layout);
         statButton.setTag(4);
         statButton.setAlignment(3);
         statButton.childListener = this;
      } else {
         statButton = null;
      }
      return statButton;

   }
   /**
    * Clearing actionButton makes the next setActionButton build a new container, because info row
    * 3 is overwritten here with the stat button or null.
    */
   private void resetActionButton() {
      actionButton = null;
      Grid layout = (Grid)infoPane.getFirstChild();
      layout.placeCell(createStatButton(), 0, 3);
      layout.enabled = true;
   }

   private SoftkeyScreen registerHolder;

   /**
    * The left softkey is attached and selected only when the registration value is 1 and
    * applyState is 6 or 2. For example, registration 1 with applyState 5 detaches it, and a null
    * tournament also detaches it.
    */
   private void updateRegisterButton() {
      boolean attached = true;
      if (tournament != null) {
         final int first = tournament.info.registration;
         final int second = tournament.info.applyState;

         if (first == 1 /* REGISTERABLE */ && (second == 6 || second == 2)) {
            attached = true;
         } else {
            attached = false;
         }
      } else {
         attached = false;
      }

      Widget leftSoftkey = registerHolder.leftKey;
      leftSoftkey.setAttached(attached);
      leftSoftkey.setSelected(attached);
   }

   /**
    * Stops and blanks the info, break and registration timers and the registration label. The
    * player labels are left alone.
    */
   private void clearTimers() {
      infoTimer.running = false;
      infoTimer.setText("");
      breakTimer.running = false;
      breakTimer.setText("");
      registrationLabel.setText("");
      registrationTimer.title = "";
      registrationTimer.running = false;
      registrationTimer.setText("");
   }

   private ObjectComparator infoModel;

   /**
    * Builds the four-column members grid with headers made for the current status, then fills rows
    * from tournament.members. It runs on each tournament load and again when the status turns
    * STARTED, so the headers match the new stage.
    */
   private void createMembersPaneLayout2() {
      // Row 0 holds the shared statusLabel and row 1 the member table, which is the cell that
      // getSideCell(0, 1) later reads.
      final Grid resultGrid = new SortingMembersPane(this, new int[]{-200}, new int[]{-201, -200});
      resultGrid.placeCell(statusLabel, 0, 0);
      resultGrid.setCellValue(0, 0, 0);
      membersPane.attachChild(resultGrid);

      final int gameType = tournament.info.status;

      // Starts with no rows. refreshMember appends one per member.
      GridPanel panel = new GridPanel(new int[]{-201, -200, -201, -201}, new int[0], true, true);
      final int columnCount = panel.getSize();

      for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
         panel.setTopCell(TableRowBuilder.createColumnHeader(columnIndex, gameType), columnIndex);
         panel.getTopCell(columnIndex).setBackgroundColor(GameConfig.headerColor);
         panel.paintCell(columnIndex, GameConfig.headerInsetLeft, GameConfig.headerInsetTop, GameConfig.headerInsetRight, GameConfig.headerInsetBottom);
      }

      addStateListener(panel);
      resultGrid.placeCell(panel, 0, 1);
      createMembers2();
      Shell.getLogger().debug("=============> createMembersPaneLayout() completed");
   }

   private void createMembers2() {
      Shell.getLogger().debug("createMembers()");
      final ObjectList t = tournament.members;
      Shell.getLogger().debug("members size = " + t.count());
      for (int i = 0; i < t.count(); i++) {
         Range m = (Range)t.get(i);
         // checkByMembers is true, so a member already in the list gets a row without being added
         // to it again.
         refreshMember(m, false, true);
      }
      ((Grid)membersPane.getFirstChild()).getSideCell(0, 1);
      membersLoaded = false;
   }

   /**
    * Returns the member row whose column-1 PlayerLabel has the same userId, or AppConfig.noValue.
    */
   private int findMemberIndex(final Range m) {
      int index = AppConfig.noValue;
      final Grid screen = (Grid)membersPane.getFirstChild();
      final GridPanel memberModel = (GridPanel)screen.getSideCell(0, 1);
      final int lastIndex = memberModel.getLastIndex();
      for (int i = 0; i < lastIndex; i++) {
         PlayerLabel label = (PlayerLabel)memberModel.findCell(1, i);
         if (label.player.userId == m.userId) {
            index = i;
            break;
         }
      }
      return index;
   }

   private MarkupLabel createLabel(final String str) {
      final MarkupLabel title = new MarkupLabel();
      title.setLayout(layout);
      title.setText(str);
      return title;
   }

   /**
    * Removes a table from the model list and then deletes its grid row. The row is found by
    * mapping each row's column-0 cell through rowToTable. Only the first matching row is removed.
    * An unknown id changes nothing.
    */
   private void removeTable(final Long tableId) {
      final MatchMembers table = findTableById(tableId);
      if (table != null) {
         synchronized (SettingsStore.getLock()) {
            tournament.tables.remove(table);
            final Grid columnsPane = (Grid)tablesPane.getFirstChild();
            final GridPanel model = (GridPanel)columnsPane.getSideCell(0, 1);
            for (int rowIndex = 0, rowCount = model.getLastIndex(); rowIndex < rowCount; rowIndex++) {
               Widget cell = model.chooseSize(0, rowIndex);
               MatchMembers rankedEntry = (MatchMembers)rowToTable.get(cell);
               if (rankedEntry.matchInfo.version.equals(table.matchInfo.version)) {
                  rowToTable.remove(cell);
                  model.removeRow(rowIndex);
                  break;
               }
            }
         }
      }
   }

   /**
    * Relayout comes first, then restriping, so the alternating colours follow the rows' new order
    * after an insert or removal.
    */
   private void refreshTableModel(final GridPanel model) {
      requestLayout();
      TableStyler.styleStriped(model);
   }

   /**
    * Builds the info grid only when infoPane has no child, that is, on the first load and after a
    * tournament switch cleared the pane. It always ends with updateInfoPane.
    */
   private void buildInfoLayout(final boolean firstTime, final boolean timeSpecified) {
      Grid grid = (Grid)infoPane.getFirstChild();
      if (grid == null) {
         // The five rows are: header timers, prize labels, registration timer with player count,
         // the action-button slot, and the scrolling footer.
         grid = new Grid(new int[]{-200}, new int[]{-201, -201, -201, -201, -200});
         grid.setLocked(true);
         grid.color = GameConfig.blueTint;
         infoPane.attachChild(grid);

         Grid header = new Grid(new int[]{-50, -200}, new int[]{-201});
         header.setBorder(GameConfig.orangeTheme);

         infoTimer = new CountdownTimer(null, null);
         infoTimer.setLayout(layout);
         infoTimer.setAlignment(6);
         infoTimer.setMargins(GameConfig.textInsetLeft, GameConfig.textInsetTop, GameConfig.textInsetRight, GameConfig.textInsetBottom);
         header.placeCell(infoTimer, 0, 0);

         breakTimer = new CountdownTimer(null, null);
         breakTimer.setLayout(layout);
         breakTimer.setAlignment(8);
         breakTimer.setMargins(GameConfig.textInsetLeft, GameConfig.textInsetTop, GameConfig.textInsetRight, GameConfig.textInsetBottom);
         header.placeCell(breakTimer, 1, 0);

         FixedPanel info = new FixedPanel();
         statusLabel = createInfoLabel("");
         statusLabel.textColor = GameConfig.cardFaceColor;
         statusLabel.setAlignment(3);
         info.addChild(statusLabel);
         prizePoolLabel = createInfoLabel("_prizepool");
         prizePoolLabel.setAlignment(3);
         info.addChild(prizePoolLabel);

         blindsLabel = createInfoLabel("");
         blindsLabel.textColor = GameConfig.cardFaceColor;
         blindsLabel.setAlignment(3);
         info.addChild(blindsLabel);

         guaranteedLabel = createInfoLabel("");
         guaranteedLabel.setAlignment(3);
         info.addChild(guaranteedLabel);

         // The bonus label is created once with the value at build time. Later events do not
         // update it.
         final long bonusPrizePool = TournamentHelper.getBonusPrizePool(tournament);
         if (bonusPrizePool > 0) {
            Widget bonusPrizeLabel = createInfoLabel("(" + bonusPrizePool + TournamentHelper.getCurrencySuffixDefault(tournament.info) + " _bonusprizepool)");
            bonusPrizeLabel.setAlignment(3);
            info.addChild(bonusPrizeLabel);
         }

         // The rebuy and addon label exists only if the tournament had rebuys when this grid was
         // built. updateInfoPane checks hasRebuys before touching it.
         if (TournamentHelper.hasRebuys(tournament)) {
            rebuyAddonLabel = createInfoLabel("");
            rebuyAddonLabel.setAlignment(3);
            info.addChild(rebuyAddonLabel);
         }

         Grid registration = new Grid(new int[]{-200, -200}, new int[]{-201});
         registration.wrap = false;
         registration.setLocked(true);
         registration.color = GameConfig.blueTint;

         FixedPanel clock = new FixedPanel();
         registrationLabel = createInfoLabel("");
         clock.addChild(registrationLabel);
         registrationTimer = new CountdownTimer(null, null);
         registrationTimer.setLayout(layout);
         registrationTimer.setAlignment(4);
         registrationTimer.setMargins(GameConfig.textInsetLeft, GameConfig.textInsetTop, GameConfig.textInsetRight, GameConfig.textInsetBottom);
         clock.addChild(registrationTimer);
         registration.placeCell(clock, 0, 0);

         FixedPanel counter = new FixedPanel();
         maxPlayersLabel = createInfoLabel("");
         counter.addChild(maxPlayersLabel);
         playerCountLabel = createInfoLabel("");
         playerCountLabel.textColor = GameConfig.cardFaceColor;
         counter.addChild(playerCountLabel);
         registration.placeCell(counter, 1, 0);
         Grid.fillAll(registration, GameConfig.textInsetLeft, GameConfig.textInsetTop, GameConfig.textInsetRight, GameConfig.textInsetBottom);
         Grid.applyRowStyles(registration, GameConfig.orangeTheme, GameConfig.orangeTheme);

         // A new grid has no action-button container yet, so clearing the field makes
         // setActionButton build one in this grid.
         actionButton = null;

         footerLayout = new Grid(new int[]{-200}, new int[]{-201, -201});
         footerLayout.wrap = false;
         tournamentIdLabel = new TextItem("");
         tournamentIdLabel.setLayout(layout);
         tournamentIdLabel.setMargins(GameConfig.textInsetLeft, GameConfig.textInsetTop, GameConfig.textInsetRight, GameConfig.textInsetBottom);
         // The id text goes in footer row 1, because row 0 is overwritten with the onChanged
         // widget on every updateInfoPane call.
         footerLayout.placeCell(tournamentIdLabel, 0, 1);
         ScrollContainer body = new ScrollContainer(footerLayout);
         body.setBorder(GameConfig.colorQuaternary);
         body.keyScrollEnabled = true;
         addStateListener(body);

         grid.placeCell(header, 0, 0);
         grid.placeCell(info, 0, 1);
         grid.setCellValue(0, 1, 0);
         grid.placeCell(registration, 0, 2);
         grid.getCell(0, 3).setBorder(GameConfig.colorSeptenary);
         // Row 3 gets half a line height of margin above and below. For example, a line height of
         // 21 gives 10, because of the shift.
         grid.getCell(0, 3).setMargins(0, layout.getLineHeight() >> 1, 0, layout.getLineHeight() >> 1);
         grid.placeCell(body, 0, 4);
      }

      updateInfoPane(firstTime, timeSpecified);
   }

   /**
    * Sets the members table's column states for a status. For statuses 1 to 4 only column 1 keeps
    * its state and the others get 0. For any other status all four columns get their state from
    * the array, which matches the column spec used in createMembersPaneLayout2.
    */
   private void refreshCells(final int status) {
      final Grid screen = (Grid)membersPane.getFirstChild();
      final GridPanel memberModel = (GridPanel)screen.getSideCell(0, 1);

      final int[] states = new int[]{-201, -200, -201, -201};

      for (int i = 0; i < memberModel.getSize(); i++) {
         boolean bolt = true;
         switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
               // before the start only the name column is shown
               if (i != 1)
                  bolt = false;
            default:
               break;
         }

         if (bolt)
            memberModel.setRowState(states[i], i);
         else
            memberModel.setRowState(0, i);
      }
   }

   /**
    * Closes the window with id 121, the id the constructor registers, when one is open.
    */
   public static void refreshOpenScreen() {
      final TournamentScreen dialog = (TournamentScreen)WindowManager.getWindowById(121);
      Shell.getLogger().debug("tournamentScreen = " + dialog);

      if (dialog != null)
         dialog.close2(0);
   }

   /** Back leads to the tournament list, the window the tournaments command (506) opens. */
   private static MenuWindow getReturnScreen() {
      return WindowManager.openWindow(GameController.getScreenId(506));
   }

   /**
    * Subscribes only the selected tab, and only once per flag. A later call for the same tab does
    * nothing until a flag reset.
    */
   private void requestPanesData() {
      switch (mainPanes.selectedIndex) {
         case 0:
            if (!subscribedInfo) {
               TournamentService.subscribeTournament(tournament.info.id, 0, Boolean.TRUE, this, false);
               subscribedInfo = true;
            }
            break;
         case 1:
            if (!subscribedMembers) {
               Shell.getLogger().debug("requesting members pane");
               TournamentService.subscribeTournament(tournament.info.id, 1, Boolean.TRUE, this, false);
               subscribedMembers = true;
            } else {
               Shell.getLogger().debug("members pane has data");
            }
            break;
         case 2:
            if (!subscribedTables) {
               TournamentService.subscribeTournament(tournament.info.id, 2, Boolean.TRUE, this, false);
               subscribedTables = true;
            }
            break;
         case 3:
            if (!subscribedPrizes) {
               TournamentService.subscribeTournament(tournament.info.id, 3, Boolean.TRUE, this, false);
               subscribedPrizes = true;
            }
            break;
      }
   }

   /**
    * Create label for specified text
    *
    * @param text the text
    * @return markup label
    */
   protected final TextItem createInfoLabel(final String text) {
      final TextItem title = new TextItem();
      title.setLayout(layout);
      title.setText(text);
      return title;
   }

   @Override
   public final void notifyFullUpdate(final int event, final Long tournamentId, final int status,
                                      final int reg, final Integer totalPlayers, final Integer value, final Long bonusPool,
                                      final String errorMessageId, final Long startTime,
                                      final Boolean pending,
                                      final Note[] notes,
                                      final Long tableId,
                                      final SyncBatch table,
                                      final Long seatNumber,
                                      final Range range,
                                      final Long memberId,
                                      final int type,
                                      final Long tableStartTime,
                                      final Item2 details,
                                      final String secondErrorMessageId) {
      // Events for other tournaments are ignored. tournamentId must not be null, because it is
      // unboxed here.
      if (tournament.info.id != tournamentId.longValue()) return;

      synchronized (SettingsStore.getLock()) {
         switch (event) {
            case 1:
               close2(0);
               return;
            case 3:
               // A repeated status is ignored, so the panes are not rebuilt for an unchanged
               // value.
               if (status == tournament.info.status) return;

               tournament.info.status = status;
               // On a status change the event's startTime becomes the new stateTimeout that
               // updateInfoPane counts down.
               tournament.info.stateTimeout = startTime;
               Shell.getLogger().debug("set tournament status to: " + (
                       status == 1 ? "CREATED" :
                               status == 2 ? "ANNOUNCED" :
                                       status == 3 ? "REGISTRATION_STARTED" :
                                               status == 4 ? "REGISTRATION_FINISHED" :
                                                       status == 5 ? "STARTED" :
                                                               status == 6 ? "FINISHED" :
                                                                       status == 7 ? "ABORTED" : "unknown #" + status));
               synchronized (SettingsStore.getLock()) {
                  switch (status) {
                     // On STARTED all entrants count as active, and play time starts at 0. The
                     // members pane is rebuilt with started headers, and clearing
                     // subscribedMembers lets the members tab subscribe again on the next request.
                     case 5:
                        tournament.info.activePlayers = tournament.info.playerCount;
                        tournament.info.playTimeout = Long.valueOf(0);

                        clearInfoDialog();
                        createMembersPaneLayout2();
                        subscribedMembers = false;
                        break;
                     case 6:
                        // On FINISHED the active count becomes the member list size, and startTime
                        // holds the final play time.
                        tournament.info.activePlayers = new Integer(tournament.members.count());
                        tournament.info.playTimeout = startTime;
                        break;
                     // ABORTED closes the window before any pane refresh.
                     case 7:
                        close2(0);
                        return;
                  }
                  // Column states are applied first, then the info pane is rebuilt with
                  // updateStateTime true so the timers restart for the new status.
                  refreshCells(status);
                  buildInfoLayout(false, true);
               }
               return;
            case 4:
               // Only a changed registration value rebuilds the info pane and the softkey.
               if (reg != tournament.info.registration) {
                  tournament.info.registration = reg;
                  synchronized (SettingsStore.getLock()) {
                     buildInfoLayout(false, false);
                     updateRegisterButton();
                  }
               }
               break;
            case 5:
               synchronized (SettingsStore.getLock()) {
                  // bonusPool is stored as the prize amount that updateBlindsLabel prints.
                  tournament.info.prizeAmount = bonusPool;
                  updateBlindsLabel();
               }
               break;
            case 12:
               // A null player count counts as 0. For example, null and an event total of 0
               // compare equal, so the label is left unchanged.
               final Integer players = tournament.info.playerCount != null ? tournament.info.playerCount : Integer.valueOf(0);
               if (!players.equals(totalPlayers)) {
                  synchronized (SettingsStore.getLock()) {
                     tournament.info.playerCount = totalPlayers;
                     playerCountLabel.setText(String.valueOf(totalPlayers));
                  }
               }

               // The active count is always stored, and the info rebuild shows it in the
               // active(total) format when the tournament is started.
               tournament.info.activePlayers = value;
               buildInfoLayout(false, false);
               break;
            case 13:
               final long member = memberId.longValue();
               // Type 6 for the current user subscribes to the info tab without a handler and
               // shows a dialog announcing the registration. The dialog closes after a 20000
               // timeout.
               if (type == 6 && member == UserProfile.getRewardedVideoId()) {
                  TournamentService.subscribeTournament(tournament.info.id, 0, Boolean.TRUE, null, false);
                  String announceText;
                  switch (tournament.info.startType) {
                     case 1: // by reg
                        String playersCount = String.valueOf(TournamentHelper.getMemberCount(tournament.attributes));
                        announceText = TextUtil2.formatPlaceholders("_tournamentregsng", new String[]{tournament.info.name, playersCount}, true);
                        break;
                     case 2: // by time
                        final long start = TournamentHelper.getStartTime(tournament);
                        announceText = TextUtil2.formatPlaceholders("_tournamentregsched", new String[]{tournament.info.name, TournamentHelper.formatTime(start), TournamentHelper.formatDate(start)}, true);
                        break;
                     default:
                        announceText = "Unknown tournament start type: " + tournament.info.startType;
                        break;
                  }

                  clearInfoDialog();
                  infoDialog = WindowManager.createDialog("_info", announceText, this);
                  infoDialog.timeoutCounter = 20000;
                  infoDialog.backScreen.setBorder(GameConfig.colorQuaternary);
                  infoDialog.setLayout(layout);
                  WindowManager.showWindow(infoDialog, false, AppConfig.noValue, true);
               }
               // another member's status is not the user's
               if (member != UserProfile.getRewardedVideoId()) break;
               // Only the current user's status changes applyState, which drives the action button
               // and the softkey.
               tournament.info.applyState = type;
               updateButtons();
               updateRegisterButton();
               break;
            case 14:
               // Only a positive table id is stored. A null or 0 id leaves myTableId as it was.
               if (tableId != null && tableId.longValue() > 0) {
                  tournament.info.myTableId = tableId;
                  updateButtons();
               }
               break;
            case 16: // INVITATION_ACCEPTED
               String bld = memberId + LocalizedStrings.getDefaultString(" _invaccepted");
               MessageBox.show(bld);
               break;
            case 17: // INVITATION_DECLINED
               String decl = memberId + LocalizedStrings.getDefaultString(" _invdecl");
               if (errorMessageId != null && errorMessageId.length() > 0)
                  decl += " (" + LocalizedStrings.getDefaultString(errorMessageId) + ")";
               MessageBox.show(decl);
               break;
            case 18:
            case 19:
            case 50: // break state changes
               // Each of the three events maps to one break state: 18 to 1, 19 to 2 and 50 to 3.
               // startTime becomes the end time the break timer counts down to.
               Item2 info = tournament.info;
               if (event == 50)
                  info.breakState = 3;
               else if (event == 18)
                  info.breakState = 1;
               else if (event == 19)
                  info.breakState = 2;
               else info.breakState = 0;

               tournament.setEndTime(startTime);
               updateBreakStatus(tournament);
               break;
            case 20:
               Shell.getLogger().debug("table created: " + table.version);
               // event false means an id already listed adds no second row.
               addTable(table, false);
               updateButtons();
               break;
            case 21:
               Shell.getLogger().debug("table destroyed: " + tableId);
               removeTable(tableId);
               // Forgetting a destroyed table of the user's own removes the open-my-table button
               // through updateButtons.
               if (tournament.info.myTableId != null && tournament.info.myTableId.equals(tableId))
                  tournament.info.myTableId = null;
               updateButtons();
               break;
            case 22:
            case 23:
               updateTableSeats(tableId, seatNumber);
               break;
            case 24:
               System.out.println("table changed: " + table.version);
               // The table model is updated before its row is rebuilt, so the row shows the new
               // data.
               tournament.updateEntry(table);
               updateTableMember(table, null);
               break;
            case 30:
               if (range != null) {
                  refreshMember(range, true, false);
               }
               break;
            case 31:
               // The member is found by id, then by entry, so the object removed from
               // tournament.members is the list's own instance.
               final Range mi = TournamentHelper.findMemberInfo(tournament, memberId.longValue());
               if (mi != null) {
                  final Range memberInfo = TournamentHelper.findMemberInfoByEntry(tournament, mi);
                  if (memberInfo != null) {
                     synchronized (SettingsStore.getLock()) {
                        tournament.members.remove(memberInfo);
                        final Grid screen = (Grid)membersPane.getFirstChild();
                        final GridPanel memberModel = (GridPanel)screen.getSideCell(0, 1);
                        final int index = findMemberIndex(memberInfo);
                        if (index != AppConfig.noValue) {
                           memberModel.removeRow(index);
                        }
                        membersLoaded = false;
                     }
                  }
               }
               break;
            case 32:
               updateMemberRow(range);
               // A row update for the current user also carries that user's applyState to the
               // buttons.
               if(range.userId == UserProfile.getRewardedVideoId()) {
                  tournament.info.applyState = range.applyState;
                  updateButtons();
               }
               break;
            case 33:
               // tableStartTime is used as the member's new table id, and the member's row and its
               // table's row are rebuilt.
               updateTableMember(null, updateMember(memberId.longValue(), tableStartTime));
               break;
            case 34:
               final Range changed = TournamentHelper.findMemberInfo(tournament, memberId.longValue());
               // Only the target table is recorded. No row is rebuilt for it.
               if (changed != null)
                  changed.targetTableId = tableId;
               break;
            case 40:
               updatePrizeRows(notes);
               break;
            case 51:
               // Rebuy and addon counts must be non-null here, because each event unboxes the
               // current value and adds one.
               tournament.info.rebuys = new Integer(tournament.info.rebuys.intValue() + 1);
               onRebuyAddonChanged();
               break;
            case 52:
               tournament.info.addons = new Integer(tournament.info.addons.intValue() + 1);
               onRebuyAddonChanged();
               break;
         }
      }
   }

   @Override
   public final void onFocusChange(final int type, final Widget oldFocus, final Widget newFocus) {
      super.onFocusChange(type, oldFocus, newFocus);
      // Type 1 acts on the tag set by setActionButton or createStatButton. Type 10 opens the table
      // mapped to the focused cell, so focus on any widget outside the tables grid finds nothing.
      switch (type) {
         case 1:
            switch (newFocus.getTag()) {
               case 2: // unregister
                  // Tags 2 and 1 both send a registration request, each with its own request code.
                  // Results come back through notifyItemChanged.
                  TournamentService.requestRegistration(tournament.info.id, 3, null, this, true);
                  break;
               case 1: // register
                  TournamentService.requestRegistration(tournament.info.id, 5, null, this, true);
                  break;
               case 3: // open my table
                  final Long myTableId = tournament.info.myTableId;
                  if (myTableId != null) {
                     TableManager.enterTable(myTableId, false);
                  }
                  break;
               case 4: // rating
                  RatingScreen ratingScreen = new RatingScreen(tournament);
                  WindowManager.registerWindow(ratingScreen, ratingScreen.childListener);
                  WindowManager.showWindow(ratingScreen, true, WindowManager.defaultLevel, true);
                  break;
            }
            break;
         case 7:
            if (UserProfile.isAuthenticated()) {
               new TournamentScreenTask(this).run();
            }
            break;
         case 8:
            // The tournament list is shown before this window is destroyed by its own tag.
            WindowManager.showWindow(getReturnScreen(), true, WindowManager.defaultLevel, true);
            WindowManager.destroyWindow(getTag(), true);
            break;
         case 10:
            final MatchMembers table = (MatchMembers)rowToTable.get(newFocus);
            if (table != null) {
               TableManager.enterTableFromInfo(table.matchInfo);
            }
            break;
         case 12:
            idleMillis = 0;
            break;
      }
   }

   @Override
   public final void onStart(final Class aClass) {
   }

   @Override
   public final void onReject(final Class aClass, final boolean dialog) {
   }

   @Override
   public final void notifyItemChanged(final Session response) {
      // Code 1 is ignored. Code 12 opens the insufficient-funds screen, flagged for jetons when
      // the fee cash name is "jm". Any other code shows the response message in an info dialog.
      final int code = response.code;
      switch (code) {
         case 1:
            return;
         case 12: // not enough money for the buy-in
            boolean jeton = "jm".equals(TournamentHelper.getFeeCashName(tournament.info));
            TableManager.showInsufficientFunds(response.message, null, jeton);
            return;
      }

      WindowManager.createDialog("_info", response.message, this);
   }

   @Override
   public final void notifyItemWithFlag(final Session response, final Item2 tournament) {
      // Loads a tournament record into this window. It merges the record into the current model
      // for the same id, and starts over for a new id. It then rebuilds the header, info, members
      // and tables panes, and builds the prizes pane once.
      synchronized (SettingsStore.getLock()) {
         // Timers are cleared only when a model already exists and a new record arrived, so the
         // fresh status can restart them.
         if (this.tournament != null) {
            if (tournament != null) {
               Shell.getLogger().debug("Clean timers by tournament response");
               clearTimers();
            }
         }

         // Another tournament opening in this window gets its own data, info grid and prize pane.
         if (this.tournament != null && tournament != null && this.tournament.info.id != tournament.id) {
            final long oldId = this.tournament.info.id;
            if (subscribedInfo) TournamentService.unsubscribeTournament(oldId, 0, this);
            if (subscribedMembers) TournamentService.unsubscribeTournament(oldId, 1, this);
            if (subscribedTables) TournamentService.unsubscribeTournament(oldId, 2, this);
            if (subscribedPrizes) TournamentService.unsubscribeTournament(oldId, 3, this);
            // Flags return to their initial state for the new tournament.
            subscribedInfo = true;
            subscribedMembers = subscribedTables = subscribedPrizes = false;
            this.tournament = null;
            infoPane.removeAllChildren();
            prizesPane.removeAllChildren();
         }

         // A record for the same id is merged into the existing model, so lists such as tables
         // survive the refresh.
         if (this.tournament != null)
            this.tournament.parseFrom(tournament);
         else
            this.tournament = new TournamentData().parseFrom(tournament);

         memberRowFactory.setListener(this.tournament);

         // Registration happens on every load, and onDismissed removes it.
         TournamentService.addEventHandler(this);

         titleWidget = GameController.createHeader(new String[]{TournamentHelper.getCurrencyType(this.tournament)}, this.tournament.info.headerType.intValue());
         mainLayout.placeCell(titleWidget, 0, 0);
         // First-time timer setup happens only when a record was passed.
         buildInfoLayout(tournament != null, tournament != null);
         createMembersPaneLayout2();

         // A new tables grid is attached on every load, with row 0 showing the shared statusLabel.
         final Grid resultGrid = new Grid(new int[]{-200}, new int[]{-201, -200});
         resultGrid.placeCell(statusLabel, 0, 0);
         resultGrid.setCellValue(0, 0, 0);
         tablesPane.attachChild(resultGrid);

         // Five columns. Column 0 has no header label, and columns 1 to 4 show number, players,
         // minimum stack and maximum stack.
         final GridPanel tableModel = new GridPanel(new int[]{-201, -201, -200, -201, -201}, new int[0], true, true);
         final int size = tableModel.getSize();

         for (int i = 0; i < size; i++) {
            MarkupLabel label = null;

            switch (i) {
               case 0:
                  break;
               case 1:
                  label = RowFactory.createLabel("_number", null);
                  label.textColor = GameConfig.menuOffset;
                  label.setAlignment(3);
                  break;
               case 2:
                  label = RowFactory.createLabel("_players", null);
                  label.textColor = GameConfig.menuOffset;
                  label.setAlignment(3);
                  break;
               case 3:
               case 4:
                  label = RowFactory.createLabel(i == 3 ? "_minstack " : "_maxstack", null);
                  label.textColor = GameConfig.menuOffset;
                  label.setAlignment(3);
                  break;
            }
            tableModel.setTopCell(label, i);
            tableModel.getTopCell(i).setBackgroundColor(GameConfig.headerColor);
            tableModel.paintCell(i, GameConfig.headerInsetLeft, GameConfig.headerInsetTop, GameConfig.headerInsetRight, GameConfig.headerInsetBottom);
         }

         tableModel.setWrapAround(true);
         tableModel.disableHorizontal();
         tableModel.enableBar();
         tableModel.reset();
         tableModel.setDirty();
         tableModel.childListener = this;

         TableStyler.styleStriped(tableModel);
         addStateListener(tableModel);
         resultGrid.placeCell(tableModel, 0, 1);

         final ObjectList t = this.tournament.tables;
         // Tables already in the model are listed, so addTable with event true adds only their
         // grid rows and rowToTable entries.
         for (int i = 0; i < t.count(); i++) {
            MatchMembers rankedEntry = (MatchMembers)t.get(i);
            addTable(rankedEntry.matchInfo, true);
         }

         // Built once per tournament, because a tournament switch empties prizesPane. Rows are
         // pre-sized from info.prizes, for example 3 prizes give 3 rows, and event 40 fills their
         // cells.
         if (this.prizesPane.getFirstChild() == null) {
            Grid prizeGrid = new Grid(new int[]{-200}, new int[]{-201, -200});
            prizeGrid.placeCell(statusLabel, 0, 0);
            prizeGrid.setCellValue(0, 0, 0);
            this.prizesPane.attachChild(prizeGrid);

            final int prizesCount = this.tournament.info.prizes != null ? this.tournament.info.prizes.length : 0;
            prizeTable = new GridPanel(new int[]{-201, -200}, Grid.filled(prizesCount, -201), true, true);
            int columnCount = prizeTable.getSize();
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
               MarkupLabel markupLabel;
               switch (columnIndex) {
                  case 0:
                     markupLabel = LabelFactory.createLabel("_position");
                     markupLabel.textColor = GameConfig.menuOffset;
                     break;
                  case 1:
                     markupLabel = LabelFactory.createLabel("_prize");
                     markupLabel.textColor = GameConfig.menuOffset;
                     break;
                  default:
                     markupLabel = null;
                     break;
               }
               prizeTable.setTopCell(markupLabel, columnIndex);
               prizeTable.getTopCell(columnIndex).setBackgroundColor(GameConfig.headerColor);
               prizeTable.paintCell(columnIndex, GameConfig.headerInsetLeft, GameConfig.headerInsetTop, GameConfig.prizeCellInsetRight, GameConfig.headerInsetBottom);
            }

            TableStyler.styleCheckered(prizeTable);
            addStateListener(prizeTable);
            prizeGrid.placeCell(prizeTable, 0, 1);
         }

         updateRegisterButton();
      }
   }

   protected void onTableReady(final GridPanel tableModel) {}

   /**
    * A relayout that moved or resized the screen also requests data for the selected tab.
    */
   @Override
   protected final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // infoTimer is created by buildInfoLayout, so a layout pass needs the info pane to be built
      // first.
      infoTimer.replaySinceStart();
      if (changed) requestPanesData();
   }

   @Override
   public final void applyValue(final int i) {
   }

   @Override
   public final void propagateRender(final int delta) {
      super.propagateRender(delta);
      idleMillis += delta;
      // Requests data once the accumulated deltas pass 1500. For example, frames of 600 ms reach
      // 1800 on the third frame, which triggers a request and a reset to 0. A total of exactly
      // 1500 does not trigger.
      if (idleMillis > 1500L) {
         requestPanesData();
         idleMillis = 0;
      }
   }

   /**
    * Stops listening to the tournament events.
    */
   @Override
   public final void onDismissed() {
      super.onDismissed();
      Shell.getLogger().debug("unsubscribeTournamentEvents() " + tournament.info.id);
      final long tournamentId = tournament.info.id;

      // Only tabs whose flag is set are unsubscribed before the catch-all unsubscribe and the
      // handler removal.
      if (subscribedInfo) TournamentService.unsubscribeTournament(tournamentId, 0, this);
      if (subscribedMembers) TournamentService.unsubscribeTournament(tournamentId, 1, this);
      if (subscribedTables) TournamentService.unsubscribeTournament(tournamentId, 2, this);
      if (subscribedPrizes) TournamentService.unsubscribeTournament(tournamentId, 3, this);
      TournamentService.unsubscribeAll(this);
      TournamentService.removeEventHandler(this);

      // All flags end false, so if the screen is shown again, requestPanesData subscribes the
      // selected tab, including info.
      subscribedInfo = subscribedMembers = subscribedTables = subscribedPrizes = false;
   }

   @Override
   public final void onVisibilityChanged2() {
      boolean isVisible = isShown();
      Shell.getLogger().debug("onVisibilityChanged() isVisibleNow=" + isVisible);
   }

   @Override
   public final void onUpdate() {
      super.onUpdate();
      // Resets the info timer's start time to the current clock time on every update.
      infoTimer.startTime = System.currentTimeMillis();
   }

   protected final TableRowBuilder getMemberRowModel() {
      // The constructor already creates the factory, so this lazy branch matters only while it is
      // null.
      if(memberRowFactory == null) {
         memberRowFactory = createMemberModel();
      }
      return memberRowFactory;
   }
   protected final ObjectComparator getInfoModel() {
      if(infoModel == null) {
         infoModel = createInfoModel();
      }
      return infoModel;
   }

    protected final IndexComparator getContentPane() {
        // Returns a new pane from the subclass on every call, with no caching.
        return createContentPane();
    }
}
