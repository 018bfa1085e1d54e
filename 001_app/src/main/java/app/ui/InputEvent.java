package app.ui;

/**
 * Represent actions performed on the user interface
 */
public class InputEvent
{
	/**
	 * The event type
	 */
	int type;

	/**
	 * The event timestamp
	 */
	long timestamp;
}
