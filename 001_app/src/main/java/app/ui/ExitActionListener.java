/*
 * Listens to the exit dialog opened from the table canvas; when it reports button id -1, it sends
 * a table-leave request for the calling form's game id and the current table's id.
 */
package app.ui;

final class ExitActionListener implements FocusListener {
	private final GameCanvas2 canvas;

	ExitActionListener(final GameCanvas2 canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void onFocusChange(final int id_button,
			final Widget parentForm, final Widget elementWhoCalled) {
		if (id_button == -1) {
			final GameForm fForm = (GameForm) elementWhoCalled;
			final int gameId = fForm.getGameId();
			final PokerTable gm = TableManager.getCurrentTable();
			final int tableId = gm.tableInfo.id.intValue();
			GameServiceManager.sendTableLeave(new Long(gameId), new Long(tableId));
		}
	}

}
