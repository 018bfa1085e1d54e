package app.ui;

/**
 * A row (a LinearLayout of orientation 0) whose children are set apart by a fixed spacing.
 */
public class ScrollPanel2 extends LinearLayout {

    public ScrollPanel2() {
        this(0);
    }

    public ScrollPanel2(int spacing) {
        super(0);
        setSpacing(spacing);
    }

    /**
     * Turns the row into a column (false) or back into a row (true).
     */
    public final void setHorizontal(boolean horizontal) {
        int orientation = horizontal ? 0 : 1;
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }
}
