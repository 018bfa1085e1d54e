/*
 * Opens the stored update URL when the ask-for-update dialog closes with result 3.
 */
package app.ui;

final class UpdateRequestListener implements FocusListener {
	@Override
	public final void onFocusChange(int type, Widget w, Widget w2) {
		if (type == 2 && ((MenuWindow) w2).resultCode == 3) {
			Shell.openUrl(Settings2.getUpdateURL(), true);
		}
	}
}
