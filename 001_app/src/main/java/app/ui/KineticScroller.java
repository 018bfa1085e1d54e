package app.ui;

/**
 * Scroll position model for one axis. setPosition keeps position clamped against limit, and
 * listeners get event 9 on every real change. While a drag is active, scrollBy also sends event
 * 14.
 */
public abstract class KineticScroller extends Widget {
    /** The maximum scroll position. */
    public int limit = 0;
    /** The current scroll position in pixels. */
    public int position = 0;
    /** The previous position */
    int lastPosition = 0;
    /** Can be scrolled now */
    private boolean dragging = false;
    
    @Override
    public final boolean coversScreen(MouseEvent e) {
        // dragging is true only when the press falls inside this widget. onPointerPressed reports
        // it and onPointerMoved clears it.
        dragging = containsEvent(e);
        return dragging;
    }
    
    @Override
    public boolean onPointerPressed(MouseEvent e) {
        return dragging;
    }
    
    protected abstract int getViewportSize();
    
    /**
     * Sets the current scroll position.
     * 
     * @param position The desired scroll position in pixels.
     * @return true if the position changed.
     */
    public final boolean setPosition(final int position) {
        final int oldPosition = this.position;
        this.position = ClipUtil.clamp(position, limit);
        
        final boolean changed = oldPosition != this.position;
        if (changed) {
            redraw();
            // lastPosition is updated only on a real change, so position - lastPosition is the
            // last step's delta that listeners read.
            lastPosition = oldPosition;
            notifyListeners(9);
        }
        return changed;
    }
    
    /**
     * Ends a drag operation and dispatches the event.
     * 
     * @param e The event to dispatch.
     * @return true if the event was handled.
     */
    @Override
    public final boolean onPointerMoved(final MouseEvent e) {
        dragging = false;
        return super.onPointerMoved(e);
    }
    
    /**
     * Sets the upper bound of the scroll position.
     * 
     * @param limit The maximum scroll position.
     */
    public final void setLimit(final int limit) {
        if (this.limit != limit) {
            this.limit = limit;
            
            // Keep position value in range.
            final int oldPosition = this.position;
            // Zeroing first makes setPosition re-clamp the old value against the new limit and
            // notify if it is nonzero. The redraw below covers the case where the result stays 0
            // and setPosition reports no change.
            this.position = 0;
            
            setPosition(oldPosition);
            redraw();
        }
    }
    
    /**
     * Scrolls up or down while a drag is in effect. The amount is
     * scaled from the viewport to the scroll range.
     * 
     * @param steps The amount to scroll. Positive values will
     *            scroll towards the end of the list, negative values
     *            will move towards the beginning.
     */
    protected final void scrollBy(final int steps) {
        if (dragging) {
            // The viewport drag distance is mapped onto the scroll range. For example, limit 400,
            // steps 10, height 200 and fling step 40 give 4000 / 160 = 25 px. Integer division
            // drops small moves to 0.
            final int range = bounds.height - computeFlingStep();
            if (setPosition(position + ((limit * steps) / range))) {
                notifyListeners(14);
            }    
        }
    }

    /**
     * Calculates a scrolling step appropriate for kinetic scrolling.
     * This method returns the viewport size scaled by the share of the
     * viewport in the whole content, or at least {@code 3}.
     * 
     * @return The step size in pixels.
     */
    protected final int computeFlingStep() {
        if (limit != 0) {
            final int viewportSize = getViewportSize();
            // The viewport is scaled by its share of the content. For example, viewport 200 and
            // limit 600 give 40000 / 800 = 50. The result is capped at viewportSize and never
            // below 3.
            final int viewportPercent = (viewportSize * viewportSize) / (viewportSize + limit);
            return Math.max(viewportSize < viewportPercent ? viewportSize : viewportPercent, 3);
        } else {
            return 3;
        }
    }
}
