package app.ui;

/**
 * A sprite shown as an icon of a given size (RateScreen's market icon).
 */
public class ImageFrame extends ImageWidget {

    public ImageFrame(FrameImage sprite) {
        super(sprite);
    }

    /**
     * The icon takes at least size by size pixels; the sprite is drawn centered in it.
     */
    public final void setSize(int size) {
        minWidth = size;
        minHeight = size;
        requestLayout();
    }

    /**
     * Same bits as TextItem.setTextAlignment, applied to the widget's place in its parent.
     */
    public final void setTextAlignment(int alignment) {
        setAlignment(alignment);
    }
}
