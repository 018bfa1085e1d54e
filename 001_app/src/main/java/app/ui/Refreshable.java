package app.ui;

/**
 * Something that can be refreshed.
 */
public interface Refreshable {

	/**
	 * Refreshes the target
	 */
	public void refresh();

}
