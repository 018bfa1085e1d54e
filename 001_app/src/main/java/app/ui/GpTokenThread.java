/*
 * Fetches a fresh access token and sends it, with "gp:" plus the Google Play id as the login;
 * needs GpAuth.bridge to be set.
 */
package app.ui;

final class GpTokenThread extends Thread {
	@Override
	public final void run() {
		Shell.getLogger().info("[GpAuth] signed in");
		
		String token = GpAuth.bridge.refreshAccessToken();
		
		String userName = "gp:" + GpAuth.bridge.getGpId();

		Settings2.setLogin(userName);
		WindowManager.showTimedDialogDefault("_loginprogresslabel", null);
		
		AuthManager.sendLoginRequest(userName, token, null, UserProfile.getLocale());		
	}
}
