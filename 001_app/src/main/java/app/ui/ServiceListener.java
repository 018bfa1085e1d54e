package app.ui;

/**
 * Told by {@link Platform} which services the server offers.
 */
public interface ServiceListener {

    /** The server's list of service ids arrived (or changed). */
    void onAvailableServices(int[] services);

    void onServiceAvailable(int id);

    void onServiceFeatures(int[] features);

    void onServiceUnavailable(int id);

    /** The connection closed; every service is gone. */
    void onSessionClosed();

}
