/*
 * TournamentService passes this callback the session and rating entries from a match list reply.
 */
package app.ui;

public interface MatchListHandler extends Listener2 {

	void handleMatchList(Session session, RatingEntry[] groups);
}
