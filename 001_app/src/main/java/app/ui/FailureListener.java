/*
 * Callback handed a StatusInfo through onFailure.
 */
package app.ui;

public interface FailureListener extends Listener2 {
   void onFailure(StatusInfo status);
}
