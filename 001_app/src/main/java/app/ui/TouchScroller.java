package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The horizontal scroller of a ScrollContainer. It is moved by drags and never drawn.
 */
public final class TouchScroller extends KineticScroller {

    /**
     * The parent's inner width.
     */
    protected final int getViewportSize() {
        return parent == null ? 0 : parent.bounds.width - parent.getHorizontalMargin();
    }

    protected final void propagateRender(int value) {
    }

    public final void onDraw(Graphics g) {
    }
}
