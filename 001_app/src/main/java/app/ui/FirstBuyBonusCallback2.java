package app.ui;

/**
 * Listener for the bonus request sent from CashierScreen. Every outcome ends by showing the screen
 * again and refreshing the main menu, so the screen's onShow reads the updated PurchaseService state.
 */
final class FirstBuyBonusCallback2 implements TournamentListener {
	private final CashierScreen screen;
	private final CashierScreen screenRef;

	FirstBuyBonusCallback2(final CashierScreen outer, final CashierScreen screen) {
		this.screen = outer;
		this.screenRef = screen;
	}

	static CashierScreen getScreen(final FirstBuyBonusCallback2 first) {
		return first.screenRef;
	}

	@Override
	public void onStart(final Class requestClass) {}

	@Override
    public void onReject(final Class requestClass, final boolean cancel) {
		Shell.getLogger().error("first buy bonus request - reject");
		WindowManager.showWindow(screenRef, true, WindowManager.defaultLevel,
				true);
		WindowManager.refreshMainMenu();
	}

	@Override
    public void onTournamentEvent(final ResultInfo result, final Integer bonus,
			final Long timestamp) {
		Shell.getLogger().log("first buy bonus response: " + result.code
				+ " " + result.message
				+ " " + bonus
				+ " " + timestamp);

		// Writes into the existing PurchaseService.purchaseResult; success is set only for code 1.
		PurchaseService.purchaseResult.success = result.code == 1;
		PurchaseService.purchaseResult.code = bonus;

		// When a timestamp is present, the image is fetched first and the screen is shown only
		// after the image request completes.
		if (timestamp == null) {
			WindowManager.showWindow(screenRef, true, WindowManager.defaultLevel,
					true);
			WindowManager.refreshMainMenu();
		} else {
			final AvatarDataListener firstBuyBonusImageCallback = new FirstBuyBonusImageCallback(this);
			ImageCache.requestImage(firstBuyBonusImageCallback, timestamp, new Integer(
					SettingsStore.getImageWidth()),
					new Integer(SettingsStore.getImageHeight()));
		}
	}
}
