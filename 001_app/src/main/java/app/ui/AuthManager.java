/*
 * Runs the authentication service as a lazily created singleton whose handler is an EventDecoder2
 * with this instance as its sink. setCallback registers an AuthCallback and, if registration
 * succeeds, login() sends either a session request (when sessionData is held) or a login/password
 * request, or tells the callback there is nothing to log in with. The overridden onStatus, onItem
 * and onRecord handle results: they mark the profile authenticated and notify the static
 * AuthListener list and then the callback, or they show error dialogs. onFocusChange or
 * AuthResultListener acts when those dialogs close. sessionData and the listener Vector are static
 * state shared by all of these paths.
 */
package app.ui;

import com.valvoro.client.j2me.utils.AndroidDeviceIdHelper;

import java.util.Vector;

public final class AuthManager extends ServiceBase implements EventSink, FocusListener {

	/**
	 * Static AuthListener list. addListener keeps it free of duplicates, and notifyError and
	 * onAuthenticated walk it in insertion order.
	 */
	private static Vector listeners = new Vector();

	private static AuthManager instance;
	

	private AuthManager() {
		super(3, false);
	}

	/**
	 * Created on the first call without synchronization; later calls return the same instance.
	 */
	public static AuthManager getInstance() {
		if (instance == null)
			instance = new AuthManager();

		return instance;
	}

	/**
	 * True only when both the stored login and the stored password are non-empty; an empty string
	 * in either counts as no credentials.
	 */
	public static boolean hasCredentials() {
		return (Settings2.getLogin().length() > 0 && Settings2.getPassword().length() > 0);
	}

	/**
	 * Builds the client description sent with login requests. The screen string is width, 'x' and
	 * height, with "/touchscreen" added when Shell.isSmallScreen() is true, e.g. 240, 320 gives
	 * "240x320/touchscreen".
	 */
	private static RequestOptions buildClientInfo() {
		StringBuffer cmdLine = new StringBuffer();
		cmdLine.append(SettingsStore.getScreenWidth());
		cmdLine.append('x');
		cmdLine.append(SettingsStore.getScreenHeight());
		if (Shell.isSmallScreen()) {
			cmdLine.append("/touchscreen");
		}
		String platform = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
		RequestOptions ci = new RequestOptions(
				AppConfig.gameId, Shell.getVersion(), platform, Shell.getPlatformName(), cmdLine.toString(), null,
				AndroidDeviceIdHelper.getDeviceId(), Shell.getPartnerName());
		return ci;
	}
	
	/**
	 * Tries three paths in order: stored sessionData wins over stored credentials, and with
	 * neither the callback is told false, which per AuthCallback returns the user to choosing a
	 * login method.
	 */
	private static void login() {
		if (sessionData != null) {
			logInfo("have sessionData - requesting authentication by session");
			// The cast holds because createHandler always returns an EventDecoder2.
			EventDecoder2 c2sStatusMessage = (EventDecoder2) getInstance().handler;
			c2sStatusMessage.sendMessageAck(sessionData, UserProfile.getLocale());
		} else if (hasCredentials()) {
			String login = Settings2.getLogin();
			String password = Settings2.getPassword();
			logInfo("password and login exist - login in...");
			logInfo("plainAuthenticateUserRequest {");
			logInfo("login=" + login);
			// Only a mask is logged in place of the password.
			logInfo("passw=***" + "\n}");
			EventDecoder2 c2sStatusMessage = (EventDecoder2) getInstance().handler;
			c2sStatusMessage.sendRequest(login, password, UserProfile.getLocale(), buildClientInfo());
		} else {
			logInfo("password or login not exist");
			AuthCallback callback = getCallback();
			if (callback != null) {
				callback.onAuthStateChanged(false);
			}
		}
	}
	
	/** @noinspection unchecked*/
	private static void onAuthenticated(Long rewardedVideoId) {
		// A null id skips the update rather than clearing it.
		if (rewardedVideoId != null)
			UserProfile.setRewardedVideoId(rewardedVideoId.longValue());
		// The flag is set before anyone is notified, so listeners and the callback already see the
		// profile as authenticated.
		UserProfile.setAuthenticated(true);
		for (int i = 0; i < listeners.size(); i++) {
			((AuthListener)listeners.elementAt(i)).onAuthSuccess();
		}
		// The callback runs after all AuthListeners and is skipped when none is registered.
		AuthCallback authCallback = getCallback();
		if (authCallback != null)
			authCallback.onAuthenticated();
	}
	
	/**
	 * Only the AuthListener list hears errors here; the callback is not told.
	 */
	private static void notifyError(int errorCode) {
		for (int i = 0; i < listeners.size(); i++) {
			((AuthListener)listeners.elementAt(i)).onAuthError(errorCode);
		}
	}
	
	private static void logInfo(String aMessage) {
		Shell.getLogger().info("[AuthenticateManager] " + aMessage);
	}
	
