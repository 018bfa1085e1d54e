/*
 * Receives the full spectator list, as well as single spectator additions and removals.
 */
package app.ui;

import java.util.Vector;

public interface TablesListener {

	void setSpectatorList(Vector vector);

	void onSpectatorAdd(Account stpl);

	void onSpectatorRemove(Account stpl);
}
