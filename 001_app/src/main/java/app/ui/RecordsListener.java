/*
 * Gets records answers; ClientHub.sendRecords registers it and onItemWithRecords calls it.
 */
package app.ui;

public interface RecordsListener extends Listener2 {
   void onRecordsReceived(TitledMessage message, PlayerEntry[] entries);
}
