/*
 * On focus event 2, result 1 closes window 101 and shows window 8 at the default level, result 3
 * logs out, and other results do nothing.
 */
package app.ui;

final class LeaveTableListener implements FocusListener {

	LeaveTableListener() {
	}

	public final void onFocusChange(int i, Widget c, Widget c1) {
		if (i != 2) {
			return;
		}
		MenuWindow dlgMlt = (MenuWindow) c1;
		int chosenVal = dlgMlt.resultCode;
		if (chosenVal == 1) {
			WindowManager.destroyWindow(101, false);
			WindowManager.showWindow(WindowManager.getWindowById(8), true, WindowManager.defaultLevel, true);
		} else if (chosenVal == 3) {
			ClientConnectionManager.logout();
		}
	}
}
