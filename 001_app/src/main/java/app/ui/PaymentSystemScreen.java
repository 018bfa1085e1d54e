/*
 * Lets the player pick a payment system for a product in a four-row grid: title, country with a
 * change button, a "pay through" header and the list of systems. On each showing it either
 * reprocesses the systems passed in or resolves the country from the profile or by request;
 * setCountry then requests the content link with this screen as listener. onServices stores the
 * systems and onChanged builds one toggle per system. Choosing a row opens a PriceFormatter for
 * that system and country, and the change button leads through onCountryList to a
 * CountryListScreen whose result returns in onFocusChange.
 */
package app.ui;

// In this screen, a player chooses his payment method
public final class PaymentSystemScreen extends MenuWindow implements
		CountryListListener, UserCountryListener, ServicesCallback {

	/**
	 * Null until systems are known; onChanged does nothing while it is null.
	 */
	private PaymentServiceInfo[] paySystems = null;
	private Grid menu;
	private final String packageName;
	private final String productId;

	private UserInfo country = null;

	// various gui elements
	private TextItem countryLabel = null;
	private ActionButton changeButton;

	public PaymentSystemScreen(final String packageName,
			final String productId, final PaymentServiceInfo[] paySystems) {
		GameMenu.getSoftKeys(-11);

		this.packageName = packageName;
		this.productId = productId;
		this.paySystems = paySystems;

		// One column and four rows: 0 title, 1 country, 2 header, 3 system list.
		menu = new Grid(Grid.filled(1, -200),
				Grid.filled(4, -201));
		menu.setHeightMatchParent(false);
		menu.enabled = false;
		menu.visible = false;

		menu.placeCell(PriceFormatter.createTitle(this.productId), 0, 0);
		menu.setCellValue(0, 0, AppConfig.backColorAlt);

		countryLabel = new TextItem();
		updateCountryLabel(null);
		Group cGroup = new Group();
		this.changeButton = GameMenu
				.createLabeledButton(cGroup, countryLabel, "_change");
		// Tag -1 is how onFocusChange recognises the change-country button; with that tag the
		// window does not take it as an item, so it reports its press to the window itself.
		this.changeButton.setTag(-1);
		this.changeButton.childListener = this;
		menu.placeCell(cGroup.getChild(0), 0, 1);

		addItemWithLabel(menu, "_selectpaymentsystemcaption", 24,
				-11, true);
		setMargins(leftMargin, topMargin + 1, rightMargin, bottomMargin + 2);
	}

	/**
	 * Returns the same array it is given, without copying.
	 */
	public static PaymentServiceInfo[] toPaySystemArray(final PaymentServiceInfo[] result) {
		return result;
	}

	private void updateCountryLabel(final UserInfo country) {
		countryLabel
				.setText("_mycountry: " + (country == null ? "_countrynotdetected"
						: country.id));
	}

	/**
	 * The country must not be null, because its name is read for the request. It is saved to the
	 * profile before the request is sent.
	 */
	private void setCountry(final UserInfo country) {
		UserProfile.setCountry(country);
		this.country = country;
		updateCountryLabel(country);
		GoogleBillingModule.requestBuyContentLink(this, this.country.name, packageName);
	}

	/**
	 * Displays the actual payment systems, received from the server
	 */
	private void onChanged() {
		if (paySystems == null) {
			return;
		}
		Widget paySystemLabel = GameMenu.createHeaderItem("_paythrough:");
		menu.placeCell(paySystemLabel, 0, 2);
		Group ps = GameMenu.createContainer();
		// setup the payment systems
		Widget[] items = new Widget[paySystems.length];
		// Each system gets an icon and its display name in a rounded panel wrapped in a toggle.
		// The toggle's tag i is the system's index in paySystems, which applyValue receives.
		for (int i = 0; i < paySystems.length; i++) {
			Shell.getLogger().log("adding pay system " + paySystems[i].code);
			PaymentServiceInfo paySystem = paySystems[i];
			ScrollPanel2 grid = new ScrollPanel2(AppConfig.innerRadius);
			grid.setWidthMatchParent(false);
			grid.setTag(i);
			grid.setMargins(AppConfig.getDefaultHeight(), 1, 1, 1);
			Widget label = GameMenu.createStyledText(paySystem.displayName);
			label.setAlignment(2);
			label.setMargins(AppConfig.getDefaultHeight(), 0, 0, 0);
			// Frame 0 is used when the code is null or matches no branch below.
			int imageId = 0;
			if ((paySystem != null) && (paySystem.code != null)) {
				String paySystemCode = paySystem.code;

				// Each branch accepts both the base code and its "-chips" variant, and several
				// codes share one frame (3 and 17).
				if (AppConfig.payProviderPaystream.equals(paySystemCode)
						|| (AppConfig.payProviderPaystream + "-chips")
								.equals(paySystemCode)) {
					imageId = 1;
				} else if (AppConfig.payProviderSms.equals(paySystemCode)
						|| (AppConfig.payProviderSms + "-chips").equals(paySystemCode)) {
					imageId = 2;
				} else if (AppConfig.payProviderQiwi.equals(paySystemCode)
						|| (AppConfig.payProviderQiwi + "-chips").equals(paySystemCode)) {
					imageId = 3;
				} else if ("xsolla_qiwi".equals(paySystemCode)
						|| "xsolla_qiwi-chips".equals(paySystemCode)) {
					imageId = 3;
				}
				
				else if (AppConfig.payProviderQiwi2.equals(paySystemCode)
						|| (AppConfig.payProviderQiwi2 + "-chips").equals(paySystemCode)) {
					imageId = 3;
				} else if (AppConfig.payProviderWebmoney.equals(paySystemCode)
						|| (AppConfig.payProviderWebmoney + "-chips")
								.equals(paySystemCode)) {
					imageId = 4;
				} else if (AppConfig.payProviderCards.equals(paySystemCode)
						|| (AppConfig.payProviderCards + "-chips").equals(paySystemCode)) {
					imageId = 5;
				} else if (AppConfig.payProviderTerminals.equals(paySystemCode)
						|| (AppConfig.payProviderTerminals + "-chips")
								.equals(paySystemCode)) {
					imageId = 6;
				} else if (AppConfig.payProviderMobpay.equals(paySystemCode)
						|| (AppConfig.payProviderMobpay + "-chips")
								.equals(paySystemCode)) {
					imageId = 7;
				} else if (AppConfig.payProviderInetpay.equals(paySystemCode)
						|| (AppConfig.payProviderInetpay + "-chips")
								.equals(paySystemCode)) {
					imageId = 8;
				} else if ("jm".equals(paySystemCode) || "jm-chips".equals(paySystemCode)) {
					imageId = 9;
				} else if ("mtsmobpay".equals(paySystemCode)
						|| "mtsmobpay-chips".equals(paySystemCode)) {
					imageId = 10;
				} else if ("megafonmobpay".equals(paySystemCode)
						|| "megafonmobpay-chips".equals(paySystemCode)) {
					imageId = 11;
				} else if ("yandexmoney".equals(paySystemCode)
						|| "yandexmoney-chips".equals(paySystemCode)) {
					imageId = 12;
				} else if ("skrill".equals(paySystemCode)
						|| "skrill-chips".equals(paySystemCode)) {
					imageId = 13;
				} else if ("beelinemobpay".equals(paySystemCode)
						|| "beelinemobpay-chips".equals(paySystemCode)) {
					imageId = 14;
				} else if ("otherxsolla".equals(paySystemCode)
						|| "otherxsolla-chips".equals(paySystemCode)) {
					imageId = 15;
				} else if ("paypal".equals(paySystemCode)
						|| "paypal-chips".equals(paySystemCode)) {
					imageId = 16;
				} else if ("sms_mobpay".equals(paySystemCode)
						|| "sms_mobpay-chips".equals(paySystemCode)) {
					imageId = 17;
				} else if ("euroset".equals(paySystemCode)
						|| "euroset-chips".equals(paySystemCode)) {
					imageId = 18;
				} else if ("sber_bank".equals(paySystemCode)
						|| "sber_bank-chips".equals(paySystemCode)) {
					imageId = 19;
				} else if ("svyaznoy".equals(paySystemCode)
						|| "svyaznoy-chips".equals(paySystemCode)) {
					imageId = 20;
				} else if ("alfa_bank".equals(paySystemCode)
						|| "alfa_bank-chips".equals(paySystemCode)) {
					imageId = 21;
				} else if ("vasbilling".equals(paySystemCode)
						|| "vasbilling-chips".equals(paySystemCode)) {
					imageId = 17;
				}
			}
			FrameImage paySysImage = Resources.getSprite(ContextHolder.PAY_SYSTEM_ICONS);
			ImageWidget icon = new ImageWidget(paySysImage);
			icon.setFrame(imageId);
			icon.setMargins(1, 1, 1, 1);
			icon.setAlignment(2);
			grid.addChild(icon);
			grid.addChild(label);

			ToggleContainer button = new ToggleContainer(grid);
			button.setVisible(true);
			button.setTag(i);
			items[i] = button;
		}
		ps.addChildren(items);
		menu.placeCell(ps, 0, 3);
		// Gives focus to the first system when the list is not empty.
		if (ps.getChildCount() != 0) {
			SettingsStore.setFocus(ps.getChild(0));
		}
		reload();
	}

	private boolean isVipUser() {
		// Case-insensitive; only these two package names receive the extra "jm" entry in
		// onServices.
		return "Vip".equalsIgnoreCase(packageName)
				|| "GoldVip".equalsIgnoreCase(packageName);
	}

	@Override
	public void onFocusChange(final int what, final Widget container, final Widget source) {
		// Event 8 closes the screen, event 7 applies the selected index, event 1 from the tag -1
		// button asks for the country list, and event 2 carries the country list's result.
		if (what == 8) {
			close2(0);
		} else if (what == 7) {
			applyValue(selectedIndex());
		} else if (what == 1) {
			if (source.getTag() == -1) {
				// country selection started
				ClientRequests.requestCountries(this);
			}

		} else if (what == 2) {
			// Tag 214 marks the country list; resultCode 1 means the user accepted a country.
			if (source.getTag() == 214) {
				CountryListScreen dlg = (CountryListScreen) source;
				if ((dlg.resultCode == 1)) {
					if (dlg.selectedItem != null) {
						setCountry(dlg.selectedItem);
					}
				}
			}
		}
	}

	@Override
	public void onStart(final Class requestClass) {}

	@Override
	public void onReject(final Class requestClass, final boolean cancel) {
		setChild(new Group());
	}

	@Override
	public void onUserCountry(final UserInfo country) {
		synchronized (SettingsStore.getLock()) {
			// A detected country is applied only when none is chosen yet; otherwise the list is
			// rebuilt from the current systems.
			if ((country != null) && (this.country == null)) {
				setCountry(country);
			} else {
				onChanged();
			}
		}
	}

	@Override
	public void onServices(final PaymentResult pr, PaymentServiceInfo[] paySystems) {
		if (pr.code == 1) {
			synchronized (SettingsStore.getLock()) {
				// Copies into an array one longer and appends a local "jm" entry; for example, 3
				// systems become 4, with "jm" at index 3. applyValue opens nothing for that entry.
				if (isVipUser()) {
					PaymentServiceInfo[] newArray = new PaymentServiceInfo[paySystems.length + 1];
					System.arraycopy(paySystems, 0, newArray, 0,
							paySystems.length);
					PaymentServiceInfo jmChipsPS = new PaymentServiceInfo(
							"jm",
							LocalizedStrings
									.getString("_jmpaymentsystemdisplayname"),
							null, null, null, 0, null, null, null, null);
					newArray[newArray.length - 1] = jmChipsPS;
					paySystems = newArray;
				}

				this.paySystems = paySystems;
				onChanged();
			}
		} else {
			GoogleBillingModule.showError(pr);
		}
	}

	@Override
	public final void onShow(final boolean show) {
		super.onShow(show);
		if (show) {
			if (this.paySystems != null) {
				country = UserProfile.getCountry();
				updateCountryLabel(country);

				// A synthetic success result sends the cached list through the same path as a
				// server response, including the VIP entry.
				PaymentResult pr = new PaymentResult();
				pr.code = 1;
				this.onServices(pr, this.paySystems);
				return;
			}
			if (UserProfile.getCountry() == null) {
				// request the country
				ClientRequests.requestUserCountry(this);
			} else {
				// don't request the country - just keep using it
				setCountry(UserProfile.getCountry());
			}
		}
	}

	@Override
	public void onCountryList(final UserInfo[] countries) {
		// A null or empty list opens no dialog.
		if ((countries != null) && (countries.length > 0)) {
			CountryListScreen dlg = new CountryListScreen(
					countries, country == null ? UserProfile.getCountry() : country);
			// This screen is the dialog's listener; its result arrives in onFocusChange as event 2
			// with tag 214.
			WindowManager.registerWindow(dlg, this);
			WindowManager.showWindow(dlg, true, WindowManager.defaultLevel,
					true);
		}
	}

	@Override
	public final void applyValue(final int value) {
		// calling PriceFormatter
		if (value < 0) {
			return;
		}
		// Without a country, no price screen opens; focus moves to the change button and an error
		// dialog asks the player to pick one.
		if (country != null) {
			if (!"jm".equals(paySystems[value].code)) {
				PriceFormatter pf = new PriceFormatter(paySystems[value],
						country.name, packageName, productId);
				WindowManager.registerWindow(pf, null);
				WindowManager.showWindow(pf, true, WindowManager.defaultLevel,
						true);
			}
		} else {
			// Country not yet detected
			SettingsStore.setFocus(this.changeButton);
			WindowManager.createDialog("_err",
					"_selectcountrybtnlabel", null);
		}
	}

	@Override
	public final void onDismissed() {
		// Registers this screen as the pending services listener of the payment module.
		PaymentModule.getInstance().registerListener(ServicesCallback.class, this, true);
	}
}
