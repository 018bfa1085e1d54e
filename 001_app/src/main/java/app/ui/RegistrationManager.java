/*
 * Lazily created singleton service whose StatusDispatcher handler carries registration traffic.
 * Each send method registers its listener type with ServiceBase and sends only when
 * registerListener returns true. It writes a field-numbered message under one of the request id
 * constants below. The matching override (onCode, onCodeMessage, onRawMessage, onCodeRemoved,
 * onNickGenerated) takes the listener of its type and hands it the result, so each kind of request
 * has its own pending listener.
 */
package app.ui;

import com.valvoro.client.j2me.utils.AndroidDeviceIdHelper;

import javax.microedition.lcdui.Image;

public final class RegistrationManager extends ServiceBase implements CodeListener {
	
	private static RegistrationManager instance;
	/**
	 * Shared country-list listener; ResourceLoader opens a picker when a non-empty list arrives.
	 */
	public static CountryListListener loadListener = new ResourceLoader();

	private RegistrationManager() {
		super(7, false);
	}
	
	public static RegistrationManager getInstance() {
		if (instance == null)
			instance = new RegistrationManager();
		return instance;
	}
	
	@Override
	public final boolean isEnabled() {
		return true;
	}

	@Override
	public final ByteHandler createHandler() {
		return new StatusDispatcher(Platform.getConnection(), this);
	}

	/**
	 * Requests a server image with optional field 1 locale and field 2 type 1; onRawMessage
	 * delivers the reply.
	 */
	public static void sendDgRequest(ImageResultListener l) {
		RegistrationManager u = RegistrationManager.getInstance();
		if (u.registerListener(ImageResultListener.class, l, false)) {
			StatusDispatcher dispatcher = (StatusDispatcher) u.handler;
			String locale = UserProfile.getLocale();
			Integer type = new Integer(1);
			CodedOutputWriter writer = CodedOutputWriter.newInstance();
			if (locale != null) {
				writer.writeString(1, locale);
			}
			writer.writeInt32(2, type.intValue());
			dispatcher.sendRaw(C2S_REQUEST_SERVER_IMAGE, writer.toByteArray());
		}
	}

	/**
	 * Encodes field 1 nick, optional 2 password, 3 email, 4 code, optional 5 referrer, 6 nested
	 * client info and optional 7 rewarded video id, and sends them as C2S_REQUEST_REGISTRATION.
	 */
	public static void sendRegistration(RegistrationListener registrationListener, String nick, String password, String email, String code, String referrerId, Long rewardedVideoId) {
		RegistrationManager u = RegistrationManager.getInstance();
		if (u.registerListener(RegistrationListener.class, registrationListener, true)) {
			StatusDispatcher dispatcher = (StatusDispatcher) u.handler;
			// Same screen string as AuthManager.buildClientInfo, e.g. "480x800" when the screen is
			// not small.
			StringBuffer cmdLine = new StringBuffer();
			cmdLine.append(SettingsStore.getScreenWidth());
			cmdLine.append('x');
			cmdLine.append(SettingsStore.getScreenHeight());
			if (Shell.isSmallScreen()) {
				cmdLine.append("/touchscreen");
			}
			String platform = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
			RequestOptions clientInfo = new RequestOptions(
					AppConfig.gameId, Shell.getVersion(), platform, Shell.getPlatformName(), cmdLine.toString(), null, AndroidDeviceIdHelper.getDeviceId(), Shell.getPartnerName());
			CodedOutputWriter buffer = CodedOutputWriter.newInstance();
			buffer.writeString(1, nick);
			if (password != null)
				buffer.writeString(2, password);
			buffer.writeString(3, email);
			buffer.writeString(4, code);
			if (referrerId != null)
				buffer.writeString(5, referrerId);
			// Unlike AuthManager, which calls clientInfo.encode(), this writes the client info
			// field by field (1 gameId through 8 partnerName) and leaves out each null field.
			CodedOutputWriter clientInfoWriter = CodedOutputWriter.newInstance();
			if (clientInfo.gameId != null) {
				clientInfoWriter.writeString(1, clientInfo.gameId);
			}
			if (clientInfo.clientVersion != null) {
				clientInfoWriter.writeString(2, clientInfo.clientVersion);
			}
			if (clientInfo.platform != null) {
				clientInfoWriter.writeString(3, clientInfo.platform);
			}
			if (clientInfo.platformName != null) {
				clientInfoWriter.writeString(4, clientInfo.platformName);
			}
			if (clientInfo.screenSize != null) {
				clientInfoWriter.writeString(5, clientInfo.screenSize);
			}
			if (clientInfo.extraInfo != null) {
				clientInfoWriter.writeString(6, clientInfo.extraInfo);
			}
			if (clientInfo.deviceId != null) {
				clientInfoWriter.writeString(7, clientInfo.deviceId);
			}
			if (clientInfo.partnerName != null) {
				clientInfoWriter.writeString(8, clientInfo.partnerName);
			}
			buffer.writeByteArray(6, clientInfoWriter.toByteArray());
			if (rewardedVideoId != null)
				buffer.writeInt64(7, rewardedVideoId.longValue());
			dispatcher.sendRaw(C2S_REQUEST_REGISTRATION, buffer.toByteArray());
		}
	}

