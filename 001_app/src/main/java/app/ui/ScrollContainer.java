/*
 * Shows one child through a viewport and scrolls it on both axes. Two KineticScroller objects hold
 * the positions and limits; their setPosition calls notifyListeners(9), and this container, as
 * their childListener, answers in onFocusChange by setting the child's origin to the negated
 * positions. onMeasure2 derives the limits from child size minus viewport and loops while overflow
 * toggles, since the vertical bar then widens the right margin. Scrolling comes from pointer drags
 * with fling momentum applied in propagateRender, from keys, and from focus: scrollToChild keeps
 * the focused child in view and records its y in lastSyncY.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ScrollContainer extends SingleChildWidget implements
        FocusListener, KeyListener {
    /**
     * Static, so every instance fills the same four slots in synchronizeFocus.
     */
    private static ObjectList menuState = new ObjectList();

    /**
     * True when the child is taller than the viewport; only then is the vertical bar attached,
     * measured, painted and given room in the right margin.
     */
    private boolean overflowing = false;

    /** The additional margin used for drawing the scroll bar. */
    private int leftInset = 0;
    /** The viewport is being dragged. */
    private boolean pointerActive = false;
    /** Flags that force the scroll positions to an edge. */
    public int pendingScroll = 0;

    public boolean keyScrollEnabled = false;
    public boolean touchScrollEnabled = true;
    private boolean autoHorizontalBounds = true;
    private boolean autoVerticalBounds = true;
    private boolean nestable = true;

    private Widget focusedChild = null;
    private boolean focusSynced = false;
    /**
     * Integer.MIN_VALUE means no request; onLayout applies any other value once and then clears
     * it.
     */
    public int pendingScrollY = Integer.MIN_VALUE;

    /**
     * Y of the last synchronized child as measured in scrollToChild; scrolls without an anchor
     * shift it by the distance actually scrolled.
     */
    private int lastSyncY = 0;
    private Widget syncChild = null;

    /**
     * Drag history for flinging: the time of the last drag step, the milliseconds between the last
     * two steps, and the last vertical step.
     */
    private long lastDragTime = 0;
    private int dragSpeed = 0, lastDragY = 0;
    private Tween flinger = new Tween();

    /**
     * Bits 0x10 and 0x20 make the up and down keys count as consumed even when no scrolling
     * results.
     */
    public int keyFlags = -1;

    /**
     * Set once a drag has started, so later pointer steps in the same gesture skip the children;
     * each pointer entry point clears it first.
     */
    boolean pointerHandled = false;

    public KineticScroller verticalScroller = new ProgressBar2();
    private KineticScroller horizontalScroller = new TouchScroller();

    public ScrollContainer() {
        this(null);
    }

    public ScrollContainer(final Widget view) {
        this(view, -1, -1);
    }

    /**
     * The vertical bar starts detached, and onMeasure2 attaches it only when the child overflows;
     * both scrollers report position changes to this container through childListener.
     */
    public ScrollContainer(final Widget view, final int widthSpec, final int heightSpec) {
        super.setWidthSpec(widthSpec);
        super.setHeightSpec(heightSpec);

        verticalScroller.setAlignment(8);
        verticalScroller.setAttached(false);
        verticalScroller.setParent(this);
        verticalScroller.childListener = this;
        
        horizontalScroller.setParent(this);
        horizontalScroller.childListener = this;

        setChild(view);
    }
    
    /**
     * Scrolls this container so that the given rectangle is within
     * the viewport.
     * 
     * @param r The rectangle, relative to this container.
     */
    private void scrollToRect(Rectangle r) {
        int left = r.getLeft();
        int top = r.getTop();
        int width = r.width;
        // r is already in viewport coordinates, so the viewport starts at 0; the vertical scroll
        // keeps the anchor because scrollToChild sets lastSyncY itself afterwards.
        final int scrollY = clampScrollOffset(top, r.height + top - 1, 0, getVerticalRange());
        final int scrollX = clampScrollOffset(left, width + left - 1, 0, getHorizontalRange());
        scrollBy(scrollY, true);
        scrollHorizontal(scrollX);
    }
    
    /**
     * Callback used to synchronize this component's focused state with
     * the application.
     * 
     * @param child The focused widget or {@code null}.
     */
    private void synchronizeFocus(Widget child) {
        // Only an overflowing container asks: slot 0 holds TRUE, slot 2 the child and slots 1 and
        // 3 null, and SettingsStore.fireEvent receives the list with event 10.
        if (overflowing) {
            menuState.setSize(4);
            menuState.set(Boolean.TRUE, 0);
            menuState.set(null, 1);
            menuState.set(child, 2);
            menuState.set(null, 3);
            SettingsStore.fireEvent(this, 10, menuState, true);

            // See if we need to scroll to the end or to the start.
            if (menuState.first() == null) {
                // If the event leaves first() null, a still-null slot 1 sends the view to the top,
                // otherwise a null slot 3 sends it to the limit; either move also shifts
                // lastSyncY.
                if (menuState.get(1) == null) {
                    scrollBy(-verticalScroller.position, false);
                } else if (menuState.get(3) == null) {
                    scrollBy(verticalScroller.limit - verticalScroller.position, false);
                }
            }
            
            // Cleanup
            menuState.set(null, 1);
            // Together with slot 1 above, slots 2 and 3 are emptied so the static list no longer
            // refers to the child; slot 0 keeps TRUE.
            menuState.set(null, 2);
            menuState.set(null, 3);
        }
    }

    /**
     * Calculates the number of pixels required to position a rectangle
     * within a rectangle. This method will produce the optimum upward
     * or downward offset based on the relative sizes of the two
     * rectangles.
     * 
     * @param rectStart The vertical starting point of the child
     *            rectangle.
     * @param rectEnd The vertical ending point of the child rectangle.
     * @param viewportStart The vertical starting point of the parent
     *            rectangle.
     * @param viewportSize The height of the parent rectangle.
     * @return An offset that can be added to the vertical start
     *         coordinate of the parent rectangle.
     */
    public static int clampScrollOffset(final int rectStart, final int rectEnd,
            final int viewportStart, final int viewportSize) {
        // With a 100 px viewport at 0, a rect from 150 to 179 gives 179 - 99 = 80, bringing its
        // last row to the bottom; a rect from 20 to 50 already fits and gives 0; a rect starting
        // at -30 gives -30, scrolling up until its top shows. A rect taller than the viewport is
        // aligned by its end.
        int position = rectStart - viewportStart;
        final int offset = rectEnd - viewportStart;
        if (position >= 0) {
            if (offset >= viewportSize) {
                // Optimize positioning; offset is the corner
                // coordinate, not the size of the area.
                position = offset - (viewportSize - 1);
            } else {
                position = 0;
            }
        }
        return position;
    }

    /**
     * Returns the width of the viewport in pixels.
     * 
     * @return The viewport width.
     */
    private int getHorizontalRange() {
        // While the child overflows, the margins include the vertical bar's width through
        // setMargins.
        return measuredWidth - getHorizontalMargin();
    }

    private void scrollHorizontal(int delta) {
        // A zero delta leaves the scroller untouched.
        if (delta != 0) {
            horizontalScroller.setPosition(horizontalScroller.position + delta);
        }
    }
    
    private boolean scrollByKey(int keyCode) {
        boolean consumed = false;
        int direction = 0;
        // Key 1 scrolls up 20 px and key 6 down 20 px; any other key, or disabled key scrolling,
        // leaves direction 0, so scrollBy does nothing.
        if (keyScrollEnabled && SettingsStore.isKeyNavigable(this)) {
            switch (keyCode) {
                case 1: {
                    consumed = (keyFlags & 0x10) != 0;
                    direction = -20;
                    break;
                }
                case 6: {
                    consumed = (keyFlags & 0x20) != 0;
                    direction = 20;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // The result is true when keyFlags claim the key or the view actually moved, so a key
        // pressed at the scroll edge can still be swallowed.
        final boolean scrolling = scrollBy(direction, false);

        return consumed || scrolling;
    }

    /**
     * Returns the height of the viewport in pixels.
     * 
     * @return The viewport height.
     */
    private int getVerticalRange() {
        return measuredHeight - getVerticalMargin();
    }

    private void resetDrag() {
        // Clearing lastDragTime keeps onEvent from starting a fling for a gesture that has been
        // reset.
        flinger.reset(0, 0, 0, 0);
        lastDragY = 0;
        lastDragTime = 0;
        dragSpeed = 0;
    }

    // -----------------
    // Public interfaces
    // -----------------

    /**
     * Overridden to ensure focus perculates through this component.
     */
    @Override
    public final void requestFocus() {
        if (isFocused()) {
            // super.getFocusOwner is used so that an enclosing container, not this one, scrolls
            // this into view; nothing happens unless this is focused.
            final ScrollContainer container = super.getFocusOwner();
            if (container != null) {
                container.scrollToChild(this, true);
            }
        }
    }

    /**
     * Returns this container when it is nestable or overflowing,
     * otherwise the owner found by the superclass.
     */
    @Override
    public final ScrollContainer getFocusOwner() {
        return nestable || overflowing ? this : super.getFocusOwner();
    }

    /**
     * Overridden to force synchronization with the next layout
     * operation.
     */
    @Override
    protected final void onBoundsChanged() {
        // The next onLayout sees focusSynced false and runs scrollToChild again for the focused
        // child.
        focusSynced = false;
    }

    /**
     * Overridden to force synchronization with the next layout
     * operation.
     */
    @Override
    public final void requestLayout() {
        super.requestLayout();
        focusSynced = false;
    }

    @Override
    protected final void onMeasure2(int widthSpec, int heightSpec) {
        // Repeats while a pass flips overflowing, since that changes the right margin and so the
        // space offered to the child.
        for (;;) {
            // A spec holds a mode in its top two bits and a size in the low 30; with neither mode
            // bit set, the available size counts as 0.
            final int availableWidth = (widthSpec & 0xc0000000) != 0 ? (widthSpec & 0x3fffffff) : 0;
            final int availableHeight = (heightSpec & 0xc0000000) != 0 ? (heightSpec & 0x3fffffff) : 0;
    
            final boolean wasOverflowing = overflowing;
    
            // Horizontal scrolling returns to 0 on every measure pass.
            scrollHorizontal(-horizontalScroller.position);
            
            final Widget child = this.child;
            if (child != null) {
                final LayoutParams lp = child.layoutParams;
                int childWidthSpec, childHeightSpec;
                
                // With automatic bounds and a layout width other than -1, the child is measured
                // against spec 0 instead of this container's spec, so the viewport does not limit
                // it; the height follows the same rule.
                if(lp.width != -1 && autoHorizontalBounds) {
                    childWidthSpec = Group.resolveChildSpec(0, getHorizontalMargin(), lp.width);
                } else {
                    childWidthSpec = Group.resolveChildSpec(widthSpec, getHorizontalMargin(), lp.width);
                }
                
                if(lp.height != -1 && autoVerticalBounds) {
                    childHeightSpec = Group.resolveChildSpec(0, getVerticalMargin(), lp.height);
                } else {
                    childHeightSpec = Group.resolveChildSpec(heightSpec, getVerticalMargin(), lp.height);
                }
                
                child.measure(childWidthSpec, childHeightSpec);
    
                final LayoutParams ownParams = this.layoutParams;
                // A layout size of -2 wraps the child plus margins; otherwise the available size
                // from the spec is used, then raised to the minimum and resolved against the spec.
                int measuredWidth = ownParams.width == -2 ? (child.measuredWidth + getHorizontalMargin()) : availableWidth;
                int measuredHeight = ownParams.height == -2 ? (child.measuredHeight + getVerticalMargin()) : availableHeight;
                
                measuredWidth = Widget.resolveSize(Math.max(this.minWidth, measuredWidth), widthSpec);
                measuredHeight = Widget.resolveSize(Math.max(this.minHeight, measuredHeight), heightSpec);
                
                setMeasuredDimension2(measuredWidth, measuredHeight);
            } else {
                super.onMeasure2(widthSpec, heightSpec);
            }
           

            if (child != null) {
                // For example, a 500 px child in a 300 px viewport overflows with limit 200, while
                // a child that fits gets limit 0; the horizontal limit is set without that check.
                overflowing = child.measuredHeight > getVerticalRange();
                final int limit = overflowing ? child.measuredHeight - getVerticalRange() : 0;
                verticalScroller.setLimit(limit);
                int horLimit = child.measuredWidth - getHorizontalRange();
                horizontalScroller.setLimit(horLimit);
            }

            // ------- Measure vertical scroller ------------------

            if (overflowing) {
                final Widget myChild = verticalScroller;
                final LayoutParams lp = myChild.layoutParams;
                
                // The bar's width spec subtracts the left margin and leftInset.
                final int wspec = Group.resolveChildSpec(widthSpec, leftMargin + leftInset, lp.width);
                final int hspec = Group.resolveChildSpec(heightSpec, getVerticalMargin(), lp.height);
                myChild.measure(wspec, hspec);
            }

            // On a change the bar is attached or detached and setMargins runs again, adding or
            // dropping the bar width on the right, so the loop measures again; with no change the
            // loop ends.
            if (wasOverflowing != overflowing) {
                verticalScroller.setAttached(overflowing);
                int left = leftMargin, top = topMargin, right = leftInset, bottom = bottomMargin;
                setMargins(left, top, right, bottom);
            } else {
                break;
            }
        }
    }

    @Override
    public final void onFocusChange(final int type, final Widget sender, final Widget data) {
        if (type == 9) {
            // Offset the child by the current scroll positions.
            if (child != null) {
                if ((child.alignment & 0xd) != 0) {
                }
                if ((child.alignment & 0x32) != 0) {
                }
                // The child's origin is the negated scroll position, so a vertical position of 40
                // puts the child at y -40.
                final int w = -horizontalScroller.position + 0;
                final int h = -verticalScroller.position + 0;

                child.setOrigin(w, h);
                redraw();
            }
        } else if (type == 14) {
            // Type 14 comes from the bar's own scrollBy during a drag on it; lastSyncY moves by
            // the same distance as in scrollBy without an anchor.
            if (data == verticalScroller) {
                lastSyncY -= verticalScroller.position - verticalScroller.lastPosition;
           }
        }
    }

    @Override
    public final void onDraw(final Graphics g) {
        if (isShown()) {
            // Clipping and the bar are used only when the child overflows either axis; otherwise
            // the superclass draws.
            if (child != null && (overflowing || child.bounds.width > getHorizontalRange())) {
                paintBorder(g);
                paintBackground(g);
    
                ClipUtil.save(g);
                final int left = bounds.getLeft();
                final int top = bounds.getTop();
    
                try {
                    // The clip is limited to the area inside the margins so the child cannot paint
                    // over the border or the bar area; finally restores the saved clip.
                    g.clipRect(
                            left + leftMargin,
                            top + topMargin,
                            bounds.width - getHorizontalMargin(),
                            bounds.height - getVerticalMargin());
    
                    if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                        g.translate(left, top);
                        paintChild(g);
                        g.translate(-left, -top);
                    }
                } finally {
                    ClipUtil.restore(g);
                }
    
                // Draw the scrollbar
                g.translate(left, top);
                // The bar is painted after the clip is restored, so it can lie in the right
                // margin; the translate maps its container-relative bounds.
                SettingsStore.paintWidget(verticalScroller, g);
                g.translate(-left, -top);
            } else {
                super.onDraw(g);
            }
        }
   }

    /**
     * Scrolls so that {@code child} is visible, or applies the pending
     * edge flags.
     * 
     * @param child The child widget or {@code null}.
     * @param force Whether a pending layout defers the synchronization.
     */
    final void scrollToChild(final Widget child, final boolean force) {
        // Edge flags take precedence over focus: top wins over bottom and left over right, and no
        // child is synchronized in that case.
        if (pendingScroll != 0) {
            if ((pendingScroll & 0x10) == 16) {
                this.verticalScroller.setPosition(0);
            } else if ((pendingScroll & 0x20) == 32) {
                this.verticalScroller.setPosition(this.verticalScroller.limit);
            }
            if ((pendingScroll & 4) == 4) {
                horizontalScroller.setPosition(0);
            } else if ((pendingScroll & 8) == 8) {
                horizontalScroller.setPosition(horizontalScroller.limit);
            }
        } else if (child != null && !focusSynced || child != focusedChild) {
            // Sync is deferred when forced while a measure is pending, when there is no child, or
            // while a fling runs; the child is remembered and focusSynced stays false, so onLayout
            // retries.
            if (force && isMeasureNeeded() || child == null || !flinger.isFinished()) {
                focusSynced = false;
                focusedChild = child;
            } else {
                if (syncChild != child) {
                    // A newly focused child's bounds are shifted into viewport coordinates only
                    // for scrollToRect and then shifted back; its y is stored in lastSyncY.
                    final int x = child.getOffsetXFrom(this) - leftMargin;
                    final int y = child.getOffsetYFrom(this) - topMargin;
                    child.bounds.translate(x, y);
                    scrollToRect(child.bounds);
                    child.bounds.translate(-x, -y);
                    syncChild = child;
                    lastSyncY = child.getOffsetYFrom(this) + child.bounds.getTop();
                    new StringBuffer("###SAVING### lastSynchronizationComponentPosY=").append(lastSyncY);
                } else {
                    // For the same child the view scrolls by the drift since the last sync:
                    // lastSyncY 120 and y 150 give delta -30, so it scrolls 30 px down while
                    // keeping the anchor.
                    final int y = child.getOffsetYFrom(this) + child.bounds.getTop();
                    final int delta = lastSyncY - y;
                    new StringBuffer("lastSynchronizationComponentPosY=").append(lastSyncY);
                    scrollBy(-delta, true);
                }
                // synchronizeFocus can then move the view to an edge.
                synchronizeFocus(child);
                focusedChild = child;
                focusSynced = true;
            }
        }
    }

    @Override
    protected final void onLayout(final boolean changed, final int x, final int y, final int width, final int height) {
        final Widget child = this.child;
        if (child != null) {
            final int left = this.leftMargin;
            final int top = this.topMargin;
            // A child smaller than the viewport is placed by its alignment; a larger one starts at
            // the margins.
            child.setBounds(
                    child.measuredWidth < width - getHorizontalMargin() ? computeX(child.alignment, width, child.measuredWidth) : left,
                    child.measuredHeight < height - getVerticalMargin() ? computeY(child.alignment, height, child.measuredHeight) : top,
                    child.measuredWidth,
                    child.measuredHeight);
            // The bar sits against the right edge, inside leftInset, starting at the top margin.
            verticalScroller.setBounds(width - leftInset - verticalScroller.measuredWidth, this.topMargin,
                    verticalScroller.measuredWidth, verticalScroller.measuredHeight);
            // The origin is applied again from the current scroll positions after the bounds are
            // set.
            child.setOrigin(-horizontalScroller.position, -verticalScroller.position);
        }
        if (!focusSynced) {
            // A focused child that is no longer under this container is dropped, then
            // scrollToChild applies pending edge flags or syncs the child.
            if (!SettingsStore.isDescendant(this, focusedChild)) {
                focusedChild = null;
                focusSynced = true;
            }
            scrollToChild(focusedChild, false);
        }
        if (this.pendingScrollY != Integer.MIN_VALUE) {
            // This runs last, so an explicit position overrides the focus sync.
            verticalScroller.setPosition(this.pendingScrollY);
            this.pendingScrollY = Integer.MIN_VALUE;
        }
    }

    /**
     * Scrolls vertically by the given amount.
     * 
     * @param delta The number of pixels to scroll.
     * @param keepAnchor Whether the synchronized child position stays.
     * @return true if the position changed.
     */
    final boolean scrollBy(final int delta, final boolean keepAnchor) {
        boolean scrolled;
        if (delta != 0) {
            // A scroll without an anchor moves lastSyncY by the amount actually scrolled,
            // following the content.
            final int oldPosition = verticalScroller.position;
            // The position is clamped: at 190 with limit 200, a delta of 30 moves only 10, and
            // lastSyncY drops by 10.
            scrolled = verticalScroller.setPosition(verticalScroller.position + delta);
            if (!keepAnchor) {
                lastSyncY -= verticalScroller.position - oldPosition;
            }
        } else {
            scrolled = false;
        }
        return scrolled;
    }

    @Override
    public final void onEvent(final MouseEvent e) {
        pointerHandled = false;

        // For a gesture that began inside, a fling starts if the last drag step was under 250 ms
        // ago and a step gap is known; a hit on the bar or a stale drag resets instead.
        if (pointerActive) {
            if (touchScrollEnabled && verticalScroller.containsPoint(
                    e.getAdjustedX() - bounds.getLeft(),
                    e.getAdjustedY() - bounds.getTop())) {
                resetDrag();
            } else if (lastDragTime != 0) {
                // If there was a drag since last capture, see if we should
                // apply some momentum.
                final long duration = System.currentTimeMillis() - lastDragTime;
                if (duration < 250 && dragSpeed > 0) {
                    if (Screen.isFlingSupported()) {
                        // The speed is in pixels per second, opposite to the finger: a last step
                        // of 12 px over 20 ms gives -600.
                        final int speed = (-lastDragY * 1000) / dragSpeed;

                        // The tween runs from that speed down to 0 over 1500 ms, clamped; without
                        // fling support the drag is simply reset.
                        flinger.reset(2, speed, 0, 1500);
                        flinger.setClamp(true);
                    } else {
                        resetDrag();
                    }
                } else {
                    resetDrag();
                }
            }
        }

        if (child != null) {
            // The child always receives the event, and pointerActive is cleared afterwards.
            child.onEvent(e);
        }

        pointerActive = false;
   }

    @Override
    public final boolean coversScreen(MouseEvent e) {
        // A new press clears any fling; only a press inside this container is tested against the
        // bar and passed on.
        resetDrag();
        pointerHandled = false;
        pointerActive = containsEvent(e);
        boolean handled = false;
        if (pointerActive) {
            // Coordinates are made local for the bar test and restored in finally, so the
            // superclass gets the event unchanged.
            toLocalEvent(e);
            try {
                if (verticalScroller.containsEvent(e)) {
                    verticalScroller.coversScreen(e);
                    handled = true;
                }
            } finally {
                fromLocalEvent(e);
            }
            
            if (!handled) {
                handled = super.coversScreen(e);
            }
        }
        return handled;
    }

    @Override
    public final void setMargins(int left, int top, int right, int bottom) {
        // The right margin passed in is kept in leftInset, and the bar width is added while
        // overflowing, so getHorizontalRange excludes the bar.
        leftInset = right;
        if (overflowing) {
            right += verticalScroller.measuredWidth;
        }
        super.setMargins(left, top, right, bottom);
    }

    @Override
    public final boolean onPointerPressed(MouseEvent e) {
        // Only a gesture that began inside is handled: the bar gets it first, then the children
        // unless a drag has claimed the gesture, and then drag scrolling.
        if (pointerActive) {
            // Forwards dragging events to the scroll bar first.

            boolean consumed = false;
            
            if (touchScrollEnabled) {
                toLocalEvent(e);
                try {
                    if (verticalScroller.containsPoint(e.getAdjustedX(), e.getAdjustedY())) {
                        verticalScroller.onPointerPressed(e);
                        consumed = true;
                    }
                } finally {
                    fromLocalEvent(e);
                }
            }

            if (!consumed) {
                if (!pointerHandled) {
                    consumed = super.onPointerPressed(e);
                }
                boolean drag = !consumed;
               
                if(touchScrollEnabled) {
                    // Do not drag if this container doesn't scroll
                    final boolean canDrag = !SettingsStore.isDragging() && SettingsStore.isDragEnabled() && (horizontalScroller.limit>0 || verticalScroller.limit>0);
                    if (canDrag) {
                        final int dragX = e.translatedX + e.dx - e.getAdjustedX();
                        final int dragY = e.translatedY + e.dy - e.getAdjustedY();
                        final int threshold = Screen.dragThreshold;
                        // The squared distance is compared with the squared threshold, so a
                        // threshold of 10 needs more than 100; crossing it starts the global drag
                        // and claims the gesture.
                        if ((dragX * dragX) + (dragY * dragY) > (threshold * threshold)) {
                            SettingsStore.startDrag();
                            pointerHandled = true;
                        }
                        // Scrolling happens only while a global drag is active.
                        drag &= SettingsStore.isDragging();
                    }
                    
                    if (drag) {
                        // The content follows the finger: a dy of 5 scrolls up 5 px.
                        scrollBy(-e.dy, false);
                        scrollHorizontal(-e.dx);
                        lastDragY = e.dy;
                        if (lastDragTime != 0) {
                            // The first step only stores a timestamp; later steps record the gap
                            // used for the fling.
                            dragSpeed = (int) (e.timestamp - lastDragTime);
                        }
                        lastDragTime = e.timestamp;
                        return true;
                    }
                }
            }
            return consumed;
        }
        return false;
    }

    /**
     * Stops this component from automatically changing the width of
     * its child at runtime.
     */
    public final void disable(final boolean disabled) {
        // Only the first call changes anything; after it the child's width is always measured
        // against this container's spec.
        if (autoHorizontalBounds) {
            autoHorizontalBounds = false;
            requestLayout();
        }
    }

    @Override
    protected final void propagateRender(final int ms) {
        super.propagateRender(ms);

        // Apply the fling momentum while it lasts.
        if (!flinger.isFinished()) {
            // The tween value is in px/s and is scaled by the frame time, so -600 over 16 ms gives
            // -9 after integer division; when scrollBy moves nothing, for example at an edge, the
            // fling stops.
            flinger.advance(ms);
            if (!scrollBy((flinger.getValue() * ms) / 1000, false)) {
                resetDrag();
            }
        }
    }

    @Override
    public final boolean dispatchKeyDown(final int keyCode) {
        return scrollByKey(keyCode);
    }

    @Override
    public final boolean dispatchKeyUp(final int keyCode) {
        // Key up also goes through scrollByKey; the superclass sees it only when that neither
        // moves the view nor claims the key.
        return scrollByKey(keyCode) || super.dispatchKeyUp(keyCode);
    }

    /**
     * Scrolls this container by key.
     */
    @Override
    public final boolean onKeyPressed(final Widget c, final int keyCode) {
        return scrollByKey(keyCode);
    }

    /**
     * Overridden to returns {@code false}.
     */
    @Override
    public final boolean onKeyReleased(final Widget c, final int keyCode) {
        return false;
    }

    /**
     * Scrolls this container by key.
     */
    @Override
    public final boolean onKeyRepeated(final Widget c, final int keyCode) {
        return scrollByKey(keyCode);
    }

    @Override
    public final boolean onPointerMoved(final MouseEvent e) {
        pointerHandled = false;

        // Pass this event to the scroll bar so that it can update its state
        toLocalEvent(e);

        try {
            // Ends the gesture: pointerActive is cleared, and the bar ends its own drag in local
            // coordinates.
            pointerActive = false;
            verticalScroller.onPointerMoved(e);
        } finally {
            fromLocalEvent(e);
        }

        return super.onPointerMoved(e);
    }

    @Override
    protected final void onAttached() {
        super.onAttached();
        // The bar is not the single child, so it is attached here by hand.
        verticalScroller.onAttached();
    }
}
