package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one image, or the current frame of a sprite sheet, centered in its bounds. It measures
 * to the size of one frame plus its margins.
 */
public class ImageWidget extends Widget {

    public FrameImage sprite;

    // Subclasses draw their captions with it; it is loaded on first use.
    public TextStyle font;

    public ImageWidget(FrameImage sprite) {
        setSprite(sprite);
    }

    public ImageWidget(Image image) {
        setImage(image);
    }

    public final void setSprite(FrameImage sprite) {
        if (this.sprite != sprite) {
            this.sprite = sprite;
            requestLayout();
        }
    }

    /**
     * A single image is shown as a sheet of one frame. Null clears the widget.
     */
    public final void setImage(Image image) {
        setSprite(image == null ? null : new FrameImage(image, 1, 1));
    }

    public final void setFrame(int frame) {
        if (sprite != null) {
            sprite.setFrame(frame);
            redraw();
        }
    }

    @Override
    protected void onMeasure2(int widthSpec, int heightSpec) {
        int width = getHorizontalMargin();
        int height = getVerticalMargin();
        if (sprite != null) {
            width += sprite.getCellWidth();
            height += sprite.getCellHeight();
        }
        setMeasuredDimension2(resolveSize(Math.max(width, minWidth), widthSpec),
                resolveSize(Math.max(height, minHeight), heightSpec));
    }

    @Override
    public final void onDraw(Graphics g) {
        if (isShown()) {
            paint(g);
        }
    }

    public void paint(Graphics g) {
        paintBorder(g);
        if (sprite != null) {
            Rectangle bounds = this.bounds;
            sprite.drawCentered(g, bounds.getLeft() + bounds.width / 2, bounds.getTop() + bounds.height / 2);
        }
    }

    @Override
    protected void propagateRender(int value) {
    }
}
