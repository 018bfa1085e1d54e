package app.ui;

/**
 * Started when the user is authenticated: marks the IM service connected, which authorizes it
 * once the service is available.
 */
final class AuthThread extends Thread {
    private final IMService service;

    AuthThread(IMService service) {
        this.service = service;
    }

    public final void run() {
        synchronized (SettingsStore.getLock()) {
            IMService.markConnected(this.service);
        }
    }
}
