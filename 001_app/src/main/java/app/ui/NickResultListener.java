/*
 * Receives the status and resulting nick of a nick change request.
 */
package app.ui;

public interface NickResultListener extends Listener2 {
   void onNickResult(StatusInfo status, String nick);
}
