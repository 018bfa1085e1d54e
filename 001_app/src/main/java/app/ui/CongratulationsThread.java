/*
 * Background thread that waits up to five seconds on its own monitor, then opens the
 * "_congratulations" dialog showing the given message while holding the shared settings lock.
 */
package app.ui;

final class CongratulationsThread extends Thread {

    private final UserProfileService service;
    private final String message;

    CongratulationsThread(UserProfileService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                // Any exception from the wait, including an interruption, is swallowed, so the
                // dialog is still shown after a shorter delay.
                wait(5000);
            } catch (Exception ex) {
            }
        }
        // Holding the settings lock serializes dialog creation with other code that synchronizes
        // on the same lock.
        synchronized (SettingsStore.getLock()) {
            WindowManager.createDialog("_congratulations", message, null);
        }
    }
}
