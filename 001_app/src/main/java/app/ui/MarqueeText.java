/*
 * Scrolls label text sideways when it is wider than the widget, in a cycle run by propagateRender.
 * A delay counts down, then a Tween moves the offset from 0 to the overflow width at scrollStep
 * pixels per second, then a pause holds the end, and then resetScroll returns to the start and
 * rearms the delay. onDraw shifts the text left by that offset and clips only while the text
 * overflows. An optional target's show and hide callbacks restart or stop the countdown, and the
 * cycle advances only while the target is enabled.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class MarqueeText extends MarkupLabel implements WidgetListener {
    /** Delay amount to wait before scrolling begins, in milliseconds. */
    private static int initialDelay = 2000;
    /** The amount of time to pause between scroll cycles. */
    private static int pauseDelay = 1000;
    /** Number of pixels to scroll per second. */
    private static int scrollStep = 50;

    /** Time delay in ms before text begins scrolling. */
    private int remainingDelay;

    /** The time to remain scrolled to the end or beginning. */
    private int pauseRemaining;

    /**
     * Its value is the pixel offset that onDraw subtracts from the left edge.
     */
    private Tween scrollTimer = new Tween();

    /** Target pointer. */
    private Widget target = null;

    public MarqueeText(final Widget target, final String text) {
        super(text);

        if (this.target != null) {
            this.target.removeViewListener(this);
        }
        // Without a target no onShown call will arm the delay, so resetScroll does it here.
        this.target = target;
        if (this.target != null) {
            this.target.addViewListener(this);
        } else {
            resetScroll();
        }
    }

    private void resetScroll() {
        remainingDelay = initialDelay;
        pauseRemaining = 0;
        if (scrollTimer != null && scrollTimer.now != 0) {
            scrollTimer.setNow(0);
            redraw();
        }
    }

    @Override
    public final void onDraw(Graphics g) {
        if (isShown() && ClipUtil.isClipVisible(g, bounds)) {
            if (isEnabled() && underlined) {
                ClipUtil.drawFrame(g, bounds, Screen.focusColor);
            }

            g.setColor(textColor);

            if (layout != null) {
                // The clip is narrowed only while the text overflows, and the finally block
                // restores it even if drawing fails.
                final boolean b = layout.getStringWidth(localizedLabel) - bounds.width > 0;

                if (b) {
                    ClipUtil.save(g);
                    ClipUtil.clipTo(g, bounds);
                }
                try {
                    final int offset = scrollTimer.getValue();
                    layout.drawAligned(
                            g,
                            bounds.getLeft() - offset,
                            bounds.getTop(),
                            0,
                            localizedLabel);
                } finally {
                    if (b) {
                        ClipUtil.restore(g);
                    }
                }
            }
        }
    }

    @Override
    public final void onShown(final Widget source) {
        resetScroll();
    }

    @Override
    public final boolean setText(final String s) {
        if (super.setText(s)) {
            resetScroll();
            return true;
        }
        return false;
    }

    @Override
    public final void onHidden(final Widget source) {
        // A negative delay keeps the countdown from starting a new scroll until onShown calls
        // resetScroll.
        remainingDelay = -1;
        pauseRemaining = 0;
        if (scrollTimer != null && scrollTimer.now != 0) {
            scrollTimer.setNow(0);
            redraw();
        }
    }

    @Override
    public final void onFocused(final Widget source) {
        // Not needed.
    }

    @Override
    protected final void propagateRender(final int ms) {
        if (target == null || target.isEnabled()) {
            // Text that fits gives 0 or less here and never scrolls.
            final int offset = layout.getStringWidth(localizedLabel) - bounds.width;

            if (offset > 0) {
                if (pauseRemaining > 0) {
                    pauseRemaining -= ms;
                    if (pauseRemaining <= 0) {
                        resetScroll();
                    }
                } else if (remainingDelay >= 0) {
                    remainingDelay -= ms;
                    if (remainingDelay < 0) {
                        // For example, an 80 px overflow at 50 px per second lasts 80*1000/50 =
                        // 1600 ms.
                        int duration = (offset * 1000) / MarqueeText.scrollStep;
                        scrollTimer.reset(2, 0, offset, duration);
                        // The countdown overshoot is spent on the tween, so a delay ending at -16
                        // starts the scroll 16 ms in.
                        scrollTimer.advance(-remainingDelay);
                        redraw();
                    }
                } else {
                    scrollTimer.advance(ms);
                    redraw();
                    if (scrollTimer.isFinished()) {
                        // When this pause later runs out, resetScroll restarts the cycle.
                        pauseRemaining = MarqueeText.pauseDelay;
                    }
                }
            }
        }
    }
}
