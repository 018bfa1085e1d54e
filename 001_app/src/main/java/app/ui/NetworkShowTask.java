package app.ui;

final class NetworkShowTask implements Refreshable {

    private final int windowId;
    private final boolean forced;
    private final Task task;

    NetworkShowTask(int windowId, boolean forced, Task task) {
        super();
        this.windowId = windowId;
        this.forced = false;
        this.task = task;
    }

    /**
     * Passed to initConnection; refresh shows windowId through handleNetworkWindowShow with the
     * stored task.
     */
    public final void refresh() {
        WindowManager.showNetworkWindow(windowId, forced, task);
    }
}
