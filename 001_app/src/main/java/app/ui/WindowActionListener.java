/*
 * Opens the stored url through Shell.openUrl when event 2 arrives from a window whose resultCode
 * is 0, and ignores other events and results. The third argument must be a MenuWindow.
 */
package app.ui;

final class WindowActionListener implements FocusListener {

    private final String url;
    private final boolean external;

    WindowActionListener(String url, boolean external) {
        this.url = url;
        this.external = external;
    }

    public final void onFocusChange(int i, Widget we, Widget we2) {
        if (i == 2) {
            MenuWindow window = (MenuWindow) we2;
            if (window.resultCode == 0) {
                Shell.openUrl(url, external);
            }
        }
    }
}
