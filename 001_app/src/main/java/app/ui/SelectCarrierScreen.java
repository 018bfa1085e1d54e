/*
 * Lists carriers for the player to pick. Each showing requests the list with the caption, and
 * onProductsReceived turns the carrier names into a text list. Event 7 stores the chosen carrier
 * and closes with 1, while event 8 clears it and closes with 0, so after a close selectedCarrier
 * is null unless a carrier was chosen.
 */
package app.ui;

public final class SelectCarrierScreen extends MenuWindow implements ProductsCallback {
	private String caption;
	private Carrier[] carriers;
	Carrier selectedCarrier;

	public SelectCarrierScreen(final String caption) {
		this.caption = caption;
		GameMenu.getSoftKeys(-11);
		addItemWithLabel(new Group(), "_selectcarriercaption", 26, -11, true);
	}

	@Override
	public void onFocusChange(final int what, final Widget container, final Widget source) {
		super.onFocusChange(what, container, source);
		switch (what) {
			case 7:
				applyValue(selectedIndex());
				break;
			case 8:
				selectedCarrier = null;
				close2(0);
				break;
		}
	}

	@Override
	public void onStart(final Class requestClass) {}

	@Override
	public void onReject(final Class requestClass, final boolean cancel) {}

	@Override
	public final void onShow(final boolean show) {
		super.onShow(show);
		if (show) {
			GoogleBillingModule.requestPurchaseHistory(this, this.caption);
		}
	}

	@Override
	public void onProductsReceived(final Carrier[] carriers) {
		selectedCarrier = null;
		this.carriers = carriers;
		String[] itemLabels = new String[carriers.length];
		for (int i = 0; i < carriers.length; i++) {
			itemLabels[i] = carriers[i].name;
		}
		setChild(GameMenu.createTextList(itemLabels, false));
	}

	@Override
	public final void applyValue(final int value) {
		// The index refers to the carriers array from the latest response.
		selectedCarrier = this.carriers[value];
		close2(1);
	}
}
