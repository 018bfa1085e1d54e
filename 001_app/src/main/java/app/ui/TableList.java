/*
 * Keeps one tab of the table list. The rows vector and the GridPanel rows share indexes and change
 * together under SettingsStore's lock, with RowRenderer choosing which tables pass and where each
 * one goes. Focusing a row blanks the hint and sets lastUpdate. TableView then requests fresh
 * details for that table and calls setHint with them. Cell tags hold each table's id cast to int,
 * which findRow and selectedHash compare against.
 */
package app.ui;

import java.util.Vector;

public final class TableList implements FocusListener {
   public GridPanel view;

    /**
     * When true, tables whose minPlayers is 0 fail the filter.
     */
    public boolean active;
   /**
    * When true, tables whose minPlayers equals maxPlayers fail the filter.
    */
   public boolean hideFull;
   /** Whether this tab is visible. */
    public boolean visible;

   /** Name of the parameter tables are filtered by, or null for no such filter. */
    public String gameName;
   /** Value the filter parameter must have. */
    public Object gameValue;

   /** Whether hints are shown for this tab. */
    public boolean hintShown = false;

   /** Vector of table information records. */
   private Vector rows;
   /** Used to generate table headers, control table row layout, and used to
       check for matching the current filter. */
   private RowRenderer rowRenderer;

   /** Hash code of the currently selected table. */
   int selectedHash = -1;
   /** Label to display the hint. */
   private TableListScreen hintLabel;

   /** Hint for the selected row. */
   private String hint = "";

   /**
    * Time base for TableView's hint refresh; 0 means none is pending.
    */
   long lastUpdate = 0;

   static String logTag(String s) {
      return "[GLData] " + s;
   }

   /**
    * Rows from the removed index onward are restyled so the stripes keep alternating, and an
    * emptied list clears the hint.
    */
   private void removeRow(int row) {
      synchronized (SettingsStore.getLock()) {
         PokerTable.logGame(logTag("=============> removing table " + row));

         this.rows.removeElementAt(row);
         this.view.removeRow(row);
         for (int i = row; i < this.view.getLastIndex(); i++) {
            TableStyler.styleRow(this.view, i);
         }
         if (this.rows.size() == 0)
            this.setHint(null);
      }
   }

   /**
    * Each cell is tagged with the id cast to int, so focus events can find the table again.
    */
   private void buildRow(int row, TournamentDetails ti) {
      PokerTable.logGame(logTag("Building row content: " + row));
      for (int column = 0; column < this.view.getSize(); column++) {
         Widget item = this.rowRenderer.buildCell(ti, column);
         item.setTag((int) ti.id.longValue());
         this.view.placeCell(item, column, row);
         this.view.paintCellOffset(column, row, this.rowRenderer.getWidth(column), 0, this.rowRenderer.getHeight(column), 0);
      }
   }

   /**
    * Returns the row of the table with this id, or -1.
    */
   private int indexOfHash(long hash) {
      synchronized (SettingsStore.getLock()) {
         for (int row = 0; row < this.rows.size(); row++) {
            TournamentDetails info = (TournamentDetails) this.rows.elementAt(row);
            if (info.id.longValue() == hash) {
               return row;
            }
         }
         return -1;
      }
   }

   /**
    * Backdates lastUpdate by one heartbeat, so the next TableView render requests a refresh at
    * once.
    */
   private void resetTimer() {
      this.lastUpdate = System.currentTimeMillis() - GameConfig.heartbeatMs;
   }

   /**
    * Needs rowRenderer and rows set first. The sentinel array is sized to the rows present, which
    * is none when called from the constructor.
    */
   private GridPanel buildView() {
      this.view = new TableView(this, this.rowRenderer.getColumnLayout(), RowRenderer.createSentinels(this.rows.size()));
      this.view.disableHorizontal();
      this.view.setWrapAround(true);
      this.view.setRowCount(GameController.getRowCount());
      this.view.enableBorders();
      this.view.setColor(AppConfig.defaultColor);
      this.view.enableBar();
      this.view.childListener = this;

      // Build header row
      int columns = this.view.getSize();
      int rows = this.view.getLastIndex();

      for (int i = 0; i < columns; i++) {
         int x = this.rowRenderer.getWidth(i);
         int y = this.rowRenderer.getHeight(i);
         Widget header = this.rowRenderer.buildHeader(i);

         // Add header label and set its colour
         this.view.setTopCell(header, i);
         this.view.paintCell(i, x, 0, y, 0);
         this.view.getTopCell(i).setBorder(GameConfig.colorPrimary);

         // Lay out the rest of the column
         for (int j = 0; j < rows; j++) {
            this.view.paintCellOffset(i, j, x, 0, y, 0);
         }
      }

      TableStyler.styleStriped(this.view);
      this.view.setScrollable(true);
      this.view.setDirty();
      this.view.reset();

      return this.view;
   }

   /**
    * Inserts at the sorted index in both the vector and the view, then restripes the whole view
    * and reshows the current hint.
    */
   private void addRow(TournamentDetails ti) {
      synchronized (SettingsStore.getLock()) {
         int row = this.rowRenderer.findInsertIndex(this.rows, ti);
         this.rows.insertElementAt(ti, row);
         this.view.insertRow(row);
         PokerTable.logGame(logTag("==================> added row " + row));
         this.buildRow(row, ti);
         TableStyler.styleStriped(this.view);
         this.updateHint();
      }
   }

