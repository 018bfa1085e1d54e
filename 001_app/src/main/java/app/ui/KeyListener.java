package app.ui;

/**
 * Listen to key input events
 */
public interface KeyListener
{
	/**
	 * Key was pressed
	 */
	boolean onKeyPressed(Widget widget, int keyCode);

	/**
	 * Key was released
	 */
	boolean onKeyReleased(Widget widget, int keyCode);

	/**
	 * Key is still pressed after long delay
	 */
	boolean onKeyRepeated(Widget widget, int keyCode);
}
