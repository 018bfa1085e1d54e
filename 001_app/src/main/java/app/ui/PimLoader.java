package app.ui;

/**
 * Starts phone book work off the UI thread.
 */
public final class PimLoader {
    private PimLoader() {
    }

    public static void start(Runnable task) {
        new Thread(task).start();
    }
}
