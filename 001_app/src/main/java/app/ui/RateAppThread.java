/*
 * Thread that waits up to three seconds, then logs and opens the rate-app screen while holding the
 * shared settings lock.
 */
package app.ui;

final class RateAppThread extends Thread {

    private final ReviewRequestCallback callback;

    RateAppThread(ReviewRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                // An interrupted wait only ends the delay early; the screen is still shown.
                wait(3000);
            } catch (InterruptedException e) {
            }
        }
        synchronized (SettingsStore.getLock()) {
            Shell.getLogger().logInfo("show rate app window");
            new RateScreen(1, 0);
        }
    }
}
