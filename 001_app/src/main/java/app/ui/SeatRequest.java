/*
 * Queue entry holding the seat, the id it joined with (kept in time) and its attempt count.
 */
package app.ui;

public final class SeatRequest {

	PlayerSeat player;
	long time;
	int attempts;

	public SeatRequest(PlayerSeat circle, long tablepid, int attempts) {
		this.player = circle;
		this.time = tablepid;
		this.attempts = attempts;
	}
}
