package app.ui;

import javax.microedition.lcdui.Image;

public class AnimatedImageItem extends ImageWidget {
    public BlinkingWidget timer = new BlinkingWidget(this);

    private Image[] frames = null;

    public AnimatedImageItem(FrameImage initialSprite) {
        super(initialSprite);
        setSprite(initialSprite);
    }

    /**
     * With no frame array, every cell of the sprite's grid counts as a frame.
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
        timer.propagateRender(time);
    }

    public final void restartTimer() {
        BlinkingWidget t = timer;
        t.setBlinking(true);
        // Restarting makes the item blink for 3000 ms, measured from now.
        t.blinkDuration = 3000;
        t.blinkStart = System.currentTimeMillis();
    }

    public final void showFrame(int showFrame) {
        // The index is clamped with the last frame index as the upper bound before it is used.
        showFrame = ClipUtil.clamp(showFrame, frameCount() - 1);
        if (frames != null) {
            setImage(frames[showFrame]);
        } else {
            setFrame(showFrame);
        }
    }

}
