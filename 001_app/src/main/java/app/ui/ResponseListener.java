/*
 * Gets the answer to ClientHub.sendRequest, with one request in flight at a time.
 */
package app.ui;

public interface ResponseListener extends Listener2 {
   void onResponseReceived(TitledMessage message, PlayerAction action);
}
