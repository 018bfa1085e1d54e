package app.ui;

/**
 * One arrow of a scroll bar, drawn from its own copy of the arrow strip: the column is the
 * arrow (Screen.SCROLL_LEFT_FRAME, SCROLL_RIGHT_FRAME), the row is the state (0 pressed, 1
 * normal). A strip with a single row keeps showing row 0.
 */
public final class ScrollBar extends ImageWidget {

    public ScrollBar(FrameImage image) {
        super(image == null ? null : image.copy());
    }

    public final void setValue(int index) {
        if (sprite != null) {
            sprite.setColumn(index);
            redraw();
        }
    }

    public final void setState(int state) {
        if (sprite != null && state < sprite.rows) {
            sprite.setRow(state);
            redraw();
        }
    }
}
