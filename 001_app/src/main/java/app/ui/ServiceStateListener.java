package app.ui;

/**
 * Registered with {@link Platform#registerStateListener}: told about the services the server
 * offers.
 */
public interface ServiceStateListener {

    void onServicesAvailable(int[] services);

    void onServiceAvailable(int id);

    void onServiceUnavailable(int id);

}
