package app.ui;

/**
 * Shows one frame of an icon strip. The strip is copied, so labels made from the same strip keep
 * their own frames.
 */
public class IconLabel extends ImageWidget {

    public IconLabel(FrameImage strip, int frame) {
        super(strip.copy());
        setFrame(frame);
    }
}
