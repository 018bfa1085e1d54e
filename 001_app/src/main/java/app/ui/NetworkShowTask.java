/*
 * A deferred network-window show that requestNetworkWindow hands to initConnection; refresh
 * replays showNetworkWindow with the stored id, flag and task.
 */
package app.ui;

final class NetworkShowTask implements Refreshable {

    private final int windowId;
    private final boolean forced;
    private final Runnable2 task;

    NetworkShowTask(int windowId, boolean forced, Runnable2 task) {
        super();
        this.windowId = windowId;
        this.forced = forced;
        this.task = task;
    }

    public final void refresh() {
        WindowManager.showNetworkWindow(windowId, forced, task);
    }
}
