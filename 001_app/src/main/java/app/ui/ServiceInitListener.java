package app.ui;

/**
 * Registered with {@link Platform#registerInitListener}: onInit when a connection is open (codecs
 * may be registered), onStop when the client disconnects on purpose, onReset when the connection
 * is gone.
 */
public interface ServiceInitListener {

    void onInit();

    void onStop();

    void onReset();

}
