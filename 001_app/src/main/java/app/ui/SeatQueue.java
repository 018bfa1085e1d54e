/*
 * Runs seat rating lookups one at a time. enqueueSeat appends a request and starts processing only
 * if the queue is idle. processQueue submits just the head of the queue. SeatRequestCallback
 * removes that head after a result or a rejection and calls processQueue again, which clears
 * isProcessing once the queue is empty.
 */
package app.ui;

public final class SeatQueue {

	static ObjectList queue = new ObjectList();
	static Callback listener = null;
	private static boolean isProcessing = false;

	static void processQueue() {
		if (queue.count() > 0) {
			isProcessing = true;
			SeatRequest seat = (SeatRequest) queue.first();
			RatingService.submitRating(new SeatRequestCallback(seat), seat.time,
					AppConfig.fontSize, seat.attempts);
		} else {
			isProcessing = false;
		}
	}

	public static void setListener(Callback l) {
		listener = l;
	}

	public synchronized static void enqueueSeat(PlayerSeat circle, long tablepid,
			int attempts) {
		SeatRequest seat = new SeatRequest(circle, tablepid, attempts);
		queue.add(seat);
		if (!isProcessing)
			processQueue();
	}
}
