package app.ui;

/**
 * Reply to RegistrationManager.requestGeneratedNickName; nick is null when none came.
 */
public interface GenerateNickListener extends Listener2 {
	void onNickGenerated(StatusMessage status, String nick);
}
