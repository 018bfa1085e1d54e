/*
 * Handles Google Play sign-in through a GpBridge that startSignIn loads by reflection on first use
 * and keeps in a static field. A successful sign-in reaches GpSignInListener, which runs
 * GpTokenThread to fetch a token and send the login. The profile getters return null or 0 while no
 * bridge exists.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.authentication.gp.GpBridge;

public final class GpAuth {
	static GpBridge bridge = null;

	public static void startSignIn() {
		if (bridge == null) {
			// Failures are printed and leave bridge null, so the next startSignIn tries to load it
			// again.
			try {
				Class bridgeClass = Class.forName("com.valvoro.client.j2me.authentication.google.GpBridgeImpl");
				if (bridgeClass != null) {
					bridge = (GpBridge) bridgeClass.newInstance();
					bridge.setSignInListener(new GpSignInListener());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		Shell.getLogger().info("auth manager bridge = " + bridge);
		if (bridge != null) {
			// No sign-in starts once the profile is authenticated.
			if (UserProfile.isAuthenticated()) {
				Shell.getLogger().info("user already authenticated, skipping another fb login attempt");
				return;
			}
			Shell.getLogger().info("[GpAuth] signIn()");
			bridge.signIn();
		}
	}
	
	protected static void startTokenFetch() {
		// The token fetch runs on a new thread, not on the caller's.
		new GpTokenThread().start();
	}

	public static String getNickname() {
		return (bridge != null) ? bridge.getNickname() : null;
	}
	
	public static Long getBirthday() {
		return (bridge != null) ? bridge.getBirthday() : null;
	}
	
	public static int getGender() {
		int gender = 0;
		if (bridge != null) {
			// Maps "male" to 1, "female" to 2, and anything else, including null, to 0, as
			// FacebookAuth does.
			String genderStr = bridge.getGender();
			if ("male".equals(genderStr)) {
				gender = 1;
			} else if ("female".equals(genderStr)) {
				gender = 2;
			}
		}
		return gender;
	}

	public static String getGpId() {
		return (bridge != null) ? bridge.getGpId() : null;
	}
	
	public static String getAvatarUrl() {
		return (bridge != null) ? bridge.resolveAvatarUrl() : null;
	}
}
