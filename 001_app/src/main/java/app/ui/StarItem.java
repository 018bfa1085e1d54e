package app.ui;

/**
 * One rating star of RateScreen. Frame 0 of the star sprite is the gray star, frame 1 the yellow
 * one; each star keeps its own copy of the sprite so that each shows its own frame.
 */
public final class StarItem extends ImageFrame {

    /** Position of the star, 0..4; star index + 1 is the rating it gives. */
    public int index;

    public StarItem(RateScreen owner, FrameImage sprite) {
        super(sprite.copy());
    }

    public final void setState(int state) {
        setFrame(state);
    }

    public final void setListener(MouseListener listener) {
        addKeyListener(listener);
    }
}
