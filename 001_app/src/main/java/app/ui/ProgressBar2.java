/*
 * Thin vertical scroll indicator with width spec 6, whose thumb is the shared frame image. Pointer
 * presses scroll by the event's vertical delta. Drawing matches the parent's inner height and
 * places a thumb of computeFlingStep() pixels in proportion to position over limit.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar2 extends KineticScroller {
    protected final int getViewportSize() {
    	return bounds.height;
    }

    private static FrameImage sharedIcon;

    /**
     * The icon is static and the constructor reads it, so set it before creating any bar.
     */
    public static void setSharedIcon(FrameImage shared) {
    	ProgressBar2.sharedIcon = shared;
    }

    public final boolean onPointerPressed(MouseEvent e) {
    	scrollBy(e.dy);
		
    	return super.onPointerPressed(e);
    }

    public ProgressBar2() {
		setBackground(sharedIcon);
		setWidthSpec(6);
    }

    protected final void propagateRender(int style) {
    	return;
    }

    public final void onDraw(Graphics graphics) {
        if (!isShown() || parent == null || limit <= 0) return;

        // Follow the parent's inner height
        int deltaY = parent.bounds.height - parent.getVerticalMargin();
		if (deltaY != bounds.height)
		    setHeightSpec(deltaY);

		ClipUtil.fillArea(graphics, bounds, Screen.scrollTrackColor);

		// The thumb top is the percent times the free track height: a percent of 50 on a height of
		// 100 with a 20-pixel thumb gives 40.
		int t = limit == 0 ? 0 : ClipUtil.percent(position, limit)
			* (bounds.height - computeFlingStep())
			/ 100;

		ClipUtil.drawFrame(graphics, bounds.getLeft() + 0 + 1,
					t + bounds.getTop() + 0,
					bounds.width - 2,
					computeFlingStep(), sharedIcon);
    }

}
