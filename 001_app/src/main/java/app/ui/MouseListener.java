package app.ui;

/**
 * Listen to mouse and touchscreen input events
 */
public interface MouseListener
{
	/**
	 * Mouse was pressed on Widget
	 */
	void onPressed(Widget widget, MouseEvent event);

	/**
	 * Mouse was dragged after pressing on Widget
	 */
	void onDragged(Widget widget, MouseEvent event, boolean click);

	/**
	 * Mouse was released on Widget
	 */
	void onReleased(Widget widget, MouseEvent event);

	/**
	 * Mouse exited Widget
	 */
	void onExited(Widget widget);
}
