/*
 * Focus listener for a game menu. On event 2 with result 1 it opens the purchase screen when in a
 * room, or else requests a chip refill. On event 2 it then restarts place selection if a table was
 * given. Event 7 shows the support screen.
 */
package app.ui;

final class GameMenuListener implements FocusListener {

	private final boolean isInRoom;
	private final PokerTable context;

	GameMenuListener(boolean flag, PokerTable tab) {
		isInRoom = flag;
		context = tab;
	}

	public final void onFocusChange(int i, Widget c, Widget c1) {
		switch (i) {
		case 2: // '\002'
			MenuWindow dlgMlt = (MenuWindow) c1;
			switch (((MenuWindow) dlgMlt).resultCode) {
			case 1: // '\001'
				if (isInRoom)
					GameMenu.openJmPurchase();
				else {
					WindowManager.getWindowFactory();
					GameMenu.requestChipsRefill();
				}
				break;

			case 0: // '\0'
			default:
				break;
			}
			if (context != null)
				context.startSelectPlace2();
			break;

		case 7: // '\007'
			GameMenu.showSupportScreen();
			break;
		}
	}
}
