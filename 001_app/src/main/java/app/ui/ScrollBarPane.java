/*
 * Button whose only content is a ScrollBar built from a frame image, drawn at the button's origin
 * and set to bar state 0 while the button shows pressed and 1 otherwise.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ScrollBarPane extends ActionButton {
    /** The actual scroll bar. */
    private  ScrollBar scrollBar;

    public ScrollBarPane(FrameImage image, int index) {
        super(""); // empty
        scrollBar = new ScrollBar(image);
        scrollBar.setValue(index);
        setMargins(0, 0, 0, 0);
        setContent(scrollBar, -2, -2, false);
    }

    @Override
    public final void onDraw(final Graphics g) {
        if (isShown()) {
            final int x = bounds.getLeft();
            final int y = bounds.getTop();

            g.translate(x, y);
            paintChild(g);
            g.translate(-x, -y);
            markFlashShown();

            if (getState() == 2) {
                resetPendingState(0);
            }
        }
    }

    @Override
    protected final void setState(int state) {
        super.setState(state);
        // The null check covers any setState call made before the constructor has assigned
        // scrollBar.
        if (scrollBar != null) {
            scrollBar.setState(isShowingPressed() ? 0 : 1);
        }
    }
}
