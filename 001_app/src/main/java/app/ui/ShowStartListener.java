/*
 * Shows the start screen when the language chooser reports event 2.
 */
package app.ui;

final class ShowStartListener implements FocusListener {
    public final void onFocusChange(int event, Widget source, Widget target) {
        if (event == 2) {
            Shell.showStartScreen();
        }
    }
}
