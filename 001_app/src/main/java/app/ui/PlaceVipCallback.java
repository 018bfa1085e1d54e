package app.ui;

final class PlaceVipCallback implements ResponseListener {
	private final PlayerSeat player;

	PlaceVipCallback(PlayerSeat player) {
		this.player = player;
	}

	/**
	 * Only result code (priority) 1 stores the payload. tableRef is set before setTable, so the seat already
	 * holds it during that call.
	 */
	public final void onResponseReceived(TitledMessage message, PlayerAction payload) {
		if (message.priority != 1) {
			return;
		}

		this.player.tableRef = payload;
		this.player.setTable(payload);
	}

	/**
	 * A rejection is only logged, and tableRef keeps its previous value.
	 */
	public final void onReject(Class type, boolean flag) {
		Shell.getLogger().log("place - request vip status - reject");
	}

	public final void onStart(Class type) {
	}
}
