/*
 * An invisible, zero-size widget that makes another widget blink. While blinking is on, each
 * propagateRender tick counts down 500 ms and then toggles whether the target is attached.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class BlinkingWidget extends Widget {
    public boolean blinking = false;
    private int countdown = 0;
    int blinkDuration = 0;
    long blinkStart = 0;
    private Widget target;

    public BlinkingWidget(Widget blinkingOn) {
        this.target = blinkingOn;
        setLayoutSpec(0, 0);
    }

    @Override
    public final void onDraw(Graphics graphics) {
    }

    public final void setBlinking(boolean blinking) {
        // Starting or stopping resets blinkDuration. The target is detached while blinking and
        // attached otherwise.
        this.blinking = blinking;
        this.blinkDuration = 0;
        this.target.setAttached(!blinking);
        if (blinking) {
            this.countdown = 500;
        }
    }

    @Override
    protected final void propagateRender(int tick) {
        if (this.blinking) {
            if (this.countdown > 0) {
                this.countdown -= tick;
                if (this.countdown <= 0) {
                    this.countdown = 500;
                    // Flips the target when the countdown runs out, then sets it for another 500
                    // ms.
                    this.target.setAttached(!this.target.isShown());
                }
            }
            if (this.blinkDuration <= 0) {
                return;
            }
            // When blinkDuration is positive, blinking stops once that many milliseconds have
            // passed since blinkStart.
            if (System.currentTimeMillis() - this.blinkStart >= ((long) this.blinkDuration)) {
                setBlinking(false);
                this.blinkDuration = 0;
            }
        }
    }
}
