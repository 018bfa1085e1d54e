package app.ui;

import java.util.Vector;

/**
 * Receives the full seated list first, then single additions and removals.
 */
public interface TablesListener {

	void setSeatedPlayers(Vector vector);

	void addSeatedPlayer(SeatedPlayer stpl);

	void removeSeatedPlayer(SeatedPlayer stpl);
}
