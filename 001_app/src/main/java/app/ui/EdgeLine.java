package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A horizontal or vertical edge line: a black line on one side, the
 * background color in between and a light gray line on the other side.
 */
public final class EdgeLine extends Widget {
    /** 0 = horizontal, otherwise vertical. */
    private int orientation = -1;

    /**
     * Default constructor. Creates a horizontal line that grows across
     * the screen.
     */
    public EdgeLine() {
        // This constructor always builds the horizontal form.
        orientation = 0;
        setWidthMatchParent(true);
        // Three rows: the dark line, one background row and the light line.
        setHeightSpec(3);
    }

    @Override
    public final void onDraw(final Graphics g) {
        if (isVisibleOnClip(g)) {
            final int x = bounds.getLeft();
            final int y = bounds.getTop();
            final int right = bounds.getRight();
            final int bottom = bounds.getBottom();
            final int width = bounds.width;
            final int height = bounds.height;

            // Paint the top black line and fill the rest with background.
            if (orientation == 0) {
                ClipUtil.fillRect(g, x, y, width, 1, 0);
                // The middle fill needs height above 2 to be non-empty.
                if (height > 2) {
                    ClipUtil.fillRect(g, x, y + 1, width, height - 2, getBackgroundColor());
                }
                // When top and bottom coincide, the light line would paint over the dark one.
                if (y != bottom) {
                    ClipUtil.fillRect(g, x, bottom, width, 1, 0xffaeaeae);
                }
            } else {
                ClipUtil.fillRect(g, x, y, 1, height, 0);
                if (width > 2) {
                    ClipUtil.fillRect(g, x + 1, y, width, width - 2, getBackgroundColor());
                }
                if (y != bottom) {
                    ClipUtil.fillRect(g, right, y, 1, height, 0xffaeaeae);
                }
            }
        }
    }

    @Override
    protected final void propagateRender(final int frameTime) {
        // Not used.
    }
}
