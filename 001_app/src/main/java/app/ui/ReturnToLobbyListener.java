/*
 * On focus event 2, calls TableManager.resumeTables and ignores every other event.
 */
package app.ui;

final class ReturnToLobbyListener implements FocusListener {

	public final void onFocusChange(int i, Widget c, Widget c1) {
		if (i == 2) {
			TableManager.resumeTables();
		}
	}
}
