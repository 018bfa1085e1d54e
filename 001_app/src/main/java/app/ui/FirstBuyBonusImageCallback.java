package app.ui;

/**
 * Stores the fetched bonus image in purchaseResult.payload, where CashierScreen.onShow decodes it.
 * A rejected request still shows the screen, just without the image.
 */
final class FirstBuyBonusImageCallback implements AvatarDataListener {
	private final FirstBuyBonusCallback2 callback;

	FirstBuyBonusImageCallback(final FirstBuyBonusCallback2 callback2) {
		this.callback = callback2;
	}

	@Override
	public void onRequestAccepted(final Class requestClass) {}

	@Override
    public void onRequestRejected(final Class requestClass, final boolean cancel) {
		Shell.getLogger().error("request first buy bonus image - reject");
		Navigator.show(FirstBuyBonusCallback2.getScreen(this.callback), true,
				Navigator.defaultTransition, true);
		Navigator.refreshMainMenu();
	}

	@Override
    public void onResult(final Session session, final byte[] prizeImage) {
		BonusService.purchaseResult.payload = prizeImage;
		Navigator.show(FirstBuyBonusCallback2.getScreen(this.callback), true,
				Navigator.defaultTransition, true);
		Navigator.refreshMainMenu();
	}
}
