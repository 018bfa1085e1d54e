/*
 * Declares a single no-argument update callback with no result.
 */
package app.ui;

public interface Updatable
{
	void update();
}
