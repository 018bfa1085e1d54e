/*
 * Orders TicketItems by sortKey through ClipUtil.compareLongs and falls back to the name when the
 * keys are equal.
 */
package app.ui;

final class TicketComparator
implements ObjectComparator {
	private final TicketsController owner;

	TicketComparator(TicketsController owner) {
		this.owner = owner;
	}

	public final int compare(Object a, Object b) {
		TicketItem alpha = (TicketItem)a;
		TicketItem bravo = (TicketItem)b;
		int result = ClipUtil.compareLongs(
			alpha.sortKey, bravo.sortKey);
		
		if ( result == 0 )
			result = alpha.name.compareTo( bravo.name );

		return result;
	}
}
