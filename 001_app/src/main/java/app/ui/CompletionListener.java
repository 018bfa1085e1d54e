/*
 * Callback told through onCompleted with a StatusInfo result.
 */
package app.ui;

public interface CompletionListener extends Listener2 {
   void onCompleted(StatusInfo status);
}
