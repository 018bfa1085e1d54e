/*
 * Shows one frame of a FrameImage sprite, or of a frames array when one is present. It also drives
 * a BlinkingWidget timer from render calls, passing the render time on divided by the delay.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class AnimatedImageItem extends ImageWidget {
    public BlinkingWidget timer = new BlinkingWidget(this);

    private Image[] frames = null;

    /** The timer gets 1/delay of each render's time; 1 runs it at full speed. */
    private int delay = 1;

    public AnimatedImageItem(FrameImage initialSprite) {
        super(initialSprite);
        setSprite(initialSprite);
    }

    /**
     * Without a frames array, every cell of the sprite counts as a frame, so 4 columns and 2 rows
     * give 8 frames.
     */
    private int frameCount() {
        if (frames == null)
            return sprite.columns * sprite.rows;
        else {
            return frames.length;
        }
    }

    public final void setAnimating(boolean animating) {
        timer.setBlinking(animating);
    }

    @Override
    protected final void propagateRender(int time) {
        super.propagateRender(time);
        // delay must not be zero, because the time is divided by it. With delay 2, a render time
        // of 40 reaches the timer as 20.
        timer.propagateRender(time / delay);
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Turns blinking on for a 3000 ms window that starts at the current time.
     */
    public final void restartTimer() {
        BlinkingWidget t = timer;
        t.setBlinking(true);
        t.blinkDuration = 3000;
        t.blinkStart = System.currentTimeMillis();
    }

    /**
     * The index is clamped with ClipUtil.clamp against the last frame index. The result then picks
     * either an image from frames or a sprite cell through setFrame.
     */
    public final void showFrame(int showFrame) {
        showFrame = ClipUtil.clamp(showFrame, frameCount() - 1);
        if (frames != null) {
            setImage(frames[showFrame]);
        } else {
            setFrame(showFrame);
        }
    }

}
