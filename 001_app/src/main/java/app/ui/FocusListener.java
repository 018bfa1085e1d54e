/*
 * Callback for focus moving between widgets, given a direction code.
 */
package app.ui;

public interface FocusListener {
    public void onFocusChange(int direction, Widget oldFocus, Widget newFocus);
}
