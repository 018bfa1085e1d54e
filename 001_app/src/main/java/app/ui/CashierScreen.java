/*
 * Builds the cashier window and fills its offer area once a bonus request answers. The constructor
 * lays out the widgets, registers the window and sends the request last, passing a
 * FirstBuyBonusCallback2 that re-shows this same window when the request ends. Each showing then
 * has onShow read PurchaseService.purchaseResult, or lastPurchase when that is null, and append
 * offer widgets before calling reload. onChanged sets the refill message text, and its boolean
 * result becomes the refill button's selected state. Taps on the buttons arrive in onFocusChange
 * and are dispatched by the source's tag.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;

/**
 * Cashier menu. It holds a refill message, an optional refill-chips button, a JM advantages
 * button, an offer area and a get-JM-now button. The offer area is filled in onShow from
 * PurchaseService results.
 */
public final class CashierScreen extends MenuWindow {
	private MarkupLabel timerLabel;
	public ObjectRef purchaseInfo;
	public PaymentData refillInfo;
	public ActionButton refillChipsButton = null;
	private FixedPanel refillBlock = null;
	private TextItem messageLabel;
	/**
	 * Static, so every cashier instance shares one deadline; propagateRender compares it with
	 * System.currentTimeMillis on each frame.
	 */
	public static long refillEndTime = 0;
	private int rowWidth;
	public FixedPanel offerContainer = null;
	private FixedPanel rootContainer;

	public CashierScreen(final ObjectRef purchaseInfo, PaymentData refillInfo) {
		this.purchaseInfo = purchaseInfo;
		this.refillInfo = refillInfo;
		// Integer percentage of the screen width; for example, a 240-pixel screen and a value of
		// 80 give rows 192 pixels wide.
		rowWidth = SettingsStore.getScreenWidth() * AppConfig.BUTTON_WIDTH_X / 100;
		GameMenu.getSoftKeys(-14);
		rootContainer = new FixedPanel();
		TextStyle font = TextStyle.getMedium();

		messageLabel = new TextItem();
		messageLabel.setLayout(font);
		messageLabel.setAlignment(3);
		// Must run after messageLabel exists, because it writes the label text; its result is held
		// until the refill button is created below.
		boolean shouldRefill = onChanged();

		rootContainer.addChild(messageLabel);

		// With code 20 or 23 there is no refill button and the field stays null, which
		// propagateRender checks before touching it.
		if (!(this.purchaseInfo.code == 20 || this.purchaseInfo.code == 23)) {
			refillChipsButton = GameMenu.createButton("_refillchips", 2,
					1);
			refillChipsButton.setLayout(font);
			refillChipsButton.setTextAlignment(0);
			refillChipsButton.minWidth = rowWidth;
			refillChipsButton.setSelected(shouldRefill);
			rootContainer.addChild(refillChipsButton);
		}

		// Half the medium line height, for example 10 pixels for a 20-pixel line, used as the top
		// gap of each button block.
		int pad = font.getLineHeight() / 2;
		FixedPanel pgrid = new FixedPanel();
		pgrid.setMargins(0, pad, 0, 0);

		ActionButton btnBuyJM = GameMenu.createButton("_jmadvantages",
				3, 1);
		btnBuyJM.setLayout(font);
		btnBuyJM.setTextAlignment(0);
		btnBuyJM.minWidth = rowWidth;
		pgrid.addChild(btnBuyJM);
		rootContainer.addChild(pgrid);

		// Stays empty here; onShow appends into it between the advantages block and the get-JM-now
		// block, so offers appear in that slot.
		offerContainer = new FixedPanel();
		rootContainer.addChild(offerContainer);

		FixedPanel pgridBuy = new FixedPanel();
		pgridBuy.setMargins(0, pad, 0, 0);

		ActionButton btnGetJMNow = GameMenu.createButton("_cashiergetjmnow",
				1, 1);
		btnGetJMNow.setLayout(font);
		btnGetJMNow.setTextAlignment(0);
		btnGetJMNow.minWidth = rowWidth;

		pgridBuy.addChild(btnGetJMNow);
		rootContainer.addChild(pgridBuy);

		this.rootContainer = rootContainer;

		addItemWithLabel(rootContainer, "", 119,
				-14, true);

		WindowManager.registerWindow(this, this.childListener);

		// The payment system name is sent only when the market is enabled; otherwise an empty
		// string is sent.
		PurchaseService.sendTournamentEvent(new FirstBuyBonusCallback2(this, this), AppConfig.isMarketEnabled() ? Settings2.getPaymentSystemName() : "");
	}

