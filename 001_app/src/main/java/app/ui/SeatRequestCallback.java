/*
 * Completes one SeatQueue entry. A result with code 1 stores the rating data on the seat and hands
 * the seat to SeatQueue's listener. The entry is removed and the next lookup started on every
 * path, rejection included, so the queue never stalls on this entry.
 */
package app.ui;

final class SeatRequestCallback implements RatingSubmitListener {
	private final SeatRequest seat;

	SeatRequestCallback(SeatRequest seat) {
		this.seat = seat;
	}

	/**
	 * Only resultCode 1 stores the reply and notifies the listener; every result moves the queue on.
	 */
	public final void onResult(StatusInfo user, RatingData data) {
		if (user.code != 1) {
			SeatQueue.queue.remove(this.seat);
			SeatQueue.processQueue();
			return;
		}

		PlayerSeat player = this.seat.player;
		if (player != null) {
			player.reply = data;
		}

		if (SeatQueue.listener != null) {
			// The listener is called even when the entry's seat is null.
			SeatQueue.listener.handle(player);
		}

		SeatQueue.queue.remove(this.seat);
		SeatQueue.processQueue();
	}

	public final void onReject(Class type, boolean flag) {
		Shell.getLogger().log("player statistics reguest - reject");
		SeatQueue.queue.remove(this.seat);
		SeatQueue.processQueue();
	}

	public final void onStart(Class type) {
	}

}
