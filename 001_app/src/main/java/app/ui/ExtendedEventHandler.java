/*
 * List screen that passes each chosen entry index to its menu's command handler and responds only
 * to events 7 and 8.
 */
package app.ui;

final class ExtendedEventHandler extends BaseListScreen {
    private final GameMenu host;
    /**
     * Always false, so enabled starts out false.
     */
    private final boolean initialFlag;
    boolean enabled;

    ExtendedEventHandler(GameMenu host) {
        this.host = host;
        this.initialFlag = false;
        this.enabled = initialFlag;
    }

    @Override
    public final void onFocusChange(int event, Widget prev, Widget focused) {
        // With enabled false, event 7 calls initPim and event 8 falls through to the closing step;
        // with enabled true the two events swap roles, and every other event is ignored.
        switch (event) {
            case 7:
                if (!enabled) {
                    host.initPim();
                    return;
                }
                break;
            case 8:
                if (enabled) {
                    host.initPim();
                    return;
                }
                break;
            default:
                return;
        }
        // Tag 0 means the exit dialog; any other panel closes, back to the window it covered.
        if (getTag() == 0) {
            BannerManager.showExitDialog();
        } else {
            WindowManager.destroyWindow(getTag(), true);
        }
    }

    @Override
    public final void setBackground(FrameImage result) {
    }

    @Override
    public final void applyValue(int index) {
        host.handleCommand(index);
    }
}
