/*
 * GridPanel for a TableList. On each render while enabled, once heartbeatMs has passed since the
 * owner's nonzero lastUpdate, it clears lastUpdate and requests details for the selected table.
 * The response goes to a RowUpdateListener, so each schedule sends one request.
 */
package app.ui;

final class TableView extends GridPanel {
   private final TableList owner;

   TableView(TableList owner, int[] cols, int[] selected) {
      super(cols, selected);
      this.owner = owner;
   }

   static TableList getOwner(TableView that) {
      return that.owner;
   }

   @Override
   public final void propagateRender(int event) {
      super.propagateRender(event);
      if (!SettingsStore.isEnabled(this)) return;
      if (this.owner.lastUpdate > 0) {
         if ((System.currentTimeMillis() - this.owner.lastUpdate) >= GameConfig.heartbeatMs) {
            this.owner.lastUpdate = 0;
            int tableHashCode = this.owner.selectedHash;
            PokerTable.logGame(TableList.logTag("tableHashCode=" + tableHashCode));
            GameServiceManager.handleGlResponse(new Long(tableHashCode), new RowUpdateListener(this));
         }
      }
   }
}