	/**
	 * Appends a bordered block framed by two edge lines to offerContainer, with an optional image
	 * in column 0 and a yellow caption in column 1. With hasImage true it decodes
	 * PurchaseService.purchaseResult.payload, so that result and its payload must be set.
	 */
	private void addSpecialOffer(boolean hasImage) {
		TextStyle font = TextStyle.getMedium();
		int pad = font.getLineHeight() / 2;
		FixedPanel specialOffer = new FixedPanel();
		specialOffer.setMargins(0, pad, 0, 0);
		specialOffer.addChild(new EdgeLine());
		Group pGrid = new Group();
		pGrid.setBorder(new ClipPainter(2265350));
		Grid soGrid = new Grid(new int[]{-201, -201}, new int[]{-201});
		soGrid.setAlignment(3);
		soGrid.setWidthMatchParent(false);
		soGrid.setHeightMatchParent(false);
		soGrid.enabled = false;

		if (hasImage) {
			ImageWidget prizeImage = new ImageWidget(Image.createImage(PurchaseService.purchaseResult.payload, 0, PurchaseService.purchaseResult.payload.length));
			soGrid.placeCell(prizeImage, 0, 0);
		}

		MarkupLabel discount = new MarkupLabel("_specialoffer:");
		discount.setLayout(font);
		discount.textColor = 0xffff00;
		soGrid.placeCell(discount, 1, 0);

		Grid mainRow = new Grid(new int[]{-200}, new int[]{-201});
		mainRow.setHeightMatchParent(false);
		// A quarter of pad, using integer division: a pad of 10 gives 2 pixels above and below the
		// row.
		mainRow.setMargins(0, pad / 4, 0, pad / 4);
		mainRow.enabled = false;
		mainRow.placeCell(soGrid, 0, 0);
		pGrid.addChild(mainRow);
		pGrid.setAlignment(3);
		specialOffer.addChild(pGrid);
		specialOffer.addChild(new EdgeLine());
		offerContainer.addChild(specialOffer);
	}

	@Override
	public final void onFocusChange(final int what, final Widget container, final Widget source) {
		Shell.getLogger().log("onAction: ".concat(String.valueOf(what)));

		// Event 1 is a button press, which is dispatched by tag; event 8 closes the window.
		switch (what) {
			case 1:
				switch (source.getTag()) {
					case 1:

						// Tag 1 opens the JM purchase flow, and tag 2 asks the payment module for
						// user cash with its shared handler; both then close the cashier.
						GameMenu.openJmPurchase();
						close2(0);
						break;
					case 2:

						PaymentModule.requestUserCash(PaymentModule.userCashHandler);
						close2(0);
						break;
					case 3:
						// Tag 3 opens the help text on top of the cashier without closing it, so
						// the cashier is still there when help is dismissed.
						final HelpScreen helpScreen = new HelpScreen("", "_aboutjmtext");
						helpScreen.reload();
						WindowManager.registerWindow(helpScreen, helpScreen.childListener);
						WindowManager.showWindow(helpScreen, false, WindowManager.defaultLevel, true);
						break;
				}
				break;
			case 8:
				close2(0);
				break;
		}
	}

