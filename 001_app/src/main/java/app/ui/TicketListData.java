/*
 * List model for ticket rows. It hands out each item's view with the border theme alternating by
 * index, and exposes a TicketListSnapshotter as its filter so snapshots can be sorted with the
 * given comparator.
 */
package app.ui;

public final class TicketListData extends FilterableList	{
	ObjectComparator comparator;
	TicketListSnapshotter model;

	public TicketListData(ObjectComparator comparator) {
		this.comparator = comparator;
		model = new TicketListSnapshotter(this);
	}

	public final Widget getItem(int index) {
		TicketItem item = (TicketItem) getItemAt(index);
		item.getView()
				.setBorder(
						(index & 1) != 0 ? GameConfig.blueTheme
								: GameConfig.blueTheme2);
		return item.getView();
	}

	public final AsyncLoader getFilter() {
		return model;
	}

	/**
	 * Indexes the visible, filtered items, unlike getItem.
	 */
	public final Widget getItemComponent(int index) {
		return ((TicketItem) getVisibleItem(index)).getView();
	}
}
