/*
 * Receives the StatusInfo answer to a gender change; GenderChangeCallback implements it.
 */
package app.ui;

public interface GenderResultListener extends Listener2 {
   void onGenderResult(StatusInfo status);
}
