/*
 * Handles the update dialog's close. Result 3 opens the update URL. Otherwise a critical update
 * (mode 2) runs the background task, and any other update reports forced as its result.
 */
package app.ui;

final class UpdateDialogListener implements FocusListener {
	private final UpdateManager manager;
	private final String url;
	private final int mode;
	private final boolean forced;

	UpdateDialogListener(UpdateManager manager, String url, int mode, boolean forced) {
		this.manager = manager;
		this.url = url;
		this.mode = mode;
		this.forced = forced;
	}

	@Override
	public final void onFocusChange(int type, Widget w, Widget w2) {
		if (type == 2) {
			if (((MenuWindow) w2).resultCode == 3) {
				Shell.openUrl(url, true);
			} else if (this.mode == 2) {
				Shell.runBackgroundTask();
			} else if (this.forced) {
				manager.notifyUpdateResult(true);
			} else {
				manager.notifyUpdateResult(false);
			}
		}
	}
}
