/*
 * Callback that ListScreen.setDataViewLayout2 notifies with the screen's new data view layout.
 */
package app.ui;

public interface LayoutHandler {
   void onLayoutChanged(Widget dataLayout, ListScreen owner);
}
