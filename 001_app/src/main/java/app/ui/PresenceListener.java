package app.ui;

/**
 * Told when the IM service becomes active or inactive.
 */
public interface PresenceListener {
    void onOnline();

    void onOffline();
}
