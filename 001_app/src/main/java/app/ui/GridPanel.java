/*
 * Builds a scrolling table with a fixed header from three Grids: a one-column outer grid holds the
 * header grid in its first row and a ScrollContainer around the body grid in its second. The body
 * grid has an extra first row that mirrors the header, so every row index from callers is shifted
 * by one before it reaches the body. Listener registration is forwarded to the body, key events go
 * to the scroll controller before falling back to the superclass, and measuring copies the body's
 * column values into the header.
 */
package app.ui;

public class GridPanel extends SingleChildWidget implements FocusListener, KeyListener {

    /**
     * Scrolls the body grid and gets the panel's key events before the superclass does.
     */
    private ScrollContainer controller;
    /**
     * Outer grid: header at (0, 0), scrolling body at (0, 1).
     */
    private Grid rootGrid;
    public Grid mainGrid;
    public Grid topGrid;

    public GridPanel(int[] cols, int[] rows) {

        this(cols, rows, false, false);
    }

    public GridPanel(int[] cols, int[] rows, boolean fixedRows, boolean fixedCols) {

        // row 0 of the body grid mirrors the header and is kept hidden
        int[] bodyRows = new int[rows.length + 1];
        // Caller row sizes shift down by one, and row 0 gets size 0.
        System.arraycopy(rows, 0, bodyRows, 1, rows.length);
        bodyRows[0] = 0;

        mainGrid = new Grid(cols, bodyRows, fixedRows, fixedCols);
        topGrid = new Grid(cols, new int[] {
            -201
        }, fixedRows, false);

        // The header never takes the parent's height and is disabled, so its key handlers never
        // move or fire.
        topGrid.setHeightMatchParent(false);
        topGrid.enabled = false;

        // The controller starts with the body's current bounds and is registered on the panel
        // through super, because this class's addStateListener forwards to the body.
        controller = new ScrollContainer(mainGrid, mainGrid.bounds.width, mainGrid.bounds.height);
        controller.keyScrollEnabled = true;
        super.addStateListener(controller);

        rootGrid = new Grid(new int[] { -200 },
                new int[] { -201, -200 });
        rootGrid.enabled = false;

        rootGrid.placeCell(topGrid, 0, 0);
        rootGrid.placeCell(controller, 0, 1);

        // Focus changes in the body reach this panel's onFocusChange.
        mainGrid.childListener = this;
        // Hides the mirror row before the panel is shown.
        clearFirstRow();
        setChild(rootGrid);
        getLayoutParams();
        setMatchParent(true);
        rootGrid.setPressed();
    }

    private void clearFirstRow() {
        for (int i = 0; i < mainGrid.data.cols; i++) {
            mainGrid.getCell(i, 0).setVisible(false);
        }
    }

    /**
     * Measures, copies each body column's flag to the header grid as the state for that index, and
     * then measures again so the header layout uses the copied values.
     */
    @Override
    protected final void onMeasure2(int i, int j) {
        super.onMeasure2(i, j);
        for (int k = 0; k < topGrid.data.cols; k++) {
            int state = mainGrid.getColumnValue(k);
            topGrid.setRowState(state, k);
        }

        super.onMeasure2(i, j);
    }

    /**
     * Sets the same margins on a header cell and on the matching hidden body cell in row 0,
     * keeping the two in step.
     */
    public final void paintCell(int i, int j, int state, int margin1, int margin2) {

        topGrid.setCellMargins(i, 0, j, state, margin1, margin2);
        mainGrid.setCellMargins(i, 0, j, state, margin1, margin2);
    }

    /**
     * Body rows are shifted by one past the hidden mirror row.
     */
    public final void paintCellOffset(int i, int j, int x, int y, int width, int height) {

        mainGrid.setCellMargins(i, j + 1, x, y, width, height);
    }

    @Override
    public final void onFocusChange(int i, Widget oldWidget, Widget newWidget) {

        notifyChildChanged(i, newWidget);
    }

    /**
     * Places the widget in body row j+1 and copies its tag onto the cell; widget must not be null,
     * because its tag is read.
     */
    public final void placeCell(Widget widget, int i, int j) {

        int row0 = j + 1;
        mainGrid.placeCell(widget, i, row0);
        mainGrid.getCell(i, row0).setTag(widget.getTag());
    }

    /**
     * Listeners are registered on the body grid, not on the panel.
     */
    @Override
    public final void addViewListener(WidgetListener listener) {
        mainGrid.addViewListener(listener);
    }

