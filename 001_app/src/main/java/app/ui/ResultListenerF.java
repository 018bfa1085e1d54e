/*
 * Callback handed a StatusInfo through onResult.
 */
package app.ui;

public interface ResultListenerF extends Listener2 {
   void onResult(StatusInfo status);
}
