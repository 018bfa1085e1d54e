/*
 * Receives the result of the hint refresh that TableView starts for the selected table, then
 * updates the owning list's hint or schedules a retry.
 */
package app.ui;

final class RowUpdateListener implements PlayerListener3 {
   private final TableView view;

   RowUpdateListener(TableView view) {
      this.view = view;
   }

   @Override
   public final void onStart(Class ep) {
   }

   @Override
   public final void onReject(Class ep, boolean localError) {
      // TableView fires once now minus lastUpdate reaches heartbeatMs, so this value retries after
      // tickMs.
      TableView.getOwner(this.view).lastUpdate = System.currentTimeMillis() + (GameConfig.tickMs - GameConfig.heartbeatMs);
   }

   @Override
   public final void onTableChanged(ObjectRef rr, TournamentDetails info) {
      // Only code 1 updates the hint. A missing roster is taken from the listed row, and the row
      // itself is left unchanged.
      if (rr.code == 1) {
         synchronized (SettingsStore.getLock()) {
            TournamentDetails prev = TableView.getOwner(this.view).findRow(info.id.longValue());
            if (prev != null) {
               if (prev.roster != null) {
                  if (info.roster == null) {
                     info.roster = prev.roster;
                  }
               }
            }
            TableView.getOwner(this.view).setHint(info);
         }
      }
   }
}
