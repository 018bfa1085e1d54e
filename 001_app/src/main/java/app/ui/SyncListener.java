/*
 * Callback interface for sync outcomes. Eight of its eleven methods receive a StatusInfo,
 * onFilesBatch receives an array of FileMetadata, and onIdle takes no arguments.
 */
package app.ui;

public interface SyncListener {
   void onSyncEvent(Long startTime, Long endTime, int type, int count, Long sequence, String title, String message, int flags, String extra);

   void onStatusChanged(StatusInfo status);

   void onStatusMessage(StatusInfo status, String message);

   void onFileUpdated(StatusInfo status, FileMetadata file);

   void onFilesBatch(FileMetadata[] files);

   void onPending(StatusInfo status);

   void onRetry(StatusInfo status);

   void onComplete(StatusInfo status);

   void onFailed(StatusInfo status);

   void onIdle();

   void onCancelled(StatusInfo status);
}
