/*
 * Turns a Facebook login result, delivered as a command label, into an AuthManager login request.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class FacebookCommandListener implements ItemCommandListener {
	public final void commandAction(Command cmd, Item item) {
		if (UserProfile.isAuthenticated()) {
			Shell.getLogger().info("user already authenticated, skipping another fb login attempt");
			return;
		}
		
		final String cmdLabel = cmd.getLabel();
		// An empty label is treated as a cancelled login.
		if ("".equals(cmdLabel)) {
			ClientConnectionManager.onLoginCancelled();
			return;
		}
		// label format: appId;accessToken;userFbId;userName
		int i1 = cmdLabel.indexOf(";");
		String appId = cmdLabel.substring(0, i1);
		int i2 = cmdLabel.indexOf(";", i1 + 1);
		String accessToken = cmdLabel.substring(i1 + 1, i2);
		int i3 = cmdLabel.indexOf(";", i2 + 1);
		FacebookAuth.userId = cmdLabel.substring(i2 + 1, i3);
		String userName = cmdLabel.substring(i3 + 1);
		Shell.getLogger().info("appId=" + appId + ", accessToken=***" + ", userFbId=" + FacebookAuth.userId + ", userName=" + userName);

		// The Facebook user name is stored as the login and sent as the login name, with the
		// access token as the secret key.
		Settings2.setLogin(userName);
		WindowManager.showTimedDialogDefault("_loginprogresslabel", null);
		
		AuthManager.sendLoginRequest(userName, accessToken, appId, UserProfile.getLocale());
	}
}
