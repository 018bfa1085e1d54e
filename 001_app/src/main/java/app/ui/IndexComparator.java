package app.ui;

/**
 * Orders grid rows given as Integer row indexes. Grid.sortCells sets grid before sorting, so
 * compare can read the rows' cells through cellAt.
 */
public abstract class IndexComparator implements ObjectComparator {

    public Grid grid;

    public abstract int compare(int row0, int row1);

    public final int compare(Object v, Object w) {
        return compare(((Integer) v).intValue(), ((Integer) w).intValue());
    }

    /**
     * The widget placed in the cell, not the cell itself.
     */
    protected final Widget cellAt(int col, int row) {
        return grid.getSideCell(col, row);
    }
}
