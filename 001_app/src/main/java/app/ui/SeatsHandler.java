/*
 * TournamentService passes this callback the session and seat entries from a seats reply.
 */
package app.ui;

public interface SeatsHandler extends Listener2 {

	void handleSeats(Session session, Entry[] entries);
}
