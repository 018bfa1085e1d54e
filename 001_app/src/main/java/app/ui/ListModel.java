/*
 * Read access to a list of widgets, plus listener registration for changes.
 */
package app.ui;

public interface ListModel {
    int size();

    Widget getItem(int i);

    void addListener(Callback2 callback2);

    void removeListener(Callback2 callback2);
}
