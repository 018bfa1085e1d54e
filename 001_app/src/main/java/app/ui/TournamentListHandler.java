/*
 * TournamentService passes this callback the session and options from a tournament details reply.
 */
package app.ui;

public interface TournamentListHandler extends Listener2 {

	void handleTournamentList(Session session, Option[] options);
}
