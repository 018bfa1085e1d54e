/*
 * Callback that receives a single boolean toggle value.
 */
package app.ui;

public interface BooleanCallback extends Listener2 {
    void onToggle(final boolean p0);
}
