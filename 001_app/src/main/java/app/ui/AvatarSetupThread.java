/*
 * Background thread that waits about three seconds and then offers the user a one-option avatar
 * setup dialog.
 */
package app.ui;

final class AvatarSetupThread extends Thread {

	private final GameController screen;

	AvatarSetupThread(GameController gameController) {
		this.screen = gameController;
	}

	@Override
	public final void run() {
		synchronized (this) {
			try {
				// The timed wait on this thread's own monitor serves as a delay of up to 3000 ms;
				// an exception just ends it early.
				wait(3000L);
			} catch (Exception e) {
			}
		}
		AvatarPickListener listener = new AvatarPickListener(this);
		final String[] items = new String[] { "_gallery" };
		final int[] selectorCodes = new int[] { 2 };
		// Outside the Android market build the only option is the camera with code 1; otherwise it
		// is the gallery with code 2.
		if (!AppConfig.isAndroidMarket()) {
			items[0] = "_camera";
			selectorCodes[0] = 1;
		}
		synchronized (SettingsStore.getLock()) {
			WindowManager.createDialog9("_avatarsetup", "_setavatarnow", items, selectorCodes, listener, -1, -1, -14, Screen.dialogStyle);
		}
	}

}
