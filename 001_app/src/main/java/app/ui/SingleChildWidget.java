/*
 * Hosts at most one child widget. It measures the child inside its own margins, places it by
 * alignment, and paints its own border and background before the child. It forwards pointer and
 * other events to the child in local coordinates, reporting each one to SettingsStore. The child
 * is changed only through setChild; the add methods do nothing, and removeChild does nothing and
 * returns false.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class SingleChildWidget extends Widget implements ChildContainer {

    public Widget child;

    public SingleChildWidget(Widget child) {
        setChild(child);
    }

    public SingleChildWidget() {
    }

    /**
     * The child is measured against this widget's spec minus the margins. An exact spec fixes this
     * widget's size. Otherwise the size is the child size or the minimum, whichever is larger,
     * plus the margin, so minWidth 40, a 30-pixel child and margin 4 give 44. Without a child, the
     * inherited measure is used.
     */
    @Override
    protected void onMeasure2(int desiredWidth, int desiredHeight) {
        if (this.child != null) {
            LayoutParams lp = this.child.layoutParams;
            int childDesiredWidth = Group.resolveChildSpec(desiredWidth, getHorizontalMargin(), lp.width);
            int childDesiredHeight = Group.resolveChildSpec(desiredHeight, getVerticalMargin(), lp.height);
            this.child.measure(
                    childDesiredWidth,
                    childDesiredHeight);

            // the top two bits of a spec hold its mode, 0x40000000 meaning an exact size
            int mode = desiredWidth & 0xc0000000;
            int widthSize;
            if (mode == 0x40000000) {
                widthSize = desiredWidth & 0x3fffffff;
            } else {
                widthSize = Math.max(this.minWidth, this.child.measuredWidth) + getHorizontalMargin();
            }

            mode = desiredHeight & 0xc0000000;
            int heightSize;
            if (mode == 0x40000000) {
                heightSize = desiredHeight & 0x3fffffff;
            } else {
                heightSize = Math.max(this.minHeight, this.child.measuredHeight) + getVerticalMargin();
            }

            setMeasuredDimension2(resolveSize(widthSize, desiredWidth), resolveSize(heightSize,
                    desiredHeight));
        } else {
            super.onMeasure2(desiredWidth, desiredHeight);
        }
    }

    /**
     * Border and background are painted in this widget's coordinates. The graphics origin is then
     * moved to the bounds' top-left corner, because the child's bounds are relative to this
     * widget, and it is moved back afterwards.
     */
    @Override
    public void onDraw(Graphics g) {
        if (isShown()) {
            paintBorder(g);
            paintBackground(g);

            int dx = this.bounds.getLeft();
            int dy = this.bounds.getTop();

            g.translate(dx, dy);
            paintChild(g);
            g.translate(-dx, -dy);
        }
    }

    /**
     * The child starts at the top-left margins and is aligned with computeX or computeY only along
     * a direction where it is smaller than the space inside the margins.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.child != null) {
            int x = this.leftMargin;
            int y = this.topMargin;
            if (this.child.measuredWidth < right - getHorizontalMargin())
                x = computeX(this.child.alignment, right, this.child.measuredWidth);
            if (this.child.measuredHeight < bottom - getVerticalMargin())
                y = computeY(this.child.alignment, bottom, this.child.measuredHeight);
            this.child.setBounds(x, y, this.child.measuredWidth, this.child.measuredHeight);
        }
    }

    /**
     * The event must fall inside this widget and the widget must be focusable. Only then is the
     * child asked, in local coordinates, and its answer can only add to the result. The event is
     * converted back even if the child throws.
     */
    @Override
    public boolean coversScreen(MouseEvent e) {
        boolean coversScreen = containsEvent(e);
        if ((isFocusable()) && (coversScreen)) {
            coversScreen = true;
        } else {
            coversScreen = false;
        }

        if ((this.child != null) && (coversScreen)) {
            toLocalEvent(e);
            try {
                coversScreen |= this.child.coversScreen(e);

                SettingsStore.notifyCoversScreen(this.child, this.child, e, coversScreen);
            } finally {
                fromLocalEvent(e);
            }
        }
        return coversScreen;
    }

    @Override
    public final void addChild(Widget child) {
    }

    /**
     * The event is converted to the child's coordinates for the call and restored afterwards, so
     * the caller sees it unchanged.
     */
    @Override
    public void onEvent(MouseEvent event) {
        if (this.child != null) {
            toLocalEvent(event);
            try {
                this.child.onEvent(event);
                SettingsStore.notifyEvent(this.child, this.child, event);
            } finally {
                fromLocalEvent(event);
            }
        }
    }

    /**
     * Returns the fill colour used by paintBackground: Screen.defaultBackgroundColor when enabled,
     * otherwise getBackgroundColor().
     */
    protected int getPreferredHeight() {
        int i;
        if (isEnabled()) {
            i = Screen.defaultBackgroundColor;
        } else {
            i = getBackgroundColor();
        }
        return i;
    }

    /**
     * A background object is filled while a redraw is pending and drawn otherwise. Without one, a
     * widget that is not transparent fills its bounds with plain colour.
     */
    protected void paintBackground(Graphics g) {
        if (getBackground() != null) {
            if (isRedrawPending()) {
                ClipUtil.fillBackground(g, this.bounds, getBackground());
            } else {
                ClipUtil.drawBackground(g, this.bounds, getBackground());
            }
        } else if (!isTransparent())
            ClipUtil.fillRect(g, this.bounds, getPreferredHeight());
    }

    /**
     * Without a child, a press is not handled and the method returns false.
     */
    @Override
    public boolean onPointerPressed(MouseEvent event) {
        boolean isPressDown;

        if (this.child == null) {
            isPressDown = false;
        } else {
            toLocalEvent(event);
            try {
                isPressDown = this.child.onPointerPressed(event);
                SettingsStore.notifyPointerPressed(this.child, this.child, event, isPressDown);
            } finally {
                fromLocalEvent(event);
            }
        }
        return isPressDown;
    }

    /**
     * The index is ignored, because there is at most one child.
     */
    @Override
    public final Widget getChild(int index) {
        return this.child;
    }

    @Override
    public final boolean removeChild(Widget child) {
        return false;
    }

    @Override
    public final void addChildAt(Widget child, int index) {
    }

    @Override
    protected void propagateRender(int frameTime) {
        if (this.child != null)
            this.child.propagateRender(frameTime);
    }

    @Override
    public boolean onPointerMoved(MouseEvent event) {
        // the child may take itself away on the move (a button whose press closes its window)
        Widget child = this.child;
        if (child != null) {
            toLocalEvent(event);
            try {
                boolean result = child.onPointerMoved(event);
                SettingsStore.notifyPointerMoved(child, child, event, result);
            } finally {
                fromLocalEvent(event);
            }
        }
        // The method always returns false; the child's answer only goes to SettingsStore.
        return false;
    }

    /**
     * A clipped child is painted through SettingsStore. Otherwise a child with a painter is
     * painted by it, and only then does the child draw itself.
     */
    protected final void paintChild(Graphics g) {
        if (this.child != null) {
            if (this.child.isClipped()) {
                SettingsStore.paintClipped(this.child, g);
            } else if (this.child.hasPainter()) {
                this.child.painter.paint(this.child, g);
            } else {
                this.child.onDraw(g);
            }
        }
    }

    /**
     * Gives the child's vertical position by alignment. Top (0x10) gives 0, bottom (0x20) gives
     * the space left, and centre (0x2) gives half of it. With height 100, margin 10 and a 30-pixel
     * child, bottom is 60 and centre is 30. Without these bits, the child's current top is kept.
     */
    @Override
    protected final int alignmentOffset(Widget child) {
        int dy;
        if ((child.alignment & 0x10) == 16) {
            dy = 0;
        } else if ((child.alignment & 0x20) == 32)
            dy = this.measuredHeight - getVerticalMargin() - child.measuredHeight;
        else if ((child.alignment & 0x2) == 2)
            dy = (this.measuredHeight - getVerticalMargin() - child.measuredHeight) / 2;
        else {
            dy = child.bounds.getTop();
        }
        return dy;
    }

    @Override
    public final int getChildCount() {
        return this.child == null ? 0 : 1;
    }

    /**
     * The old child is detached before the new one is attached. A child without params gets
     * wrap-content params (-2, -2). Passing null leaves this widget with no child.
     */
    public void setChild(Widget child) {
        if (this.child != child) {
            requestLayout();

            if (this.child != null) {
                this.child.setParent(null);
            }
            this.child = child;

            if (child != null) {
                child.setParent(this);
                LayoutParams lp = child.layoutParams;
                if (lp == null) {
                    lp = new LayoutParams(-2, -2);
                }
                child.setLayoutParams(lp);
                requestLayout();
            }
        }
    }

}
