/*
 * TournamentService passes this callback the session from a tournament info reply.
 */
package app.ui;

public interface TournamentInfoHandler extends Listener2 {

	void handleInfo(Session session);
}
