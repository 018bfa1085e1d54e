/*
 * Builds a form for sending JM to a player by nick, either as a gift with the nick fixed by the
 * caller or with an editable nick field, plus an amount field and a transfer button. When the
 * button is pressed (event 1 from the widget tagged 0), the dialog validates the input, computes a
 * commission and opens a confirmation dialog. That dialog's TransferConfirmHandler then either
 * submits through PaymentModule.findUsersByNick or resets state. The pending flag blocks a second
 * submission until onChanged clears it. onChanged runs on cancel, in onReject and after
 * onRecordLoaded reports the response.
 */
package app.ui;

public final class JmTransferDialog extends MenuWindow
implements RecordCallback {
	private FixedPanel panel;
	private TextBoxItem nickField;
	private TextBoxItem valueField;

	private boolean pending = false;
	private int amount = 0;
	private String nick = "";
	private int commissionRate;

	public JmTransferDialog(final boolean isGift,
			final String nickname, final String tax, final Integer rate) {
		// A null rate means no commission. The rate is later divided by 10000, so 250 charges
		// 2.5%.
		this.commissionRate =
				(rate != null ? rate.intValue() : 0);

		GameMenu.getSoftKeys(-14);

		panel = new FixedPanel();
		panel.addChild(GameMenu.createMoneyBar("totaljm"));
		panel.setBackgroundColor(AppConfig.backColor);
		panel.setTransparent(false);

		FixedPanel p = GameMenu.createContainer();
		
		if (isGift) {
			// In gift mode this field is never added to the panel. It only carries the fixed
			// nickname that is read on submit, while the label shows the name instead.
			nickField = new TextBoxItem();
			panel.addChild(GameMenu.createTextLabel(
					TextUtil2.formatPlaceholders("_giftjmtolabel",
					new String[] { nickname }, true), null));
		} else {
			nickField = FormFactory.addTextFieldRow(
					p, "_jmtransfernickeditorlabel", null);
		}

		// Prefills both modes. In gift mode this hidden value is what gets submitted.
		nickField.setText(nickname);

		Group cnt = new FixedPanel();
		MarkupLabel l = GameMenu.createStyledText(
				"_jmtransfervalue");
		valueField = new TextBoxItem();
		valueField.setAlignment(3);
		valueField.hint = l;
		valueField.setMatchParent(false);
		valueField.setWidthSpec(SettingsStore.getWidth() * 4 / 5);
		cnt.appendChild(l).appendChild(valueField);

		p.addChild(new ToggleContainer(cnt));

		valueField.setMode(2);

		FixedPanel taxCnt;
		// Without tax text, the button goes straight into the form container. With tax text, the
		// note and the button share a spaced sub-panel.
		if (tax != null && !"".equals(tax)) {
			taxCnt = new FixedPanel();
			taxCnt.setSpacing(AppConfig.cornerRadius);
			p.addChild(taxCnt);
			TextItem text = new TextItem(tax);
			text.setLayout(Resources.getFont(Fonts.labelFont));
			text.textColor = AppConfig.dividerColor;
			text.setAlignment(3);
			taxCnt.addChild(text);
		} else {
			taxCnt = p;
		}

		// Button
		Widget label = GameMenu.createLabel("_dotransfer");
		// Tag 0 is how onFocusChange recognises the transfer button.
		label.setTag(0);
		label.setAlignment(3);
		taxCnt.addChild(label);

		addItem(p, 23, -14, panel, "_jmtransfer");
		lockBottom();
	}

	public final void onStart(final Class prevScreenClass) {
	}

	public final void onReject(
			final Class nextScreenClass, final boolean released) {
		// Clearing pending lets the user retry after a rejection.
		onChanged();

		if (nextScreenClass == RecordCallback.class) {
			WindowManager.createDialog("_err",
					"_jmtransferrejecttext", null);
		}
	}

	/**
	 * @param data
	 *            Network response.
	 */
	public final void onRecordLoaded(final ObjectRef data) {
		// Code 12 is treated as success. Any other code is passed to PaymentModule.showError.
		if (data.code == 12) {
			// amount and nick still hold the values captured at submit. onChanged runs only after
			// this dialog is built.
			WindowManager.createDialog("_jmtransfersuccess",
					TextUtil2.formatPlaceholders("_jmtransfersuccesstext",
							new String[] { String.valueOf(amount), nick }, true),
							null);
		} else {
			PaymentModule.showError(data);
		}
		onChanged();
	}

	/*
	 * Event processor
	 * 
	 * @param event Event type.
	 * 
	 * @param source Widget that produced event.
	 * 
	 * @param data Auxiliary data object.
	 */
	public final void onFocusChange(final int event, final Widget source,
			final Widget data) {
		switch (event) {
		case 1:
			// pending blocks re-entry while a confirmation or request is outstanding.
			if (data.getTag() == 0 && !pending) {
				amount = 0;
				try {
					// Empty or non-numeric text leaves amount at 0, which the zero check below
					// reports as an invalid value.
					amount = Integer.parseInt(valueField.getText());
				} catch (NumberFormatException exn) {
				}
				nick = nickField.getText();
				// The nick is checked first, so an empty nick together with an empty amount shows
				// only the nick error.
				if (nick.length() == 0) {
					WindowManager.createDialog("_err",
							"_jmtransferwrongnick",
							new InvalidNickHandler(this));
				} else {
					if (amount == 0) {
						WindowManager.createDialog("_err",
								"_jmtransferwrongvalue",
								new InvalidValueHandler(this));
					} else {
						// Set before the dialog opens so that repeated presses cannot open a
						// second confirmation. TransferConfirmHandler clears it on cancel.
						pending = true;

						// commission charged on top of the transferred amount
						int tax = (int) (amount * commissionRate /
								10000.0F);

						ObjectRef rqst = new ObjectRef();
						rqst.code = 1;
						// With amount 1000 and commissionRate 250, tax is (int)(1000*250/10000.0F)
						// = 25. The dialog then shows 1000 to send, 1025 in total and 25
						// commission.
						Integer value = tax;
						if (rqst.code == 1) {
							// The placeholders are the amount, the nick, the amount plus tax, and
							// the tax, in that order. The single '_dotransfer' button is paired
							// with 1, the resultCode that TransferConfirmHandler accepts as a
							// confirmation.
							WindowManager.createDialog9("_confirmation",
									TextUtil2.formatPlaceholders("_jmtransferconfirmtext", 
											new String[] { String.valueOf(amount), nick, String.valueOf(amount + value.intValue()),
											String.valueOf(value.intValue()) }, true),
											new String[] { "_dotransfer" },
											new int[] {1}, new TransferConfirmHandler(this),
											1, 2,
											-14, Screen.confirmStyle);
						} else {
							PaymentModule.showError(rqst);
						}
					}
				}
			}
			break;
		case 8:
			// Event 8 closes the dialog without touching the pending state.
			close2(0);
			break;
		}
	}

	public final void applyValue(final int idx) {
	}

	/**
	 * Resets the pending transfer state.
	 */
	private void onChanged() {
		pending = false;
		// nick is kept, because the next submit overwrites it before use.
		amount = 0;
	}

	/**
	 * Package-level accessors let the separate listener classes reach the private fields.
	 */
	static TextBoxItem getNickField(JmTransferDialog d) {
		return d.nickField;
	}

	static TextBoxItem getValueField(JmTransferDialog d) {
		return d.valueField;
	}

	static void submitTransfer(JmTransferDialog d) {
		// Sends the nick and amount captured when the confirmation opened, passing this dialog as
		// the RecordCallback.
		PaymentModule.findUsersByNick(d, d.nick, d.amount);
	}

	static void resetPendingFor(JmTransferDialog d) {
		d.onChanged();
	}
}