	private static void logError(String aMessage) {
		Shell.getLogger().error("[AuthenticateManager] " + aMessage);
	}
	
	/**
	 * Sends payload 15 straight through the handler without registering a callback. Fields: 1
	 * login, 2 secretKey, optional 3 appId and 4 locale, and 5 the encoded client info.
	 */
	public static void sendLoginRequest(String login, String secretKey, String appId, String locale) {
		Long rewardedVideoId = null;
		String cameFrom = null;

		EventDecoder2 decoder = (EventDecoder2) AuthManager.getInstance().handler;
		RequestOptions clientInfo = buildClientInfo();
		CodedOutputWriter buffer = CodedOutputWriter.newInstance();
		buffer.writeString(1, login);
		buffer.writeString(2, secretKey);
		if (appId != null)
			buffer.writeString(3, appId);
		if (locale != null)
			buffer.writeString(4, locale);
		buffer.writeByteArray(5, clientInfo.encode());
		if (rewardedVideoId != null)
			buffer.writeInt64(6, rewardedVideoId.longValue());
		if (cameFrom != null)
			buffer.writeString(7, cameFrom);
		decoder.sendPayload(15, buffer.toByteArray());
	}
	
	public static void addListener(AuthListener authListener) {
		logInfo("add auth listener: " + authListener);
		// A second add of the same listener is ignored, so each listener is notified once per
		// event.
		if (!listeners.contains(authListener)) {
			listeners.addElement(authListener);
		}
	}
	
	public static void removeListener(AuthListener authListener) {
		logInfo("remove auth listener: " + authListener);
		listeners.removeElement(authListener);
	}

	/**
	 * A successful registration starts login(). When registration fails and the service is active,
	 * an error dialog reports it; otherwise nothing happens.
	 */
	public static void setCallback(AuthCallback cb) {
		AuthManager manager = AuthManager.getInstance();
		if (manager.registerListener(AuthCallback.class, cb, false)) {
			login();
		} else if (getInstance().active) {
			logError("auth service is not available");
			WindowManager.createDialog("_err", "_authservicenotavail", null);
		}
	}

	/**
	 * Session data kept from a successful onRecord. login() prefers it, and onStatus clears it on
	 * any failure so the retry falls back to credentials.
	 */
	static byte[] sessionData = null;
	
	/**
	 * Any result other than CMD_AUTH_OK drops sessionData first. With session data gone, login()
	 * retries with credentials, or with no credentials tells the callback false. Only when there
	 * was neither credentials nor session data is the state reported as unknown in a dialog.
	 */
	@Override
	public final void onStatus(int result, String detail) {
		if (result == CMD_AUTH_OK) {
			onAuthenticated(null);
		} else {
			boolean hadSessionData = (sessionData != null);
			sessionData = null;
			if (!hasCredentials() && !hadSessionData) {
				logError("Unknown state during login (errorCode=" + result + "   " + detail);
				WindowManager.createDialog("Unknown state during login (errorCode=" + result, detail, null);
			} else {
				login();
			}
		}
	}

	/**
	 * On success, stores the nick, counts the login and finishes with the server's rewarded video
	 * id. On failure, AuthResultListener, holding the result code, handles the error dialog.
	 */
	@Override
	public final void onItem(int result, String nick, String message, Long rewardedVideoId) {
		if (result == CMD_AUTH_OK) {
			UserProfile.setNick(nick);
			Settings2.setLoginsAmount(Settings2.getLoginsAmount() + 1);
			onAuthenticated(rewardedVideoId);
		} else {
			logError(message);
			WindowManager.createErrorDialog(message, new AuthResultListener(this, result));
		}
	}

