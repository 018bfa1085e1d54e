/*
 * Saves settings, then asks the platform to open the url. The background task runs when
 * platformRequest returns true, meaning the MIDlet must exit first, or when handled is set.
 * Failures are swallowed.
 */
package app.ui;

import javax.microedition.midlet.MIDlet;

final class UrlLauncherThread extends Thread {

    private final String url;
    private final boolean handled;

    UrlLauncherThread(final String url, final boolean handled) {
        super();
        this.url = url;
        this.handled = handled;
    }

    public final void run() {
        try {
            SettingsStore.save();
            if (((MIDlet) Shell.midlet).platformRequest(url) || handled) {
                Shell.runBackgroundTask();
            }
        }
        catch (Throwable e) {
        }
    }

}
