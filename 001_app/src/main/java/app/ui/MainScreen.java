/*
 * Soft-key screen that shows a status spinner and tracks a connected flag. setConnected picks the
 * spinner frame and enables the focus watcher. Each render pass then attaches or detaches the
 * spinner and starts or stops it to follow IM presence. A commit refreshes the roster only when
 * the screen is connected and presence is online.
 */
package app.ui;

public class MainScreen
        extends SoftkeyScreen implements CommitListener {

    private boolean connected;

    AnimatedImageItem spinner = new AnimatedImageItem(Resources.getSprite(ContextHolder.icon));
    FocusWatcher watcher;

    public MainScreen() {
        super(SettingsStore.getSoftKeyBarWidth(), SettingsStore.getSoftKeyBarHeight());
        spinner.setAttached(false);
        Group layout = new Group();
        layout.setOrigin(-GameConfig.bankrollStep, 0);
        layout.setAlignment(40);
        watcher = new FocusWatcher(layout, this, true);
        layout.addChild(spinner);
        addChild(layout);
        // This must stay after the watcher is built, since setConnected calls watcher.setEnabled.
        setConnected(false);
    }

    private void refreshAnimation() {
        // Disconnected shows frame 2; connected shows frame 0 on a small screen and frame 1
        // otherwise.
        int frame = !connected ? 2 : (Shell.isSmallScreen() ? 0 : 1);
        spinner.showFrame(frame);
        spinner.setDelay(1);
        if (!connected && spinner.timer.blinking) {
            spinner.setAnimating(false);
        }
    }

    public final void setConnected(boolean flag) {
        this.connected = flag;
        watcher.setEnabled(flag);
        refreshAnimation();
    }

    public final void propagateRender(int i) {
        super.propagateRender(i);
        final boolean h = IMService.isPresenceOnline();
        // While connected, the watcher follows presence, so it is switched off whenever presence
        // drops.
        if (connected) {
            watcher.setEnabled(h);
        }
        if (h) {
            if (connected) {
                // Only a spinner that is not already blinking is started and attached, so repeated
                // renders do not restart it.
                if (!spinner.timer.blinking) {
                    spinner.setAnimating(true);
                    spinner.setAttached(true);
                }
            } else if (!spinner.isShown()) {
                spinner.setAttached(true);
            }
        } else {
            if (connected) {
                if (spinner.timer.blinking) {
                    spinner.setAnimating(false);
                    spinner.setAttached(false);
                }
            } else if (spinner.isShown()) {
                spinner.setAttached(false);
            }
        }
    }

    public final void onCommit() {
        if (connected && IMService.isPresenceOnline()) {
            RosterWindow.onChanged();
        }
    }
}
