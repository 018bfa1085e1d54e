package app.ui;

/**
 * The sizes behind a Grid. Each column and row has a spec: a size in pixels (0 hides it), -200 to
 * share the room left, -201 to fit its cells, or -1..-100 for that percentage of the room.
 * colFlags and rowSizes hold the sizes the last measure gave. The cells themselves live in model,
 * row by row.
 */
public final class GridData {

    public static final int FILL = -200;
    public static final int WRAP = -201;

    public int cols;
    public int rows;
    int[] colSpecs;
    int[] rowSpecs;
    public int[] colFlags;
    int[] rowSizes;
    public boolean locked;
    public boolean fixedRows;
    public boolean fixedCols;
    // A row height above 0 replaces the fit-to-cells height of every -201 row.
    int rowHeight = 0;
    // Gaps between neighbouring columns and between neighbouring rows.
    int colSpacing = 0;
    int rowSpacing = 0;
    private final Group model;

    public GridData(int[] colSpecs, int[] rowSpecs, Group model) {
        this.model = model;
        this.cols = colSpecs.length;
        this.rows = rowSpecs.length;
        this.colSpecs = copy(colSpecs);
        this.rowSpecs = copy(rowSpecs);
        this.colFlags = new int[cols];
        this.rowSizes = new int[rows];
    }

    private static int[] copy(int[] a) {
        int[] r = new int[a.length];
        System.arraycopy(a, 0, r, 0, a.length);
        return r;
    }

    private static int[] insert(int[] a, int index, int value) {
        int[] r = new int[a.length + 1];
        System.arraycopy(a, 0, r, 0, index);
        r[index] = value;
        System.arraycopy(a, index, r, index + 1, a.length - index);
        return r;
    }

    private static int[] remove(int[] a, int index) {
        int[] r = new int[a.length - 1];
        System.arraycopy(a, 0, r, 0, index);
        System.arraycopy(a, index + 1, r, index, a.length - index - 1);
        return r;
    }

    /**
     * Null outside the grid.
     */
    public final Widget getCell(int col, int row) {
        if (col < 0 || row < 0 || col >= cols || row >= rows) {
            return null;
        }
        int index = row * cols + col;
        return index < model.getChildCount() ? model.getChild(index) : null;
    }

    /**
     * The widget placed in the cell, or null for an empty cell or one outside the grid.
     */
    public final Widget getSideCell(int col, int row) {
        Widget cell = getCell(col, row);
        return cell instanceof SingleChildWidget ? ((SingleChildWidget) cell).child : null;
    }

    public final boolean hasRowLine(int row) {
        return row >= 0 && row < rows && rowSizes[row] != 0;
    }

    /**
     * Sets the spec of column index; the name is kept from the callers.
     */
    public final void setRowState(int spec, int index) {
        if (index >= 0 && index < cols && colSpecs[index] != spec) {
            colSpecs[index] = spec;
            model.requestLayout();
        }
    }

    /**
     * Sets the spec of row index; the name is kept from the callers.
     */
    public final void setColumnState(int spec, int index) {
        if (index >= 0 && index < rows && rowSpecs[index] != spec) {
            rowSpecs[index] = spec;
            model.requestLayout();
        }
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setSize(int rowHeight) {
        if (this.rowHeight != rowHeight) {
            this.rowHeight = rowHeight;
            model.requestLayout();
        }
    }

    /**
     * Adds the spec of a new column; the grid adds its cells.
     */
    public final void insertColumn(int index, int spec) {
        colSpecs = insert(colSpecs, index, spec);
        colFlags = insert(colFlags, index, 0);
        cols++;
        model.requestLayout();
    }

    /**
     * Adds the spec of a new row; the grid adds its cells.
     */
    public final void insertRow(int index, int spec) {
        rowSpecs = insert(rowSpecs, index, spec);
        rowSizes = insert(rowSizes, index, 0);
        rows++;
        model.requestLayout();
    }

    /**
     * Drops the spec of a row; the grid removes its cells.
     */
    public final void removeRow(int index) {
        rowSpecs = remove(rowSpecs, index);
        rowSizes = remove(rowSizes, index);
        rows--;
        model.requestLayout();
    }

    /**
     * Drops a row together with its cells. Out-of-range rows are ignored.
     */
    public final void removeRowAt(int index) {
        if (index >= 0 && index < rows) {
            int start = index * cols;
            for (int n = 0; n < cols; n++) {
                model.removeChild(model.getChild(start));
            }
            removeRow(index);
        }
    }

    /**
     * Drops a column together with its cells. Out-of-range columns are ignored.
     */
    public final void removeColumnAt(int index) {
        if (index >= 0 && index < cols) {
            // Bottom-up, so the removals do not shift the cells of rows still to visit.
            for (int row = rows - 1; row >= 0; row--) {
                model.removeChild(model.getChild(row * cols + index));
            }
            colSpecs = remove(colSpecs, index);
            colFlags = remove(colFlags, index);
            cols--;
            model.requestLayout();
        }
    }
}
