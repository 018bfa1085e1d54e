package app.ui;

/**
 * Listen for changes in a widget's status
 */
public interface WidgetListener
{
	/**
	 * Widget is revealed
	 */
	void onShown(Widget widget);

	/**
	 * Widget is hidden
	 */
	void onHidden(Widget widget);

	/**
	 * Widget gained focus
	 */
	void onFocused(Widget widget);
}
