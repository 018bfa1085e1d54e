package app.ui;

/**
 * Reply to RegistrationManager.sendDmRequest (password reminder).
 */
public interface EmailCheckListener extends Listener2 {
	void onEmailChecked(StatusMessage status);
}
