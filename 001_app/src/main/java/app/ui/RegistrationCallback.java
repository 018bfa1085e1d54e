/*
 * Handles the registration window opened on a first-time connection; only result code 1 acts, and
 * any other result leaves the state unchanged.
 */
package app.ui;

/**
 * Обработчик ответа пользователя на процедуру регистрации
 */
final class RegistrationCallback implements FocusListener {
  private final ClientConnectionManager owner;

  RegistrationCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  public final void onFocusChange(int focusId, Widget oldFocus, Widget newFocus) {
    if (focusId == 2) {
        if (((Screen2) newFocus).resultCode == 1) {
          Settings2.setShowProfileAfterLogin();
          owner.setState(ClientConnectionManager.STATE_PRE_CLIENT_CONNECTION_ESTABLISHED);
          // Follows the chain's start; if the chain already reached
          // STATE_CLIENT_CONNECTION_ESTABLISHED synchronously, because both services were
          // inactive, this call does nothing.
          ClientConnectionManager.changeState(ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED);
        }
      }
    }

}
