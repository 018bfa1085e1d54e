/*
 * Lays its children out in one row (orientation 0) or one column (orientation 1) and measures them
 * in two passes. The first pass sizes each child in the space left so far and records its slot
 * size in the child's LinearLayoutParams. The second pass remeasures flagged children against the
 * final row height or column width. onLayout then places children slot by slot from the margin and
 * stores each slot's start and end offsets. paintChildren uses those offsets to skip column
 * children outside the clip and to place divider lines. Spacing and three-pixel dividers add a gap
 * between slots, and the gravity bits choose which lines are drawn.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class LinearLayout extends Group {

    // 0 is horizontal, 1 is vertical
    int orientation = -1;
    private int minChildSize = 0;
    private int spacing = 0;
    private boolean showDividers = false;
    public int dividerColor = 0x000000;
    // which lines get drawn: 4 left, 0x10 top, 8 right, 0x20 bottom, 2 and 1 the lines between children
    private int gravity;

    private boolean stretch = false;

    public LinearLayout() {
        this(0);
    }

    /**
     * orientation starts at -1, so any argument other than -1 is applied here. A row matches its
     * parent in both directions, while a column matches only in width.
     */
    public LinearLayout(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (this.orientation == 0) {
                this.setMatchParent(true);
            } else {
                this.setWidthMatchParent(true);
                this.setHeightMatchParent(false);
            }
            requestLayout();
        }

        // The default lines are 14 = 8|4|2 for a row (right and left borders plus lines between
        // children) and 49 = 0x20|0x10|1 for a column (bottom and top borders plus lines between
        // children).
        if (orientation == 0)
            gravity = 14;
        else
            gravity = 49;
    }

    /**
     * The gap between two slots is the spacing, plus 3 pixels for the three-line divider when
     * dividers are shown, so spacing 2 gives a gap of 5.
     */
    private int getDividerSpace() {
        int size = spacing;

        if (showDividers)
            size += 3;

        return size;
    }

    /**
     * Draws three parallel one-pixel lines across the row or column direction: black one pixel
     * before the given line, dividerColor on it, and light grey one pixel after it.
     */
    private void drawDivider(Graphics g, int left, int top, int right, int bottom) {
        if (this.orientation == 0) {
            g.setColor(0x000000);
            g.drawLine(left - 1, top, right - 1, bottom);
            g.setColor(this.dividerColor);
            g.drawLine(left, top, right, bottom);
            g.setColor(0xAEAEAE);
            g.drawLine(left + 1, top, right + 1, bottom);
        } else {
            g.setColor(0x000000);
            g.drawLine(left, top - 1, right, bottom - 1);
            g.setColor(this.dividerColor);
            g.drawLine(left, top, right, bottom);
            g.setColor(0xAEAEAE);
            g.drawLine(left, top + 1, right, bottom + 1);
        }
    }

    /**
     * Only the first branch handles rows and only the second handles columns. Both leave each
     * child's slot size in LinearLayoutParams.measuredSize for onLayout to use.
     */
    @Override
    protected final void onMeasure2(int desiredWidth, int desiredHeight) {
        int width = 0;
        int height = 0;
        if (this.orientation == 0) {
            // the top two bits of a spec hold its mode, 0x40000000 meaning an exact size
            int widthMode = desiredWidth & 0xc0000000;
            int heightMode = desiredHeight & 0xc0000000;

            boolean invalidate = false;
            int maxHeight = 0;
            int fillParent = 0;

            int count = Group.safeChildCount(this);
            int verticalMargin = getVerticalMargin();
            int horizontalMargin = getHorizontalMargin();

            if (count > 0) {
                int dividerSpace = getDividerSpace();
                int spaceDiff = 0;
                int widthSum = 0;

                // First pass. A match-parent width is measured as wrap content here and restored
                // afterwards; it only grows later through distributeExtra. Each child is offered
                // the width left after the margin, the earlier children and the gaps before it.
                for (int i = 0; i < count; ++i) {
                    Widget child = getChild(i);
                    LinearLayoutParams lp = (LinearLayoutParams) child.layoutParams;
                    int dim = lp.width;

                    if (lp.width == -1) {
                        lp.width = -2;
                    }

                    child.measure(
                            Group.resolveChildSpec(desiredWidth, horizontalMargin + widthSum + (spaceDiff * dividerSpace),
                                    (lp.width)),
                            Group.resolveChildSpec(desiredHeight, verticalMargin, lp.height));

                    lp.width = dim;

                    widthSum += child.measuredWidth;

                    if (i + 1 < count)
                        spaceDiff += 1;

                    // A child is flagged for a second measure when its height matches the parent
                    // while the row height is not exact, or when its width matches the parent. Its
                    // slot size starts as its measured width.
                    boolean needsMeasureChange = false;
                    if ((heightMode != 0x40000000) && (lp.height == -1)) {
                        invalidate = true;
                        needsMeasureChange = true;
                    }

                    if (lp.width == -1) {
                        invalidate = true;
                        needsMeasureChange = true;
                        fillParent++;
                    }
                    lp.measuredSize = child.measuredWidth;
                    lp.needsRelayout = needsMeasureChange;

                    maxHeight = Math.max(maxHeight, child.measuredHeight);
                }

                int matchContentWidth = widthSum;
                // With stretch on, every slot takes the widest child's width. Widths of 30, 50 and
                // 40 become three slots of 50, 150 in all, and every child whose slot changed is
                // flagged for remeasure.
                if (this.stretch) {
                    int maxWidth = 0;
                    for (int i = 0; i < count; i++) {
                        maxWidth = Math.max(maxWidth, getChild(i).measuredWidth);
                    }
                    matchContentWidth = maxWidth * count;
                    if (matchContentWidth != widthSum) {
                        for (int i = 0; i < count; i++) {
                            LinearLayoutParams lp = (LinearLayoutParams) getChild(i)
                                    .layoutParams;
                            if (lp.measuredSize != maxWidth) {
                                lp.measuredSize = maxWidth;
                                lp.needsRelayout = true;
                            }
                        }
                        invalidate = true;
                    }
                }

                widthSum = matchContentWidth;

                // The row is as wide as the margin plus the slots plus one gap per pair of
                // neighbours. It is as tall as its tallest child plus the margin, but never less
                // than minHeight.
                width = horizontalMargin + widthSum + (spaceDiff * dividerSpace);
                height = Math.max(maxHeight + verticalMargin, this.minHeight);
                height = Widget.resolveSize(height, desiredHeight);

                // With an exact width spec, the row takes that width. Extra space goes to the
                // match-parent children if there are any, otherwise to all children. A shortfall
                // is only logged.
                if (widthMode == 0x40000000) {
                    int delta = (desiredWidth & 0x3fffffff) - width;
                    width = desiredWidth & 0x3fffffff;

                    if (delta != 0) {
                        if (delta > 0) {
                            if (fillParent > 0)
                                invalidate |= distributeExtra(delta, -1, true);
                            else
                                invalidate |= distributeExtra(delta, 0, false);
                        } else {
                            SettingsStore.getLogger().warn("DOWN scaling not supported yet by LinearLayout with HORIZONTAL orientation");
                        }
                    }
                }

                // Second pass. Each flagged child is remeasured at its slot width against the
                // row's final height, given as an exact spec, so match-parent heights fill the
                // row. The width field is swapped for the slot size and restored afterwards.
                if (invalidate) {
                    int exactHeight = height + 0x40000000;

                    for (int i = 0; i < count; ++i) {
                        Widget child = getChild(i);
                        LinearLayoutParams lp = (LinearLayoutParams) child.layoutParams;
                        if (!lp.needsRelayout) {
                            continue;
                        }
                        int dim = lp.width;
                        lp.width = (lp.measuredSize);
                        child.measure(
                                Group.resolveChildSpec(desiredWidth, 0, lp.width),
                                Group.resolveChildSpec(exactHeight, verticalMargin, lp.height));
                        lp.width = dim;
                    }
                }
            }

            setMeasuredDimension2(Widget.resolveSize(width, desiredWidth), Widget.resolveSize(height, desiredHeight));
        } else {
            boolean isExpanded = false;

            int maxWidth = 0;

            int count = Group.safeChildCount(this);

            int verticalMargin = getVerticalMargin();
            int horizontalMargin = getHorizontalMargin();
            if (count > 0) {
                int widthMode = desiredWidth & 0xc0000000;
                int heightSum = 0;

                // First pass for a column, mirroring the row case with width and height swapped.
                // Each slot is at least minChildSize high, and a match-parent width is flagged
                // only when the width spec is not exact.
                for (int i = 0; i < count; ++i) {
                    Widget child = getChild(i);
                    LinearLayoutParams lp = (LinearLayoutParams) child.layoutParams;
                    int childWidthMeasureSpec = Group.resolveChildSpec(desiredWidth, horizontalMargin, (lp.width));

                    int dim = lp.height;

                    if (lp.height == -1) {
                        lp.height = -2;
                    }

                    child.measure(childWidthMeasureSpec,
                            Group.resolveChildSpec(desiredHeight, verticalMargin + heightSum, (lp.height)));

                    lp.height = dim;

                    int childHeight = Math.max(child.measuredHeight, this.minChildSize);

                    heightSum += childHeight;
                    boolean isFillingParent = false;
                    if ((widthMode != 0x40000000) && (lp.width == -1)) {
                        isExpanded = true;
                        isFillingParent = true;
                    }

                    if (lp.height == -1) {
                        isExpanded = true;
                        isFillingParent = true;
                    }

                    lp.measuredSize = (childHeight);
                    lp.needsRelayout = isFillingParent;

                    maxWidth = Math.max(maxWidth, child.measuredWidth);
                }

                // Adds the margin, one gap per pair of neighbours, and one pixel each for the top
                // and bottom lines when they are shown. Three 20-pixel children with margin 4,
                // spacing 0, dividers on and gravity 49 give 60 + 4 + 6 + 2 = 72.
                heightSum += verticalMargin + (count - 1) * getDividerSpace();
                if (this.showDividers) {
                    if ((this.gravity & 0x10) == 0x10) {
                        heightSum++;
                    }
                    if ((this.gravity & 0x20) == 0x20) {
                        heightSum++;
                    }
                }
                height = heightSum;
            }

            // The column is as wide as its widest child plus the margin, but at least minWidth,
            // resolved against the spec.
            int resolvedWidth = Widget.resolveSize(Math.max(maxWidth + horizontalMargin, this.minWidth),
                    desiredWidth);

            // This runs when a child must fill the column or stretch is on. The width spec becomes
            // exact at the resolved column width. Flagged children, and children whose target
            // width differs from their params, are remeasured. Their height is pinned to the
            // first-pass slot for match-parent heights and to the measured height otherwise, then
            // restored.
            if (isExpanded || this.stretch) {
                desiredWidth = resolvedWidth + 0x40000000;
                for (int i = 0; i < count; ++i) {
                    Widget child = getChild(i);
                    LinearLayoutParams lp = (LinearLayoutParams) child.layoutParams;
                    int childWidth = this.stretch ? maxWidth : (lp.width);
                    if ((lp.needsRelayout) || (childWidth != (lp.width))) {
                        int childHeight = lp.height;

                        if (lp.height == -1) {
                            lp.height = (lp.measuredSize);
                        } else {
                            lp.height = (child.measuredHeight);
                        }

                        child.measure(Group.resolveChildSpec(desiredWidth, horizontalMargin, childWidth),
                                Group.resolveChildSpec(desiredHeight, 0, lp.height));

                        lp.height = (childHeight);
                    }
                }
            }
            setMeasuredDimension2(resolvedWidth, Widget.resolveSize(height, desiredHeight));
        }
    }

    /**
     * Clears the given bits from the current gravity through setGravity, so the same relayout rule
     * applies.
     */
    public final void removeGravity(int gravity, boolean orientHorizontal) {
        setGravity(this.gravity & (~gravity));
    }

    /**
     * Spreads delta over the target children. When limit is set, only children whose width equals
     * matchSpec are counted, and the caller calls it that way only when at least one such child
     * exists.
     */
    private boolean distributeExtra(int delta, int matchSpec, boolean limit) {
        int count = Group.safeChildCount(this);

        int exp = count;

        if (limit) {
            exp = 0;
            for (int i = 0; i < count; ++i) {
                if (getChild(i).layoutParams.width == matchSpec)
                    exp++;
            }
        }

        // The remainder goes out one pixel at a time to the first targets, so 10 over 3 children
        // gives 4, 3 and 3.
        int add = delta / exp;
        int remainder = delta % exp;

        boolean invalidate = false;

        // Only match-parent children are flagged for remeasure. The others keep their measured
        // size, and onLayout aligns them inside their larger slot.
        for (int i = 0; i < count; ++i) {
            LinearLayoutParams lp = (LinearLayoutParams) getChild(i).layoutParams;

            if ((limit) && (lp.width != matchSpec)) {
                continue;
            }
            int size = add;

            if (remainder > 0) {
                size++;
                remainder--;
            }
            lp.measuredSize += size;

            if (lp.width == -1) {
                lp.needsRelayout = true;
                invalidate = true;
            }
        }
        return invalidate;
    }

    @Override
    protected final void paintChildren(Graphics g, int scrollX, int scrollY) {
        int count = Group.safeChildCount(this);

        // Children are painted in scrolled coordinates. Borders and dividers are drawn after the
        // translation is undone, so they stay fixed to the bounds.
        g.translate(scrollX, scrollY);

        int start = 0;
        int end = count - 1;

        // In a column, only the run of children whose slot offsets overlap the clip's vertical
        // range is painted. If none overlap, start -1 and end -2 leave the paint loop empty.
        if ((this.orientation == 1) && (count > 0)) {
            int clientTop = g.getClipY();
            int clientBottom = clientTop + g.getClipHeight() - 1;
            start = -1;
            for (int i = 0; i <= end; ++i) {
                LinearLayoutParams lp = (LinearLayoutParams) getChild(i).layoutParams;
                if ((clientBottom >= lp.startOffset) && (clientTop <= lp.endOffset)) {
                    start = i;
                    break;
                }
            }
            end = -2;

            if (start != -1) {
                end = start;
                for (int i = start + 1; i < count; ++i) {
                    LinearLayoutParams lp = (LinearLayoutParams) getChild(i).layoutParams;
                    if ((clientBottom < lp.startOffset) || (clientTop > lp.endOffset))
                        break;
                    end = i;
                }
            }

        }

        for (int i = start; i <= end; ++i) {
            Group.paintChild(g, getChild(i));
        }

        g.translate(-scrollX, -scrollY);

        // Lines need dividers enabled, at least one child and a non-zero gravity. The caller's
        // colour is restored at the end.
        if ((!this.showDividers) || (count <= 0) || (this.gravity == 0))
            return;

        int color = g.getColor();
        g.setColor(this.dividerColor);

        int left = this.bounds.getLeft();
        int top = this.bounds.getTop();
        int right = this.bounds.getRight();
        int bottom = this.bounds.getBottom();

        // When all four border bits (0x3c) are set, one rectangle is drawn; otherwise each set bit
        // draws its own side.
        if ((this.gravity & 0x3c) == 0x3c) {
            g.drawRect(left, top, right - left, bottom - top);
        } else {
            if ((this.gravity & 4) == 4) {
                g.drawLine(left, top, left, bottom);
            }
            if ((this.gravity & 0x10) == 0x10) {
                g.drawLine(left, top, right, top);
            }
            if ((this.gravity & 8) == 8) {
                g.drawLine(right, top, right, bottom);
            }
            if ((this.gravity & 0x20) == 0x20) {
                g.drawLine(left, bottom, right, bottom);
            }
        }

        // No divider comes before the first child, so start is at least 1. end is extended by one
        // so the divider after the last painted child is drawn as well.
        if (count > 1) {
            start = Math.max(1, start);

            end = Math.min(count - 1, end + 1);
            // Each divider sits half a gap, rounded up, before a slot's start offset, so a gap of
            // 5 puts it 3 pixels before.
            int width = (getDividerSpace() + 1) >> 1;

            if (this.orientation == 0) {
                if ((this.gravity & 2) == 2)
                    for (int i = start; i <= end; ++i) {
                        LinearLayoutParams lp = (LinearLayoutParams) getChild(i).layoutParams;
                        int offset = lp.startOffset;
                        drawDivider(g, left + offset - width, top, offset + left - width, bottom);
                    }
            } else if ((this.gravity & 1) == 1)
                for (int i = start; i <= end; ++i) {
                    LinearLayoutParams lp = (LinearLayoutParams) getChild(i).layoutParams;
                    int offset = lp.startOffset;
                    drawDivider(g, left, offset + top - width, right, offset + top - width);
                }
        }
        g.setColor(color);
    }


    @Override
    protected final void onLayout(boolean useSpacers, int left, int top, int right, int bottom) {
        // In a row, slots run left to right from leftMargin, each measuredSize wide and followed
        // by a gap. A slot's offsets cover the slot and the gap after it, except for the last
        // child. The child is aligned within its slot horizontally and within the row vertically.
        if (this.orientation == 0) {
            int lastChild = Group.safeChildCount(this) - 1;
            if (lastChild < 0) {
                return;
            }
            int space = getDividerSpace();
            int widthTotal = this.leftMargin;

            for (int i = 0; i <= lastChild; ++i) {
                Widget child = getChild(i);
                LinearLayoutParams lp = (LinearLayoutParams) child.layoutParams;
                int cw = lp.measuredSize;
                lp.startOffset = widthTotal;
                lp.endOffset = (widthTotal + (cw - 1) + ((i == lastChild) ? 0 : space));
                child.setBounds(widthTotal + Widget.horizontalOffset(child.alignment, cw, child.measuredWidth),
                        computeY(child.alignment, bottom,
                                child.measuredHeight),
                        child.measuredWidth,
                        child.measuredHeight);

                widthTotal += cw + space;
            }
        } else {
            int lastChild = Group.safeChildCount(this) - 1;
            if (lastChild < 0) {
                return;
            }
            int space = getDividerSpace();

            int heightTotal = this.topMargin;

            // Leaves one pixel for the top line, matching the extra pixel counted during
            // measurement.
            if ((this.showDividers) && ((this.gravity & 0x10) == 0x10))
                heightTotal++;

            for (int i = 0; i <= lastChild; ++i) {
                Widget child = getChild(i);
                LinearLayoutParams lp = (LinearLayoutParams) child.layoutParams;
                int ch = lp.measuredSize;
                lp.startOffset = heightTotal;
                lp.endOffset = (heightTotal + (ch - 1) + ((i == lastChild) ? 0 : space));

                child.setBounds(computeX(child.alignment, right, child.measuredWidth),
                        heightTotal + Widget.verticalOffset(child.alignment, ch, child.measuredHeight),
                        child.measuredWidth,
                        child.measuredHeight);

                heightTotal += ch + space;
            }
        }
    }

    @Override
    protected final boolean isValidLayoutParams(LayoutParams params) {
        return params instanceof LinearLayoutParams;
    }

    /**
     * Params of any other kind are replaced by LinearLayoutParams with the same width and height,
     * because measure and layout cast each child's params to that class.
     */
    @Override
    protected final LayoutParams adjustLayoutParams(LayoutParams params) {
        return new LinearLayoutParams(params.width, params.height);
    }

    public final void setStretch(boolean stretch) {
        if (this.stretch != stretch) {
            this.stretch = stretch;
            requestLayout();
        }
    }

    @Override
    protected final LayoutParams createDefaultLayoutParams() {
        LayoutParams parems = null;
        // Both orientations default to wrap content (-2) in each direction; any other orientation
        // gets null.
        if (this.orientation == 1)
            parems = new LinearLayoutParams(-2, -2);
        else if (this.orientation == 0)
            parems = new LinearLayoutParams(-2, -2);
        return parems;
    }


    public final void setGravity(int c) {
        if (this.gravity != c) {
            // A relayout is needed only when a column with dividers gains or loses its top or
            // bottom line (bits 0x30), because those lines add pixels to its height. Any other
            // change only needs a redraw.
            boolean relayout = this.showDividers && this.orientation == 1 && ((this.gravity ^ c) & 0x30) != 0;
            this.gravity = c;
            redraw();
            if (relayout)
                requestLayout();
        }
    }

    /**
     * This setter and the ones after it request a new layout only when the value actually changes.
     */
    public final void setMinChildSize(int minChildSize) {
        if (this.minChildSize != minChildSize) {
            this.minChildSize = minChildSize;
            requestLayout();
        }
    }

    public final void setSpacing(int spacing) {
        if (this.spacing != spacing) {
            this.spacing = spacing;
            requestLayout();
        }
    }

    public final void enableDividers() {
        if (!this.showDividers) {
            this.showDividers = true;
            requestLayout();
        }
    }

}
