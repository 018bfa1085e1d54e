package app.ui;

/**
 * Added by ClientConnectionManager.startLogin: when the login ends, either way, the login progress
 * is dismissed. It stays registered, so it must not start anything of its own.
 */
final class LoginListener implements AuthListener {
	private final ClientConnectionManager manager;

	LoginListener(ClientConnectionManager manager) {
		this.manager = manager;
	}

	public final void onAuthError(int errorCode) {
		manager.clearLoginProgress();
	}

	public final void onAuthSuccess() {
		manager.clearLoginProgress();
	}
}
