/*
 * Signing in starts the token fetch; signing out for any reason cancels the login.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.authentication.gp.SignInListener;

final class GpSignInListener implements SignInListener {
	public final void onSignedIn() {
		GpAuth.startTokenFetch();
	}

	public final void onSignedOut(boolean userRequested) {
		Shell.getLogger().info("[GpAuth] signed out");
		ClientConnectionManager.onLoginCancelled();
	}
}
