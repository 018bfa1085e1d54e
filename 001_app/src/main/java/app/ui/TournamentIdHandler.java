/*
 * TournamentService passes this callback the tournament id returned by the match action request.
 */
package app.ui;

public interface TournamentIdHandler extends Listener2 {

	void handleId(Long id);
}
