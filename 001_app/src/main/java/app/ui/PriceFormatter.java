package app.ui;

/**
 * Lists the prices of one content in one payment system and orders the chosen one. The prices
 * come from the billing service (GoogleBillingModule.requestPurchaseRecord); a chosen price goes
 * to the Google bridge when one is loaded, otherwise it is sent as an order, whose reply is only
 * shown. Nothing is paid here: a purchase ends only with the server's order update.
 */
public final class PriceFormatter extends MenuWindow implements TypedItemsCallback, DetailsCallback {
	private final String paySystemCode;
	private final String country;
	private final String packageName;
	private PaymentPrice[] prices;

	public PriceFormatter(final PaymentServiceInfo paySystem, final String country,
			final String packageName, final String productId) {
		this(paySystem.code, country, packageName, productId);
	}

	/**
	 * For the payment system configured in the build.
	 */
	public PriceFormatter(final BillingConfig config, final String country,
			final String packageName, final String productId) {
		this(config.id, country, packageName, productId);
	}

	private PriceFormatter(final String paySystemCode, final String country,
			final String packageName, final String productId) {
		this.paySystemCode = paySystemCode;
		this.country = country;
		this.packageName = packageName;
		GameMenu.getSoftKeys(-11);
		addItemWithLabel(createTitle(productId), "", 25, -11, true);
	}

	/**
	 * The header that names the product being bought.
	 */
	public static Widget createTitle(final String productId) {
		return GameMenu.createHeaderItem(productId);
	}

	/**
	 * The price as shown to the user: sum and currency.
	 */
	public static String format(final PaymentPrice price) {
		return price.price + " " + price.currency;
	}

	@Override
	public void onFocusChange(final int what, final Widget container, final Widget source) {
		super.onFocusChange(what, container, source);
		switch (what) {
			case 7:
				applyValue(selectedIndex());
				break;
			case 8:
				close2(0);
				break;
		}
	}

	@Override
	public final void onShow(final boolean show) {
		super.onShow(show);
		if (show && prices == null) {
			GoogleBillingModule.requestPurchaseRecord(this, country, packageName, paySystemCode, null, null, null);
		}
	}

	@Override
	public void onStart(final Class requestClass) {
	}

	@Override
	public void onReject(final Class requestClass, final boolean cancel) {
	}

	@Override
	public final void onTypedItems(final PaymentResult result, final PaymentPrice[] items, final String currency) {
		if (result.code != 1) {
			GoogleBillingModule.showError(result);
			return;
		}
		synchronized (SettingsStore.getLock()) {
			prices = BillingHelper.filterValidProducts(items);
			String[] labels = new String[prices.length];
			for (int i = 0; i < prices.length; i++) {
				labels[i] = prices[i].amount + " = " + format(prices[i]);
			}
			setChild(GameMenu.createTextList(labels, false));
		}
	}

	@Override
	public final void applyValue(final int value) {
		if (value < 0) {
			return;
		}
		if (BillingHelper.bridge != null) {
			BillingHelper.requestContentBuy(packageName, prices[value]);
		} else {
			GoogleBillingModule.requestOrder(packageName, paySystemCode, prices[value].amount, null, this);
		}
	}

	@Override
	public final void onDetails(final PaymentResult result, final String title, final String description,
			final String priceText, final String formatted) {
		if (result.code != 1) {
			GoogleBillingModule.showError(result);
		} else if (result.message != null) {
			WindowManager.createDialog("_info", result.message, null);
		}
		close2(0);
	}
}
