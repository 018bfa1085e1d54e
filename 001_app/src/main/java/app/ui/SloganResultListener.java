/*
 * Receives the StatusInfo answer to a slogan change; SloganChangeCallback implements it.
 */
package app.ui;

public interface SloganResultListener extends Listener2 {
   void onSloganResult(StatusInfo status);
}