   final TournamentDetails findRow(long hash){
      TournamentDetails ti;
      synchronized (SettingsStore.getLock()) {
         for (int i = 0; i < this.rows.size(); i++) {
            ti = (TournamentDetails) this.rows.elementAt(i);
            if (ti.id.longValue() == hash) {
               return ti;
            }
         }
      }
      PokerTable.logGame(logTag("Can't find table info with hashCode " + hash));
      return null;
   }

   /** Shows the current hint on the hint label. */
   public final void updateHint() {
      if (this.hintShown) {
         this.hintLabel.setInfoText(this.hint);
      }
   }

   @Override
   public final void onFocusChange(int notifyId, Widget source, Widget focusedItem) {
      switch (notifyId) {
      case 10: {
         TournamentDetails ti = findRow((long) focusedItem.getTag());
         TableManager.enterTableByInfo(ti, true);

         break;
      }
      // Only a different row counts; setting lastUpdate to now makes TableView request details
      // once heartbeatMs has passed.
      case 11: {
         if (((int) focusedItem.getTag()) != this.selectedHash) {
            this.selectedHash = (int) focusedItem.getTag();

            // Set hint to blank until new update arrives
            this.setHint(null);
            this.lastUpdate = System.currentTimeMillis();
         }
         break;
      }
      }
   }

   /**
    * Vector.indexOf finds the row by equals.
    */
   public final void removeTable(TournamentDetails info) {
      synchronized (SettingsStore.getLock()) {
         int Row = this.rows.indexOf(info);
         if (Row != AppConfig.noValue) {
            this.removeRow(Row);
         }
      }
   }

   /**
    * Hiding a tab empties it. The constructor calls this before rows exists, hence the null check.
    */
   public final void setVisible(boolean value) {
      this.visible = value;

      if (!value && this.rows != null) {
         synchronized (SettingsStore.getLock()) {
            while (this.rows.size() > 0) {
               this.removeRow(0);
            }
         }
      }
   }

   /**
    * Returns AppConfig.fontSize, or 0 with a logged warning if reading it throws.
    */
   public final int getGameKindId() {
      int res;
      try {
         res = AppConfig.fontSize;
      } catch (Throwable e) {
         PokerTable.logGameWarning(logTag("Error obtaining gameKindId: " +
            "cN = " + this.gameName + " cV = " + this.gameValue + " error: " + e.toString()));
         res = 0;
      }
      return res;
   }

   /**
    * An unlisted table is added if it matches, a listed one that no longer matches is removed, and
    * a listed match is refreshed and moved.
    */
   public final void updateRow(TournamentDetails ti){
      synchronized (SettingsStore.getLock()) {
         int Row = this.indexOfHash(ti.id.longValue());
         if (Row == AppConfig.noValue) {
            if (this.rowRenderer.matchesFilter(ti)) {
               this.addRow(ti);
            }
         } else if (this.rowRenderer.matchesFilter(ti)) {
            // Removed before findInsertIndex so the table is not compared with its old entry.
            // Cells are rebuilt at the old index, then the view row moves, and only rows between
            // the two positions are restyled.
            this.rows.removeElementAt(Row);

            int row = this.rowRenderer.findInsertIndex(this.rows, ti);
            this.rows.insertElementAt(ti, row);
            // Set data in existing row
            this.buildRow(Row, ti);
            // Move the row to its new position
            if (row != Row) {
               this.view.moveRow(Row, row);
               int st = ClipUtil.getRangeStart(Row, row);
               int ed = ClipUtil.getRangeEnd(Row, row);
               for (int i = st; i <= ed; i++)
                  // Reset stripes in appropriate rows
                  TableStyler.styleRow(this.view, i);
            }
            // An update to the selected table triggers an immediate hint refresh.
            if (ti.id.longValue() == this.selectedHash){
               this.resetTimer();
            }
         } else {
            this.removeRow(Row);
         }
      }
   }

   /** Set table hint.
    * @param details the table whose hint to display, or <code>null</code>
    *              to leave blank
    */
   final void setHint(TournamentDetails details) {
      // While hints are hidden, the new text is not stored, so a later updateHint still shows the
      // older hint.
      if (this.hintShown) {
         String newHint = "";
         // Set new hint text
         if (details != null) {
            newHint = this.rowRenderer.describeHint(details);
            PokerTable.logGame(logTag("Updating hint from table hash code " + details.id));
         }

         PokerTable.logGame(logTag("set label: " + newHint));
         this.hint = newHint;
         this.updateHint();
      } else {
         PokerTable.logGame(logTag("Can't update hint of invisible tab!"));
      }
   }

   /**
    * Filter fields are set before rows are added because matchesFilter reads them, and rows and
    * rowRenderer must exist before buildView.
    */
   public TableList(Vector tables, boolean active, boolean hideFull, String gameName, Object gameValue, TableListScreen Label, boolean visible) {
      this.active = active;
      this.hideFull = hideFull;
      this.gameName = gameName;
      this.gameValue = gameValue;
      this.hintLabel = Label;

      this.setVisible(visible);

      this.rows = new Vector();
      this.rowRenderer = new TableDetailsColumns(this);
      this.buildView();

      if (tables != null) {
         for (int i = 0; i < tables.size(); i++) {
            TournamentDetails info = (TournamentDetails) tables.elementAt(i);
            if (this.rowRenderer.matchesFilter(info)) {
               this.addRow(info);
            }
         }
      }
      WindowManager.getWindowFactory();
      GameController.bindRows(this.rows, null);
   }

}
