/*
 * Handles the result of the agreement window opened in STATE_WAIT_AGREEMENT_RESULT; a result code
 * of 1 stores acceptance before the connection manager decides what comes next.
 */
package app.ui;

/**
 * Обработчик ответа пользователя на вопро согласии с пользовательским соглашением
 */
final class AgreementCallback implements FocusListener {
  private final ClientConnectionManager owner;

  AgreementCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  public final void onFocusChange(int focusId, Widget oldFocus, Widget newFocus) {
    if (focusId == 2) {
        int result = ((MenuWindow) newFocus).resultCode;
        if (result == 1) {
          ClientConnectionManager.log("user has accepted agreement - saving login to RMS");
          Settings2.setAgreementAccepted();
        }
        // Called for every window result, and it re-reads the stored flag, so closing without
        // accepting still passes if acceptance was stored earlier.
        ClientConnectionManager.onAgreementChecked();
      }
    }

}
