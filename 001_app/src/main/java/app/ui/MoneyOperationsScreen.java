/*
 * Shows the player's money operations as a paged table with a fixed header row. onShow and the
 * previous and next buttons call PaymentModule.requestOperations with this screen as the callback.
 * onItemsLoaded then replaces the data rows and enables or disables the paging buttons. The page
 * counter changes before the request is sent, so the response is always read against the page
 * already stored.
 */
package app.ui;

public final class MoneyOperationsScreen extends MenuWindow implements ItemsCallback {
	private Grid table;
	/**
	 * Zero-based page index sent with each request.
	 */
	int page = 0;
	private ActionButton nextButton;
	private ActionButton previousButton;
	private FixedPanel contentContainer;
	private TextStyle style;

	public MoneyOperationsScreen() {
		GameMenu.getSoftKeys(-14);
		this.contentContainer = new FixedPanel();
		style = Resources.getFont(Fonts.TABLE);
		table = new Grid(new int[]{-200, -200, -200,
				-200}, new int[]{-201}, true, false);
		table.enabled = false;
		table.setLocked(true);
		// Row height is one and a half table-font lines; for example, a 16-pixel line gives 24
		// pixels.
		table.setSize(style.getLineHeight() * 3 / 2);
		table.placeCell(createHeaderLabel("_date"), 0, 0);
		table.placeCell(createHeaderLabel("_account"), 1, 0);
		table.placeCell(createHeaderLabel("_delta"), 2, 0);
		table.placeCell(createHeaderLabel("_cause"), 3, 0);
		WindowLayouts.styleTable(table);
		this.contentContainer.addChild(table);
		ScrollPanel2 fixedGrid = new ScrollPanel2();
		fixedGrid.setAlignment(3);
		this.previousButton = GameMenu.createButton("_previouspage", 2,
				1);
		fixedGrid.addChild(this.previousButton);
		this.nextButton = GameMenu.createButton("_nextpage", 1,
				1);
		fixedGrid.addChild(this.nextButton);
		this.contentContainer.addChild(fixedGrid);
		addItemWithLabel(this.contentContainer, "_myoperations", 42,
				-14, true);
	}

	private static MarkupLabel createHeaderLabel(final String text) {
		TextItem item = new TextItem(text);
		item.setMatchParent(false);
		item.setAlignment(3);
		item.setLayout(TextStyle.getMedium());
		item.setMargins(1, 1, 1, 1);
		return item;
	}

	private MarkupLabel createCell(final String text, final int trait,
			final boolean embedImages) {
		// The embedImages flag selects a TextItem; otherwise a plain MarkupLabel is created.
		MarkupLabel item = embedImages ? (MarkupLabel) (new TextItem(text))
				: new MarkupLabel(text);
		item.setLayout(this.style);
		item.setMatchParent(false);
		item.setAlignment(trait);
		item.setMargins(1, 1, 1, 1);
		return item;
	}

	@Override
    public final void onFocusChange(final int what, final Widget container, final Widget source) {
		switch (what) {
			case 1:
				switch (source.getTag()) {
					case 1:
						this.page++;
						PaymentModule.requestOperations(this, Integer.valueOf(this.page));
						return;
					case 2:
						// The page counter never drops below zero, so pressing previous on the
						// first page sends no request.
						if (this.page > 0) {
							this.page--;
							PaymentModule.requestOperations(this, Integer.valueOf(this.page));
						}
						return;
					default:
						return;
				}
			case 8:
				close2(0);
		}
	}

	@Override
	public void onStart(final Class requestClass) {
	}

	@Override
	public void onReject(final Class requestClass, final boolean cancel) {
		Shell.getLogger().error("money operations request - reject");
	}

	@Override
	public void onItemsLoaded(final ObjectRef resp, final MoneyOperation[] items) {
		if (resp.code == 1) {
			// Holds the shared settings lock while the table is rebuilt.
			synchronized (SettingsStore.getLock()) {
				Shell.getLogger().log(
						"got " + items.length + " stat records for page "
								+ this.page);
				// An empty page keeps the rows already shown and only disables the next button.
				if (items.length > 0) {
					// Removes rows from the bottom until only the header row 0 remains.
					while (this.table.data.rows > 1) {
						this.table.removeRow(this.table.data.rows - 1);
					}
					for (int i = 0; i < items.length; i++) {
						final int currentRow = i + 1;
						this.table.appendRow(-201);
						MoneyOperation record = items[i];
						// Date
						MarkupLabel date = createCell(
								Helpers.formatDateTime(record.date.longValue())
										+ "  ", 0x6, false);
						this.table.placeCell(date, 0, currentRow);

						// Account
						String currency = "JM";
						// Currency 2 is labelled Chips, and any other value is labelled JM.
						if (record.currency == 2) {
							currency = "Chips";
						}
						// Balance after the operation: for example, 1000 before, with 200 credit
						// and 50 debit, gives 1150.
						long account = record.balanceBefore + record.credit - record.debit;
						MarkupLabel accountNumber = createCell(
								String.valueOf(account) + " " + currency, 0x6, true);
						this.table.placeCell(accountNumber, 1, currentRow);

						// Delta
						MarkupLabel delta = createCell(
								String.valueOf((record.credit.longValue() - record.debit.longValue())), 0x3,
								false);
						this.table.placeCell(delta, 2, currentRow);

						// Cause
						MarkupLabel cause = createCell(record.cause, 6, true);
						this.table.placeCell(cause, 3, currentRow);

						Grid.fillColumnValues(this.table,
								AppConfig.buttonPressedColor,
								AppConfig.buttonColor, currentRow);
					}
					this.nextButton.setSelected(true);
				} else {
					this.nextButton.setSelected(false);
				}
				// Previous is enabled on every page except page 0.
				if (this.page == 0) {
					this.previousButton.setSelected(false);
				} else {
					this.previousButton.setSelected(true);
				}
				reload();
				return;
			}
		}
		// Any code other than 1 shows the response message in an error dialog.
		WindowManager.createErrorDialog(resp.message, null);
	}

	@Override
	public final void applyValue(final int value) {
	}

	@Override
	public final void onShow(final boolean show) {
		super.onShow(show);
		if (show) {
			PaymentModule.requestOperations(this, Integer.valueOf(this.page));
		}
	}
}
