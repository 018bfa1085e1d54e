package app.ui;

/**
 * Repaints the canvas while the splash is up, so paint can end the splash and wake Shell.init.
 */
public final class SplashThread extends Thread {

    public SplashThread(String name) {
        super(name);
    }

    public final void run() {
        while (Shell.running && Shell.isSplashVisible()) {
            Shell.getCanvas().repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        SettingsStore.requestRepaint();
    }
}
