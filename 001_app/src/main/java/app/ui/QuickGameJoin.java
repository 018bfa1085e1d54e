/*
 * Progress screen that requestMatchingTable shows while a quick game is matched. Each render adds
 * its argument to a counter that fills the panel over 90000 units, and dismissing the screen with
 * result code 0 sends frame 59 through sendTableStart.
 */
package app.ui;

final class QuickGameJoin extends TableScreen {
    final int maxProgress;
    int progress;

    QuickGameJoin(final int n, final String s) {
        super(n, s, 0);
        this.maxProgress = 90000;
        this.progress = 0;
    }

    @Override
    public final void propagateRender(final int n) {
        super.propagateRender(n);
        // Example: after renders adding 30000 in total, progress is 30000 and the percent passed
        // to clampPercent is 30000 * 100 / 90000 = 33; updates stop once 90000 is reached.
        if (this.progress < 90000) {
            this.progress += n;
            final int percent = ClipUtil.clampPercent(this.progress * 100 / 90000, 100);
            // Clamp the new value into the panel's range, widening the range if needed.
            int value = Math.max(Math.min(percent, Integer.MAX_VALUE), this.panel.minValue);
            if (value > this.panel.maxValue) {
                value = this.panel.maxValue;
            }
            int minimum = this.panel.minValue;
            int maximum = this.panel.maxValue;
            if (minimum > maximum) {
                minimum = maximum;
            }
            if (value > maximum) {
                maximum = value;
            }
            if (value < minimum) {
                minimum = value;
            }
            // The panel is redrawn only when its value or range actually changed.
            if (value != this.panel.value || minimum != this.panel.minValue || maximum != this.panel.maxValue) {
                this.panel.value = value;
                this.panel.minValue = minimum;
                this.panel.maxValue = maximum;
                this.panel.redraw();
            }
        }
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        if (this.resultCode == 0) {
            PokerTable.logGame("Join to quick game was cancelled");
            GameServiceManager.sendTableStart(AppConfig.fontSize);
        }
    }
}
