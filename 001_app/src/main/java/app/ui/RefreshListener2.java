package app.ui;

/**
 * Callback invoked with no data when SessionRequests receives a refresh notification.
 */
public interface RefreshListener2 extends Listener2 {
    void onRefresh();
}
