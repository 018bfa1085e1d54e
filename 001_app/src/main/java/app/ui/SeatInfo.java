/*
 * Holds a seat index together with the TimerSettings for that seat.
 */
package app.ui;

public final class SeatInfo {
	public int seatIndex;
	public TimerSettings timers;

	public final void setSeatIndex(int seatIndex) {
		this.seatIndex = seatIndex;
	}

	public final void setTimers(TimerSettings timers) {
		this.timers = timers;
	}
}
