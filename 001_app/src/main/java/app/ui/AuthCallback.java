package app.ui;

/**
 * ClientConnectionManager's callback for a login started by AuthManager.setCallback: a granted
 * login lets the connection on, a failed one sends the user back to a login form.
 */
public final class AuthCallback implements Listener2 {
	private final ClientConnectionManager owner;

	AuthCallback(ClientConnectionManager owner) {
		this.owner = owner;
	}

	public final void onStart(Class type) {
	}

	public final void onReject(Class type, boolean report) {
		ClientConnectionManager.log("auth callback rejected: " + type);
	}

	public final void onAuthenticated() {
		owner.onGrantConnection();
	}
	
	/**
	 * False when there are no credentials or after a logoff code; true otherwise.
	 * True shows the login form again; false goes back to choosing the login method.
	 */
	public final void onAuthStateChanged(boolean canOpenProfileSettings) {
		if (canOpenProfileSettings) {
			ClientConnectionManager.showAuthenticationScreen();
		} else {
			ClientConnectionManager.showAuthMethodSelection();
		}
	}
}
