/*
 * Listener2 callback told that a table changed, along with the table's details.
 */
package app.ui;

public interface PlayerListener3 extends Listener2 {
	void onTableChanged(ObjectRef number, TournamentDetails tableinfo);
}
