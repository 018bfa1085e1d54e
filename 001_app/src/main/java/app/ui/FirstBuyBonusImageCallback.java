/*
 * Receives the bonus image requested by FirstBuyBonusCallback2 through ImageCache.requestImage. It
 * stores the bytes in the shared purchase result, then re-shows the cashier screen held by the
 * wrapped callback and refreshes the main menu. On reject it re-shows the screen without storing a
 * payload.
 */
package app.ui;

final class FirstBuyBonusImageCallback implements AvatarDataListener {
	private final FirstBuyBonusCallback2 callback;

	FirstBuyBonusImageCallback(final FirstBuyBonusCallback2 callback2) {
		this.callback = callback2;
	}

	/** The startup request (FirstBuyBonusCallback): no screen waits, only the payload is kept. */
	FirstBuyBonusImageCallback(final FirstBuyBonusCallback callback) {
		this(new FirstBuyBonusCallback2(null, null));
	}

	@Override
	public void onStart(final Class requestClass) {}

	@Override
    public void onReject(final Class requestClass, final boolean cancel) {
		Shell.getLogger().error("request first buy bonus image - reject");
		WindowManager.showWindow(FirstBuyBonusCallback2.getScreen(this.callback), true,
				WindowManager.defaultLevel, true);
		WindowManager.refreshMainMenu();
	}

	@Override
    public void onResult(final AvatarInfo session, final byte[] prizeImage) {
		// Stored before the window is shown, so the cashier's onShow can decode the image from the
		// payload.
		PurchaseService.purchaseResult.payload = prizeImage;
		WindowManager.showWindow(FirstBuyBonusCallback2.getScreen(this.callback), true,
				WindowManager.defaultLevel, true);
		WindowManager.refreshMainMenu();
	}
}
