/*
 * Listener2 callback that receives the filtered entries as an array.
 */
package app.ui;

public interface ActionsListener extends Listener2 {
	void applyFilters(Entry entries[]);
}
