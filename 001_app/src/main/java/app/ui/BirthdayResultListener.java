/*
 * Receives the StatusInfo answer to a birthday change; BirthdayChangeCallback implements it.
 */
package app.ui;

public interface BirthdayResultListener extends Listener2 {
   void onBirthdayResult(StatusInfo status);
}
