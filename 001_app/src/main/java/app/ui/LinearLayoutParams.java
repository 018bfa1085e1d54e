/*
 * Layout params plus per-child slot size, relayout flag and slot offsets, filled in by
 * LinearLayout.
 */
package app.ui;

public final class LinearLayoutParams extends LayoutParams {
    boolean needsRelayout;
    int measuredSize, startOffset, endOffset;

    public LinearLayoutParams(int width, int height) {
        super(width, height);
    }
}