	@Override
	public final void onShow(final boolean show) {
		super.onShow(show);
		if (show) {
			// A purchase result takes priority; lastPurchase is read only when no purchase result
			// is present.
			if (PurchaseService.purchaseResult != null) {
				PurchaseResult bonus = PurchaseService.purchaseResult;
				int pad = TextStyle.getMedium().getLineHeight() / 2;
				// Children are stacked in insertion order: the special-offer header, then the
				// image, then the bonus text.
				if (bonus.success) {
					addSpecialOffer(false);
				}
				if (bonus.payload != null) {
					Widget image = new ImageWidget(Image.createImage(bonus.payload, 0, bonus.payload.length));
					image.setAlignment(3);
					image.setMargins(0, pad, 0, 0);
					this.offerContainer.addChild(image);
				}
				if (bonus.success) {
					TextStyle font = TextStyle.getMedium();
					// The bonus amount stored in code by the callback fills the single
					// placeholder.
					String text = TextUtil2.formatWithOne("_firstbuybonusactiontext", bonus.code);
					TextItem label = new TextItem(text);
					label.setLayout(font);
					label.setAlignment(3);
					label.setMargins(0, pad, 0, pad);
					this.offerContainer.addChild(label);
				}
				// Relayout is needed because widgets were added to an already laid-out tree.
				reload();
			} else if (PurchaseService.lastPurchase != null) {
				TimedRecord tournamentBonus = PurchaseService.lastPurchase;
				byte[] imageData = PurchaseService.purchaseData;
				int pad = TextStyle.getMedium().getLineHeight() / 2;
				// The tournament branch always adds the header with an image, which decodes the
				// purchase result payload.
				addSpecialOffer(true);
				TextStyle font = TextStyle.getMedium();
				if (imageData != null) {
					Widget image = new ImageWidget(Image.createImage(imageData, 0, imageData.length));
					image.setAlignment(3);
					image.setMargins(0, pad, 0, 0);
					this.offerContainer.addChild(image);
				}
				String text = "";
				// Kind 1 shows the first-purchase text with the note, and kind 2 shows a time
				// window; any other kind leaves the text empty, but an empty label is still added.
				switch (PurchaseService.lastPurchase.kind) {
					case 1:
						text = TextUtil2.formatWithOne("_jmpurchasetournamentbonusfirst", PurchaseService.lastPurchase.note);
						break;
					case 2: {
						// the bonus period starts five minutes before its end time
						long startTime = PurchaseService.lastPurchase.updated - 300000L;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date(startTime));
						String startMinutes = String.valueOf(calendar.get(Calendar.MINUTE));
						// Minutes are zero-padded and hours are not; for example, an end of 9:07
						// gives a start of 9:02, which renders as "9:02" and "9:07".
						String startMinutesPadded = startMinutes.length() < 2 ? "0".concat(startMinutes) : startMinutes;
						String startText = new StringBuffer().append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
								.append(startMinutesPadded).toString();
						calendar.setTime(new Date(PurchaseService.lastPurchase.updated.longValue()));
						String endMinutes = String.valueOf(calendar.get(Calendar.MINUTE));
						String endMinutesPadded = endMinutes.length() < 2 ? "0".concat(endMinutes) : endMinutes;
						String endText = new StringBuffer().append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
								.append(endMinutesPadded).toString();
						// The placeholders are filled in the order start time, note, end time.
						text = TextUtil2.formatPlaceholders("_jmpurchasetournamentbonustoday",
								new String[]{startText, PurchaseService.lastPurchase.note, endText}, true);
						break;
					}
					default:
						break;
				}
				TextItem label = new TextItem(text);
				label.setLayout(font);
				label.setAlignment(3);
				label.setMargins(0, pad, 0, pad);
				this.offerContainer.addChild(label);
				reload();
			}
		}
	}

	/**
	 * Returns true if refil should be offered
	 */
	public final boolean onChanged() {
		// The message is rewritten only for code 1 with no server message; every other case leaves
		// the label untouched and returns true.
		boolean result = true;
		if ((purchaseInfo.code == 1) && (purchaseInfo.message == null)) {
			String message;
			int chipsToRefill = (int) refillInfo.refillAmount.longValue();
			if (refillInfo.refillsLeft.intValue() == 0) {
				// counter exceeded
				message = "_chipsrefillcountexceeded";
				result = false;
			} else if ((UserProfile.getTotalChips() + UserProfile.getBlockedChips()) >= chipsToRefill) {
				message = TextUtil2.formatWithOne("_chipsrefillnotneeded",
						String.valueOf(chipsToRefill));
				result = false;
			} else {
				final String[] params = new String[]{refillInfo.refillAmount.toString(),
						refillInfo.refillsLeft.toString()};
				message = TextUtil2.formatPlaceholders(
						"_youcanrefillchips", params, true);
			}
			messageLabel.setText(message);
			// An empty message collapses the margins so the label takes no extra space.
			if ("".equals(message)) {
				messageLabel.setMargins(0, 0, 0, 0);
			} else {
				int pad = TextStyle.getMedium().getLineHeight() / 2;
				messageLabel.setMargins(0, pad, 0, pad);
			}
		}
		return result;
	}

	@Override
	public final void propagateRender(final int dt) {
		super.propagateRender(dt);
		if (timerLabel != null) {
			long remainingTime = refillEndTime - System.currentTimeMillis();
			if (remainingTime <= 0) {
				if (refillBlock != null && refillChipsButton != null) {
					int pad = TextStyle.getMedium().getLineHeight() / 2;
					rootContainer.removeChild(refillBlock);
					// Clearing refillBlock makes the expiry branch run only once, since later
					// frames fail the null check.
					refillBlock = null;
					int chipsToRefill = (int) refillInfo.refillAmount.longValue();
					refillChipsButton.setSelected(true);
					final String message = TextUtil2.formatWithOne("_youcanrefillchips",
							String.valueOf(chipsToRefill));
					messageLabel.setText(message);
					messageLabel.setMargins(0, pad, 0, pad);
					reload();
				}
			} else {
				TimeStamp timeStamp = TimeStamp.of(remainingTime);
				StringBuffer minutesBuffer = new StringBuffer().append(timeStamp.minute);
				// Both parts are padded to two digits; for example, minute 1 and second 5 render
				// as "01:05".
				final String minutesString = minutesBuffer.length() == 1 ? "0".concat(String
						.valueOf(minutesBuffer)) : minutesBuffer.toString();
				StringBuffer secondsBuffer = new StringBuffer()
				.append(timeStamp.second);
				final String secondsString = (secondsBuffer.length() == 1) ? "0"
						.concat(String.valueOf(secondsBuffer))
						: secondsBuffer.toString();
				timerLabel.setText(minutesString + ":" + secondsString);
			}
		}
	}

	@Override
	public final void applyValue(final int value) {

	}
}
