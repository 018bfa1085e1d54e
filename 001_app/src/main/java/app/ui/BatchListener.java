/*
 * Callback handed a batch of FileMetadata entries through onBatch.
 */
package app.ui;

public interface BatchListener extends Listener2 {
   void onBatch(FileMetadata[] files);
}
