package app.ui;

/**
 * One cell of the given Grid. It holds the widget placed there; cellCol and cellRow are its position as
 * of the grid's last recomputeCursor.
 */
public class GridCell extends SingleChildWidget {

    public int cellCol;
    public int cellRow;
    private final Grid grid;

    public GridCell(Grid grid, int col, int row) {
        this.grid = grid;
        this.cellCol = col;
        this.cellRow = row;
        setTransparent(true);
    }

    /** Content sized 0 (as in new ScrollContainer(list, 0, 0)) takes the cell's whole size. */
    @Override
    protected void onMeasure2(int widthSpec, int heightSpec) {
        super.onMeasure2(widthSpec, heightSpec);
        LayoutParams lp = child == null ? null : child.layoutParams;
        if (lp != null && (lp.width == 0 || lp.height == 0)) {
            child.measure(lp.width == 0 ? Group.resolveChildSpec(widthSpec, getHorizontalMargin(), -1) : child.measuredWidth | 0x40000000,
                    lp.height == 0 ? Group.resolveChildSpec(heightSpec, getVerticalMargin(), -1) : child.measuredHeight | 0x40000000);
        }
    }

    /**
     * A release (MouseEvent type 4) inside the cell that holds the focus picks it with event 10, as
     * the select key does on the cursor cell of a grid that is selectable; not at the end of a drag.
     */
    @Override
    public boolean onPointerMoved(MouseEvent e) {
        boolean handled = super.onPointerMoved(e);
        if (grid.selectable && isEnabled() && containsEvent(e) && !SettingsStore.isDragging()) {
            notifyListeners(10);
            handled = true;
        }
        return handled;
    }

    /**
     * A press inside a cell that takes the focus (a row of a list grid, setHighlighted) and holds
     * nothing that takes the press gives it the focus, so its release picks it.
     */
    @Override
    public boolean coversScreen(MouseEvent e) {
        boolean handled = super.coversScreen(e);
        if (!handled && grid.selectable && containsEvent(e) && SettingsStore.isFocusable(this)) {
            SettingsStore.setFocus(this);
            handled = true;
        }
        return handled;
    }

    /** Taking the focus puts its grid's cursor (and selection) here, where the select key picks it. */
    @Override
    protected void onShow() {
        super.onShow();
        grid.cursorCol = cellCol;
        grid.cursorRow = cellRow;
        grid.recomputeCursor();
    }

    public final void setContent(Widget content) {
        setChild(content);
    }
}