    @Override
    public final void addStateListener(KeyListener listener) {
        mainGrid.addStateListener(listener);
    }

    @Override
    public final void addKeyListener(MouseListener listener) {
        mainGrid.addKeyListener(listener);
    }

    /**
     * Sorts every body row below the mirror: getLastIndex counts those rows, and sortCells keeps
     * row 0 in place, so the hidden row never moves.
     */
    public final void reorderColumns(IndexComparator comparator){

        int row = getLastIndex();
        mainGrid.sortCells(comparator, row);
    }

    @Override
    public final boolean onKeyPressed(Widget widget, int i) {
        return controller.onKeyPressed(widget, i);
    }

    /**
     * Key down goes to the controller's onKeyRepeated, key up to onKeyPressed and repeat to
     * onKeyReleased; the superclass sees only keys the controller does not consume.
     */
    @Override
    public final boolean dispatchKeyDown(int k) {
        return controller.onKeyRepeated(this, k) || super.dispatchKeyDown(k);
    }

    @Override
    protected final int getPreferredHeight() {
        return getBackgroundColor();
    }

    @Override
    public final void removeViewListener(WidgetListener listener) {
        mainGrid.removeViewListener(listener);
    }

    @Override
    public final void removeStateListener(KeyListener listener) {
        mainGrid.removeStateListener(listener);
    }

    @Override
    public final void removeKeyListener(MouseListener listener) {
        mainGrid.removeKeyListener(listener);
    }

    @Override
    public final boolean onKeyReleased(Widget widget, int j) {
        return controller.onKeyReleased(widget, j);
    }

    /**
     * Locks or unlocks both grids together, switching their backgrounds and lines as one.
     */
    public final void setInteractive(boolean flag) {

        mainGrid.setLocked(flag);
        topGrid.setLocked(flag);
    }

    @Override
    public final boolean dispatchKeyUp(int i) {
        return controller.onKeyPressed(this, i) || super.dispatchKeyUp(i);
    }

    @Override
    public final boolean onKeyRepeated(Widget widget, int l) {
        return controller.onKeyRepeated(widget, l);
    }

    /**
     * The same widget goes into the header and into the hidden row 0 of the body, in the same
     * column.
     */
    public final void setTopCell(Widget widget, int col) {

        mainGrid.placeCell(widget, col, 0);
        topGrid.placeCell(widget, col, 0);
    }

    /**
     * setHighlighted makes every body cell visible on its first call, the mirror row included, so
     * row 0 is hidden again afterwards.
     */
    public final void reset() {

        mainGrid.setHighlighted(true);
        clearFirstRow();
    }

    /**
     * The row is shifted past the mirror row, and the cell becomes opaque so the color shows.
     */
    public final  void setCellValue(int col, int row, int value) {

        int cursor = row + 1;
        Widget cell = mainGrid.getCell(col, cursor);

        cell.setTransparent(false);
        cell.setBackgroundColor(value);
    }

    public final Widget getTopCell(int col) {
        return topGrid.getCell(col, 0);
    }

    public final void setColor(int i) {

        topGrid.color = i;
        mainGrid.color = i;
    }

    /**
     * Returns the body cell for row j, shifted past the mirror row.
     */
    public final Widget chooseSize(int i, int j) {
        return mainGrid.getCell(i, j + 1);
    }

    @Override
    public final boolean dispatchKeyRepeat(int i) {
        return controller.onKeyReleased(this, i) || super.dispatchKeyRepeat(i);
    }

    public final Widget findCell(int i, int j) {
        return mainGrid.getSideCell(i, j + 1);
    }

    public final void insertRow(int i) {
        mainGrid.insertRowAt(i + 1, -201);
    }

    public final void removeRow(int i) {
        mainGrid.removeRow(i + 1);
    }

    /**
     * Moves body row i so it ends up at row j, both shifted past the mirror row. The row's cells
     * are taken out one by one at its start and reinserted in reverse at j*cols, which keeps their
     * order. With 3 columns, moving row 1 to row 3 removes children 6 to 8 and reinserts them at
     * index 12 of the shortened list, so they land in body row 4, which is row 3 for callers.
     */
    public final void moveRow(int i, int j) {

        Grid focus = mainGrid;
        i += 1;
        j += 1;

        if(i != j) {

            int width = focus.data.cols;
            Group parent = focus.model;
            int start = i * width;
            int end = j * width;

            if (width > 0) {

                Object[] temp = new Object[width];
                int z;

                for (z = 0; z < width; z++) {
                    temp[z] = parent.children.get(start);
                    parent.children.removeAt(start);
                }

                for (z = width - 1; z >= 0; z--) {
                    parent.children.insert(temp[z], end);
                }

                parent.requestLayout();
            }

            // The cursor follows its cell to the new row.
            focus.requestLayout();
            focus.recomputeCursor();
        }
    }

