package app.ui;

/**
 * Reply to RegistrationManager.sendRegistration; status code 2 means registered.
 */
public interface RegistrationListener extends Listener2 {
	void onRegistration(StatusMessage status);
}
