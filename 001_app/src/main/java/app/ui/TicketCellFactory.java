/*
 * Creates the label widgets for ticket rows. Column 1 holds the ticket name, column 2 the number
 * of ranks in the item's chips list, and any other column an empty spacer with the same font and
 * alignment. createLabel builds the styled header labels.
 */
package app.ui;

public final class TicketCellFactory {

	protected int[] columnWidths = { 0, 0, 0, 0, 0, 0 };
	protected int[] columnHeights = { 0, 0, 0, 0, 0, 0 };

	public static Widget createCell(TicketItem item, int column) {
		MarkupLabel widget = null;

		switch (column) {
			case 1:
				widget = new TextItem();
				widget.setLayout(Resources.getFont(2));
				widget.setAlignment(6);
				widget.textColor = GameConfig.cardFaceColor;
				widget.setText(item.name);
				break;
			case 2:
				widget = new MarkupLabel();
				widget.setLayout(Resources.getFont(2));
				widget.setAlignment( 6 );
				widget.textColor = GameConfig.cardFaceColor;
				// This shows how many distinct ranks TicketsScreen merged into this item.
				widget.setText(Integer.toString(item.chips.count()));
				break;
			default:
				widget = new MarkupLabel();
				widget.setLayout(Resources.getFont(2));
				widget.setAlignment(6);
		}

		return widget;
	}

	static MarkupLabel createLabel(TextStyle stylePtr, String content) {
		MarkupLabel label = new MarkupLabel(content);
		label.setLayout(stylePtr);
		return label;
	}
}
