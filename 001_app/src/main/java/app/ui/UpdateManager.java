/*
 * Runs the update check. sendUpdateInfo registers a BooleanCallback and sends the game id,
 * version, platform and locale. onItem then receives the update type and decides whether to show a
 * dialog. Type 2 always shows one. Type 1 shows one only for a version not yet recorded, and
 * records it. Any other type clears the recorded version. The callback hears true or false through
 * notifyUpdateResult, either from onItem directly or from UpdateDialogListener when the dialog
 * closes.
 */
package app.ui;

public final class UpdateManager extends ServiceBase implements ItemListener {

	private static UpdateManager instance;

	private UpdateManager() {
		super(6, false);
	}

	public static UpdateManager getInstance() {
		if (instance == null)
			instance = new UpdateManager();

		return instance;
	}

	private void showUpdateDialog(String msg, String changelog, String url, boolean exitAfterCancel, int updateType) {
		// The changelog is appended under its own heading only when non-empty.
		String text = ((changelog != null) && (changelog.length() > 0))
				? msg + "\n\n_changelog:\n" + changelog
				: msg;
		int yParam = (updateType == 2) ? -12 : -10;
		WindowManager.createDialogFull("_info", text, new String[] {},
				new int[] {}, new UpdateDialogListener(this, url, updateType, exitAfterCancel),
				false, 3, 0, yParam, Screen.DIALOG_STYLE, 100099);
	}

	public static void sendUpdateInfo(BooleanCallback l) {
		UpdateManager u = UpdateManager.getInstance();
		if (u.registerListener(BooleanCallback.class, l, false)) {
			String platform = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
			ItemReader s2cStatusMessage = (ItemReader) u.handler;
			String gameId = AppConfig.gameId;
			String clientVersion = Shell.getVersion();
			String locale = UserProfile.getLocale();
			CodedOutputWriter cBuffer = CodedOutputWriter.newInstance();
			cBuffer.writeString(1, gameId);
			cBuffer.writeString(2, clientVersion);
			cBuffer.writeString(3, platform);
			if (locale != null) {
				cBuffer.writeString(4, locale);
			}
			byte[] clientInfo = cBuffer.toByteArray();
			cBuffer = CodedOutputWriter.newInstance();
			cBuffer.writeByteArray(1, clientInfo);
			// The client info goes nested as field 1 of an outer message, through the reader's
			// sink.
			s2cStatusMessage.sink.putNestedWith(s2cStatusMessage, cBuffer.toByteArray());
		}
	}
	
	public static void askForUpdate() {
		WindowManager.createDialogFull("_info", "_wanttoupdate", new String[] {},
				new int[] {}, new UpdateRequestListener(), false, 3, 0, -10, Screen.DIALOG_STYLE, 100099);
	}

	// callback on load update info
	@Override
	public final void onItem(int updateType, String temp, String version, String changelog, String updateURL) {
		String msg;
		// With a market enabled, the market URL and a localized key replace the server's URL and
		// message.
		if (AppConfig.isMarketEnabled()) {
			updateURL = AppConfig.getMarketUrl();
			msg = (updateType == 1) ? "_msgregularupdate" : "_msgcriticalupdate";
		} else {
			msg = temp;
		}
		if (updateType == 2) {
			showUpdateDialog(msg, changelog, updateURL, false, updateType);
		} else {
			if (updateType == 1) {
				String lastProcessedVersion = Settings2.getUpdateVersion();
				// Shows the dialog when no version is recorded or compareVersions(last, version)
				// is positive; otherwise reports true at once.
				if ((lastProcessedVersion.length() == 0) || (TextUtil2.compareVersions(lastProcessedVersion, version) > 0)) {
					Settings2.setUpdateVersion(version);
					Settings2.setUpdateURL(updateURL);
					showUpdateDialog(msg, changelog, updateURL, true, updateType);
				} else {
					notifyUpdateResult(true);
				}
			} else {
				// Clearing the recorded version means a later type 1 update will show its dialog
				// again.
				Settings2.setUpdateVersion("");
				notifyUpdateResult(true);
			}
		}
	}
	
	@Override
	public final boolean isEnabled() {
		return true;
	}

	@Override
	public final ByteHandler createHandler() {
		return new ItemReader(Platform.getConnection(), this);
	}

	void notifyUpdateResult(boolean success) {
		BooleanCallback listener;
		// Nothing happens when no BooleanCallback is registered.
		if ((listener = (BooleanCallback) takeListener(BooleanCallback.class)) != null) {
			listener.onToggle(success);
		}
	}
}
