/*
 * Called once ClientHub.onBatch has stored the new prices.
 */
package app.ui;

public interface StartListener extends Listener2 {
   void onStart();
}
