/*
 * Gets a FileMetadata and a result code; ProfileForm treats result 1 as loaded.
 */
package app.ui;

public interface StatusListener2 extends Listener2 {
   void onStatus(FileMetadata file, int result);
}
