/*
 * Listener for several callback interfaces whose start and reject handlers are empty, so those
 * events are ignored.
 */
package app.ui;

final class NoOpListener implements ui, MarkerCallbackO, MarkerCallbackP,
                                    MarkerCallbackQ, MarkerCallbackT, MarkerCallbackU,
                                    MarkerCallbackW {
    public NoOpListener() {
    }
    @Override
    public void onStart(Class iface) { }
    @Override
    public void onReject(Class iface, boolean floodlocked) { }
}
