/*
 * Marks the first-launch greetings as shown when the dialog reports event 2.
 */
package app.ui;

final class ShowFirstLaunchListener implements FocusListener {
    public final void onFocusChange(int event, Widget source, Widget target) {
        if (event == 2) {
            Settings2.setFirstLaunchGreetingsShown();
        }
    }
}
