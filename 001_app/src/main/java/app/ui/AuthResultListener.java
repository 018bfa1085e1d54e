/*
 * When the error dialog from AuthManager.onItem reports type 2, asks the callback for the login
 * form on codes 11 or 9 and for method choice otherwise. It then opens registration for
 * CMD_AUTH_USER_NOT_EXISTS.
 */
package app.ui;

final class AuthResultListener implements FocusListener {
	private final AuthManager owner;
	private final int action;

	AuthResultListener(AuthManager owner, int action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public final void onFocusChange(int type, Widget w, Widget w2) {
		if (type == 2) {
			AuthCallback callback = AuthManager.getCallback();
			if (callback != null) {
				callback.onAuthStateChanged((action == 11) || (action == 9));
			}
			if (action == AuthManager.CMD_AUTH_USER_NOT_EXISTS) {
				ClientConnectionManager.showRegistration();
			}
		}
	}
}
