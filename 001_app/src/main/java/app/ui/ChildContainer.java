package app.ui;

/**
 * A widget that holds child widgets: Group holds many, SingleChildWidget at most one.
 */
public interface ChildContainer {

	void addChild(Widget child);

	void addChildAt(Widget child, int index);

	boolean removeChild(Widget child);

	Widget getChild(int index);

	int getChildCount();
}