	public static void resetState() {
	}
	
	/**
	 * Sends optional 1 locale, 2 serverCode and 3 code; onCodeMessage delivers the reply.
	 */
	public static void sendDkRequest(CodeCheckListener checkCodeListener, String serverCode, String code) {
		RegistrationManager u = RegistrationManager.getInstance();
		if (u.registerListener(CodeCheckListener.class, checkCodeListener, false)) {
			StatusDispatcher dispatcher = (StatusDispatcher) u.handler;
			String locale = UserProfile.getLocale();
			CodedOutputWriter buffer = CodedOutputWriter.newInstance();
			if (locale != null) {
				buffer.writeString(1, locale);
			}
			if (serverCode != null) {
				buffer.writeString(2, serverCode);
			}
			if (code != null) {
				buffer.writeString(3, code);
			}
			dispatcher.sendRaw(C2S_REQUEST_CHECK_CODE, buffer.toByteArray());
		}
	}
	
	/**
	 * Sends 1 serverCode always and optional 2 email; onCodeRemoved delivers the reply.
	 */
	public static void sendDmRequest(EmailCheckListener checkEmailListener, String serverCode, String email) {
		RegistrationManager u = RegistrationManager.getInstance();
		if (u.registerListener(EmailCheckListener.class, checkEmailListener, true)) {
			StatusDispatcher dispatcher = (StatusDispatcher) u.handler;
			CodedOutputWriter buffer = CodedOutputWriter.newInstance();
			buffer.writeString(1, serverCode);
			if (email != null) {
				buffer.writeString(2, email);
			}
			dispatcher.sendRaw(C2S_REQUEST_CHECK_EMAIL, buffer.toByteArray());
		}
	}
	
	/**
	 * Asks the server for a free nick made from nick; the reply goes to onNickGenerated.
	 * Wire layout [design, not in the code]: 13 {1 locale?, 2 nick?} -> 14 {1 Status, 2 nick?}.
	 */
	public static void requestGeneratedNickName(GenerateNickListener listener, String locale, String nick) {
		RegistrationManager u = RegistrationManager.getInstance();
		if (u.registerListener(GenerateNickListener.class, listener, false)) {
			StatusDispatcher dispatcher = (StatusDispatcher) u.handler;
			CodedOutputWriter buffer = CodedOutputWriter.newInstance();
			if (locale != null) {
				buffer.writeString(1, locale);
			}
			if (nick != null) {
				buffer.writeString(2, nick);
			}
			dispatcher.sendRaw(C2S_REQUEST_GENERATE_NICK, buffer.toByteArray());
		}
	}

	public static void clearState() {
	}

	public static void flushState() {
	}
	
	/**@noinspection unchecked*/
	@Override
	public final void onCode(StatusMessage status) {
		// Code 2 is tracked as REGISTRATION_SUCCESSFUL with value 1. Any other code is tracked by
		// number with value 0, e.g. code 5 gives "resultCode=5".
		int resultCode = status.code;
		String label = (resultCode == 2) ? "REGISTRATION_SUCCESSFUL" : "resultCode=" + resultCode;
		Long value = (resultCode == 2) ? Long.valueOf(1L) : Long.valueOf(0L);
		Analytics.trackEvent("registration", "Email", label, value);
		RegistrationListener regListener;
		// The analytics event is sent even when no registration listener is waiting.
		if ((regListener = (RegistrationListener) takeListener(RegistrationListener.class)) != null) {
			regListener.onRegistration(status);
		}
	}

	/**@noinspection unchecked*/
	@Override
	public final void onCodeMessage(StatusMessage status, String label) {
		CodeCheckListener listener;
		if ((listener = (CodeCheckListener) takeListener(CodeCheckListener.class)) != null) {
			listener.onCodeChecked(status, label);
		}
	}

	/**@noinspection unchecked*/
	@Override
	public final void onRawMessage(byte[] buffer, String locale) {
		ImageResultListener listener;
		if ((listener = (ImageResultListener) takeListener(ImageResultListener.class)) != null) {
			// A null buffer reaches the listener as a null image; otherwise the bytes are decoded
			// with Image.createImage, which throws when they are not a readable image.
			listener.onImage((buffer == null) ? null : Image.createImage(buffer, 0, buffer.length), locale);
		}
	}

	/**@noinspection unchecked*/
	@Override
	public final void onCodeRemoved(StatusMessage status) {
		EmailCheckListener listener;
		if ((listener = (EmailCheckListener) takeListener(EmailCheckListener.class)) != null) {
			listener.onEmailChecked(status);
		}
	}

	@Override
	public final void onNickGenerated(StatusMessage status, String nick) {
		GenerateNickListener listener;
		if ((listener = (GenerateNickListener) takeListener(GenerateNickListener.class)) != null) {
			listener.onNickGenerated(status, nick);
		}
	}

	// request ids
	static final int C2S_REQUEST_SERVER_IMAGE    			= 11;
	static final int C2S_REQUEST_CHECK_CODE      			= 9;
	static final int C2S_REQUEST_REGISTRATION 				= 1;
	static final int C2S_REQUEST_CHECK_EMAIL 				= 7;
	static final int C2S_REQUEST_GENERATE_NICK 				= 13;
}
