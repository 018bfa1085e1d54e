package app.ui;

public interface AuthCallback extends Listener2 {
	void onAuthenticated();
	
	/**
	 * False when there are no credentials or after a logoff code; true otherwise.
	 */
	void onAuthStateChanged(boolean canOpenProfileSettings);
}
