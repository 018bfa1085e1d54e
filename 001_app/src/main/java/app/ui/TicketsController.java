/*
 * Builds the tickets table for TicketsScreen: a two-row grid with a fixed header of name and count
 * columns above a scrolling list backed by TicketListData. It also listens to the row views and
 * remembers the tag of the widget reported by event 11 as the current selection. The other
 * listener callbacks do nothing.
 */
package app.ui;

public final class TicketsController implements FocusListener,
		WidgetListener {
	TicketsScreen screen;
	TicketCellFactory cellFactory;
	TicketListData listData;
	Grid listForm;

	private int selection = AppConfig.noValue;

	public TicketsController(TicketsScreen owner) {
		screen = owner;
		cellFactory = new TicketCellFactory();
		listData = new TicketListData(new TicketComparator(this));

		// The header row is sized -201 and the list row -200.
		listForm = new Grid(new int[] { -200 }, new int[] {
				-201, -200,
		}, true, true);

		listForm.placeCell(buildHeader(), 0, 0);

		Widget list = new ScrollContainer(new AdapterListFrame(
				listData));
		list.setBackgroundColor(GameConfig.baseWhite);

		listForm.placeCell(list, 0, 1);
		listForm.enabled = false;
	}

	private static Grid buildHeader() {
		// Uses the same column spec as the TicketItem rows, which keeps the header and the cells
		// aligned.
		Grid dst = new Grid(new int[] { 10, -200, -201, 10 },
				new int[] { -201 });

		dst.setHeightMatchParent(false);
		dst.setBorder(GameConfig.colorPrimary);
		Grid.fillAll(dst, GameConfig.levelB,
				GameConfig.addonCount, GameConfig.cornerStyle,
				GameConfig.levelE);

		for (int i = 0; i < 4; i++) {
			TextStyle style = Resources.getFont(2);
			MarkupLabel c = null;
			// Columns 0 and 3 stay null, so placeCell receives null for the spacer columns.
			switch (i) {
			case 1:
				c = TicketCellFactory.createLabel(style,
						"_ticketname");
				c.textColor = GameConfig.menuOffset;
				break;
			case 2:
				c = TicketCellFactory.createLabel(style, "_count");
				c.textColor = GameConfig.menuOffset;
			}
			dst.placeCell(c, i, 0);
		}
		return dst;
	}

	public void onFocusChange(int type, Widget source, Widget data) {
		switch (type) {
		case 11: {
			if (data.getTag() != selection) {
				selection = data.getTag();
			}
			break;
		}
		}
	}

	public void onShown(Widget widget) {
	}

	public void onHidden(Widget widget) {
	}

	public void onFocused(Widget widget) {
	}

}