	@Override
	public final void onRecord(int resultCode, String message, byte[] sessionData, Long rewardedVideoId, String nick, String pass) {
		// The wait dialog is hidden first, whatever the result.
		WindowManager.hideWaitDialog();
		// Already authenticated counts as a login and grants the connection, but leaves the
		// session data, nick and password untouched.
		if (resultCode == CMD_AUTH_USER_ALREADY_AUTHENTICATED) {
			logInfo("USER_ALREADY_AUTHENTICATED");
			Settings2.setLoginsAmount(Settings2.getLoginsAmount() + 1);
			onAuthenticated(rewardedVideoId);
			ClientConnectionManager.getInstance().onGrantConnection();
			WindowManager.showNetworkWindow(11, true, null);
			return;
		} else if ((resultCode == CMD_AUTH_OK) || (resultCode == CMD_AUTH_USER_SUCCESSFULLY_REGISTRED)) {
			// Kept for the next login(), which will then authenticate by session rather than by
			// password.
			AuthManager.sessionData = sessionData;
			UserProfile.setNick(nick);

			UserProfile.setRewardedVideoId(rewardedVideoId.longValue());
			// A password is stored only when the server sends one; otherwise the stored one stays.
			if (pass != null) {
				Settings2.setPassword(pass);
			}

			// The network used for this login is saved as the auth method and drives the profile
			// and analytics checks below.
			String authMethod = ClientConnectionManager.getLoginNetwork();
			Settings2.setAuthMethod(authMethod);

			Settings2.setLoginsAmount(Settings2.getLoginsAmount() + 1);

			onAuthenticated(rewardedVideoId);

			Shell.getLogger().info("resultCode = " + resultCode);
			Shell.getLogger().info("nick = " + nick);

			// Registration always sets the profile-after-login flag. A login sets it only when the
			// nick equals the network prefix plus the network id, e.g. "fb" and id "123" must give
			// nick "fb123".
			boolean isProfileAfterRegistration = false;
			boolean isProfileAfterLogin = false;
			if (resultCode == CMD_AUTH_USER_SUCCESSFULLY_REGISTRED) {
				isProfileAfterRegistration = true;
				isProfileAfterLogin = true;
			} else {
				if (ClientConnectionManager.facebookNetwork.equals(authMethod)) {
					isProfileAfterLogin = ("fb" + FacebookAuth.userId).equals(nick);
				} else {
					if (ClientConnectionManager.googlePlayNetwork.equals(authMethod)) {
						isProfileAfterLogin = ("gp" + GpAuth.getGpId()).equals(nick);
					}
				}
			}

			if (isProfileAfterLogin) {
				Settings2.setProfileAfterLogin(true);
			}

			// Only Facebook and Google Play registrations send an analytics event.
			if (isProfileAfterRegistration) {
				String registerSocialMethod = null;
				if (ClientConnectionManager.facebookNetwork.equals(authMethod))
					registerSocialMethod = "Facebook";
				else if (ClientConnectionManager.googlePlayNetwork.equals(authMethod))
					registerSocialMethod = "GooglePlus";
				if (registerSocialMethod != null)
					Analytics.trackEvent("registration", registerSocialMethod, "ACCOUNT_CREATED", Long.valueOf(1L));
			}

			ClientConnectionManager.getInstance().onGrantConnection();
			WindowManager.showNetworkWindow(11, true, null);
		} else {
			notifyError(resultCode);
			// The dialog carries the result code in tag2 and has this instance as its focus
			// listener, so onFocusChange can read the code when the dialog reports back.
			DialogForm frm = WindowManager.createDialog("_errlogincaption", message, this);
			frm.setAlignment(2);
			frm.tag2 = new Integer(resultCode);
		}
	}
	
	/** @noinspection unchecked*/
	@Override
	public final void onFocusChange(int type, Widget w, Widget targetWidget) {
		// Acts only for type 2 and a target tagged 2, reading tag2 as the Integer result code that
		// onRecord stores on its dialog.
		if (type == 2) {
			if (targetWidget.getTag() == 2) {
				int resultCode = ((Integer)((DialogForm)targetWidget).tag2).intValue();
				// A ban, or an unincorporated disconnect with no pending reset, counts as logoff
				// and sends false (method choice); any other code sends true (login form). E.g.
				// code 8 gives false and code 19 gives true.
				boolean logoff = ((resultCode == CMD_DISCONNECTED_UNINCORPORATED) && !UserProfile.isPendingReset()) || resultCode == CMD_DISCONNECTED_BAN;
				AuthCallback authCallback = getCallback();
				if (authCallback != null)
					authCallback.onAuthStateChanged(!logoff);
			}
		}
	}
	
	/**
	 * Looks up the AuthCallback registered through ServiceBase; callers handle a null result.
	 */
	static AuthCallback getCallback() {
		return (AuthCallback) AuthManager.getInstance().takeListener(AuthCallback.class);
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	@Override
	public final ByteHandler createHandler() {
		// The casts of handler to EventDecoder2 elsewhere in this class depend on this type.
		return new EventDecoder2(Platform.getConnection(), this);
	}

	@Override
	public final void onConnectionClosed() {
		// After the base class runs, the profile is marked unauthenticated and every AuthListener
		// hears CMD_DISCONNECTED_UNINCORPORATED.
		super.onConnectionClosed();
		logInfo("connectionClosed()!!!!!!!!!!!!!!!");
		UserProfile.setAuthenticated(false);
		notifyError(CMD_DISCONNECTED_UNINCORPORATED);
	}

	// result codes of the authentication service
	public static final int CMD_AUTH_OK				= 1;
	public static final int CMD_DISCONNECTED_BAN 			= 8;
	// successfully registered
	public static final int CMD_AUTH_USER_SUCCESSFULLY_REGISTRED 	= 12;
	// connection to the server closed
	public static final int CMD_DISCONNECTED_UNINCORPORATED = 13;
	public static final int CMD_AUTH_USER_ALREADY_AUTHENTICATED = 15;
	/**
	 * After its error dialog, AuthResultListener also opens registration for this code.
	 */
	public static final int CMD_AUTH_USER_NOT_EXISTS = 19;
}
