package app.ui;

/**
 * Reply to RegistrationManager.sendDkRequest (captcha code check); text may be null.
 */
public interface CodeCheckListener extends Listener2 {
	void onCodeChecked(StatusMessage status, String text);
}