    /**
     * Acts only on a change: the header always spans the width, while the root, controller and
     * body follow the flag, and the root's state for index 0 switches with it.
     */
    @Override
    public final void setWidthMatchParent(boolean flag) {

        if(isWidthMatchParent() != flag) {

            rootGrid.setWidthMatchParent(flag);
            topGrid.setWidthMatchParent(true);
            controller.setWidthMatchParent(flag);
            mainGrid.setWidthMatchParent(flag);

            if(flag) {
                rootGrid.setRowState(-200, 0);
            } else {
                rootGrid.setRowState(-201, 0);
            }

            super.setWidthMatchParent(flag);
        }
    }

    public final void setRowState(int i, int j) {

        topGrid.setRowState(i, j);
        mainGrid.setRowState(i, j);
    }

    /**
     * Acts only on a change: header and body never take the parent's height, the root and
     * controller follow the flag, and the root's states for indexes 0 and 1 are set again.
     */
    @Override
    public final void setHeightMatchParent(boolean flag) {

        if(isHeightMatchParent() != flag) {

            rootGrid.setHeightMatchParent(flag);
            topGrid.setHeightMatchParent(false);
            controller.setHeightMatchParent(flag);
            mainGrid.setHeightMatchParent(false);
            rootGrid.setColumnState(-201, 0);

            if (flag) {
                rootGrid.setColumnState(-200, 1);
            }else {
                rootGrid.setColumnState(-201, 1);
            }

            super.setHeightMatchParent(flag);

        }
    }

    public final void setWrapAround(boolean flag) {
        mainGrid.wrap = flag;
    }

    /**
     * Lets the body keep a selected column; otherwise updateSelection forces it to -1.
     */
    public final void setDirty() {
        mainGrid.allowColSelect = true;
    }

    public final void setSelectable(boolean flag) {
        mainGrid.selectable = flag;
    }

    /**
     * Counts the rows below the mirror row, or returns 0 while mainGrid is still null.
     */
    public final int getLastIndex() {
        return mainGrid == null ? 0 : mainGrid.data.rows - 1;
    }

    public final int getSize() {
        return mainGrid == null ? 0 : mainGrid.data.cols;
    }

    /**
     * Unlocks the header only, turning off its background and locked lines.
     */
    public final void lockTop() {
        topGrid.setLocked(false);
    }

    public final void disableHorizontal() {
        mainGrid.allowHorizontal = false;
    }

    /**
     * Colors every column of caller row row, using value2 on odd rows, so row 3 gets value2.
     */
    public static void fillColumn(GridPanel focus, int value, int value2, int row) {

        if ((row & 1) != 0) {
            value = value2;
        }

        for (int i = 0; i < focus.getSize(); i++) {
            focus.setCellValue(i, row, value);
        }
    }

    /**
     * Covers every caller row, since getLastIndex excludes the mirror row.
     */
    public static void fillColumns(GridPanel panel, int first, int second) {

        for (int l = 0; l < panel.getLastIndex(); l++){
            fillColumn(panel, first, second, l);
        }
    }

    /**
     * Appends one row at the end of the body.
     */
    public final void clearRow() {
        mainGrid.appendRow(-201);
    }

    /**
     * Turns on body row lines and outer lines without locking.
     */
    public final void enableBorders() {
        mainGrid.showRowBounds = true;
    }

    @Override
    public final void setTag(int i) {

        mainGrid.setTag(i);
        topGrid.setTag(i);
        super.setTag(i);
    }

    public final void enableBar() {
        mainGrid.showBar = true;
    }

    public final void enableFocus() {
        controller.keyScrollEnabled = true;
    }

    /**
     * Whether the body scrolls with the navigation keys.
     */
    public final void setScrollable(boolean flag) {
        controller.keyScrollEnabled = flag;
    }

    /**
     * Shows the fixed header row, or hides it by giving its row a height of 0.
     */
    public final void setHeaderVisible(boolean flag) {
        rootGrid.setColumnState(flag ? -201 : 0, 0);
    }

    public final void setRowCount(int rows) {
        mainGrid.setSize(rows);
    }
}
