/*
 * Lays out widgets in a table of cells kept row-major in a single child group, with column and row
 * sizes, counts and line flags held in a GridData, so cell (col, row) sits at child index
 * row*cols+col. Key handling is split between handleKeyEvent, which fires an armed select on the
 * cursor cell, and moveCursor, which walks focus from cell to cell through chooseSize; the down,
 * up and repeat dispatches share the pressed flag between them. Inserting columns or rows,
 * removeRow and sorting end with recomputeCursor, which renumbers the cells and moves the cursor
 * with the cell it was on. Selection changes repaint only the affected strips through
 * SettingsStore.markDirty, and onDraw adds a background under the cells and separator lines over
 * them.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class Grid extends SingleChildWidget implements FocusListener {

    /**
     * Selected row and column, -1 when none; they only take other values while allowRowSelect or
     * allowColSelect is set, as updateSelection enforces.
     */
    int selectedRow = -1;
    public int selectedCol = -1;
    /**
     * Gates for updateSelection: while one is false, the matching selected index is forced to -1.
     */
    boolean allowRowSelect = false;
    boolean allowColSelect = false;
    /**
     * Set only by setHighlighted and never cleared; newCell copies it into each new cell's
     * visibility.
     */
    private boolean highlighted = false;

    /**
     * Fill color of the locked background and pen color of the separator lines in onDraw.
     */
    public int color = 0x0;
    /**
     * When false, the select key neither arms pressed nor fires the cell event.
     */
    boolean selectable;
    /**
     * Cursor position as column and row, -1 when no cell holds it; recomputeCursor is the only
     * code here that writes it.
     */
    int cursorCol = -1;
    int cursorRow = -1;
    /**
     * When false, moveCursor clears that direction, so those keys move nothing.
     */
    boolean allowHorizontal = true;
    boolean allowVertical = true;
    public GridData data;
    public boolean enabled;
    public Group model;
    private boolean drawBackground;
    boolean updating;
    boolean selectOnFocus;
    public boolean visible;
    /**
     * Armed by the select key in moveCursor and consumed by handleKeyEvent, which fires the cursor
     * cell's event; any successful move disarms it.
     */
    private boolean pressed;
    /**
     * Lets moves run past an edge: chooseSize wraps the indexes, and a vertical key-up may pass
     * focus to a neighboring widget.
     */
    public boolean wrap;
    /**
     * Draws row separators plus outer lines at the first and last lined rows, even when the grid
     * is not locked.
     */
    boolean showRowBounds;
    private boolean showColBounds;
    boolean showBar;

    public Grid() {

        this(new int[0], new int[0]);
    }

    public Grid(int[] cols, int[] rows) {

        this(cols, rows, false, false);
    }

    public Grid(int[] cols, int[] rows, boolean fixedRows, boolean fixedCols) {

        this.enabled = true;
        this.selectable = true;
        this.updating = false;
        this.selectOnFocus = true;
        this.drawBackground = true;
        this.visible = true;
        this.pressed = false;
        this.wrap = false;
        this.showRowBounds = false;
        this.showColBounds = false;
        this.showBar = false;
        int colCount = cols.length;
        int rowCount = rows.length;
        // The cell group is this widget's only child, and the GridData is given the same group.
        this.model = new CellStore(this);
        this.model.setMatchParent(true);
        this.data = new GridData(cols, rows,  this.model);
        this.data.fixedRows = fixedRows;
        this.data.fixedCols = fixedCols;
        this.setMatchParent(true);
        // Cells are created row-major: with 3 columns, i = 7 gives column 1, row 2. A grid with no
        // columns has no cells, so i % colCount is never reached with a zero divisor.
        int cellCount = colCount * rowCount;

        for (int i = 0; i < cellCount; i++) {

            GridCell cell = newCell(i % colCount, i / colCount);
            this.model.addChild(cell);
        }

        this.setChild(this.model);
    }

    /**
     * Marks as dirty the horizontal strip of a row: the height of its first cell across the grid's
     * full width, shifted by the cell's offsets from getOffsetXFrom(null) and
     * getOffsetYFrom(null). Rows outside 0..rows-1, such as -1 for no selection, are ignored.
     */
    private void paintColumnBorder(int row) {

        if(row >= 0 && row < this.data.rows) {

            Widget cell  = this.getCell(0, row);

            int x = cell.bounds.getLeft();
            int y = cell.bounds.getTop();
            int width = bounds.width;
            int height = cell.bounds.height;

            SettingsStore.markDirty(x + cell.getOffsetXFrom(null), y + cell.getOffsetYFrom((Widget) null), width, height);
        }
    }

    /**
     * Reports whether the grid reacts to a key: keys 1 and 6 depend on allowVertical, keys 2 and 5
     * on allowHorizontal. For key 8 it fires event 10 on the cursor cell only if the select was
     * armed earlier and the grid is selectable, and it disarms in any case. The callers shown
     * ignore the returned value.
     */
    private boolean handleKeyEvent(int key) {

        boolean handled = false;

        if(enabled) {
            switch (key) {

                case 1: // '\001'
                case 6: // '\006'
                    handled = allowVertical;
                    break;

                case 2: // '\002'
                case 5: // '\005'
                    handled = allowHorizontal;
                    break;

                case 8: // '\b'

                    if(pressed) {

                        pressed = false;

                        if(selectable) {

                            // With no cursor, (-1, -1) gives a negative index, so the bounds check
                            // skips the event.
                            int index = cursorRow * data.cols + cursorCol;

                            if (index >= 0 && index < model.getChildCount()) {

                                model.getChild(index).notifyListeners(10);
                            }

                            handled = true;
                        }
                    }

                    break;
            }
        }

        return handled;
    }

    /**
     * Colors every row, with first on even rows and second on odd rows, through fillColumnValues.
     */
    public static void fillRows(Grid grid, int first, int second) {

        for (int i = 0; i < grid.data.rows; i++) {

            fillColumnValues(grid, first, second, i);
        }
    }

    /**
     * Row parity picks the color: row 3 is odd, so every cell in it gets value2. setCellValue also
     * makes each cell opaque.
     */
    public static void fillColumnValues(Grid grid, int value, int value2, int row) {

        if ((row & 1) != 0) {
            value = value2;
        }

        for (int i = 0; i < grid.data.cols; i++) {

            grid.setCellValue(i, row, value);
        }
    }

    /**
     * Applies the same four margins to every cell; getCell must return a cell for every position.
     */
    public static void fillAll(Grid grid, int i, int j, int k, int l) {

        int cols = grid.data.cols;
        int rows = grid.data.rows;

        for (int row = 0; row < rows; row++) {

            for (int col = 0; col < cols; col++) {

                Widget cell = grid.getCell(col, row);
                cell.setMargins(i, j, k, l);
            }
        }
    }

    /**
     * Keeps selectedRow and sets selectedCol to j, or to -1 when flag is false; updateSelection
     * still drops the value unless allowColSelect is set.
     */
    static void setSelected(Grid grid, int j, boolean flag) {

        grid.updateSelection(grid.selectedRow, !flag ? -1 : j);
    }

    /**
     * Alternates borders by row, so row 0 and the other even rows get evenStyle. Positions without
     * a cell are skipped.
     */
    public static void applyRowStyles(Grid grid, Painter2 evenStyle, Painter2 oddStyle) {

        for (int row = 0; row < grid.data.rows; row++) {

            Painter2 style = (row & 1) == 0 ? evenStyle : oddStyle;

            for (int col = 0; col < grid.data.cols; col++) {

                Widget cell = grid.getCell(col, row);

                if (cell != null) {
                    cell.setBorder(style);
                }
            }
        }
    }

    /**
     * Tries to move focus one cell at a time in the key's direction and reports whether the key
     * was consumed. Key down passes fullRange false, which keeps the search inside the grid: with
     * 4 columns and the cursor at column 1, moving right tries columns 2 and 3, and moving left
     * tries only column 0. Key up passes true and tries cols-1 or rows-1 steps, which reach past
     * the edge and land only when wrap is set. Key 8 never moves the cursor; it arms pressed and
     * counts as consumed when selectable.
     */
    private boolean moveCursor(int key, boolean fullRange) {

        boolean moved = false;

        if(enabled) {

            int dx = 0, dy = 0, limit = 1;

            switch (key) {

                case 1: // '\001'
                    dy = -1;
                    break;

                case 6: // '\006'
                    dy = 1;
                    break;

                case 2: // '\002'
                    dx = -1;
                    break;

                case 5: // '\005'
                    dx = 1;
                    break;

                case 8: // '\b'

                    moved = true;

                    if(selectable) {

                        pressed = true;

                    } else {
                        pressed = false;
                        dy = 0;
                        moved = false;
                    }

                    dx = 0;
                    break;

            }

            // Disabled directions are cleared after the key is decoded, so a blocked key leaves dx
            // and dy at zero and skips the search.
            if (!allowHorizontal) {
                dx = 0;
            }

            if (!allowVertical) {
                dy = 0;
            }

            if (dx != 0 || dy != 0) {
                if (!fullRange) {

                    if (dx != 0) {

                        // limit counts the cells from the cursor to the edge, cursor included, and
                        // the loop runs limit-1 steps. With no cursor (-1), moving right gives
                        // cols+1 and tries every column from 0.
                        limit = dx < 0 ? cursorCol + 1 : data.cols - cursorCol;

                    } else if (dy != 0) {

                        limit = dy < 0 ? cursorRow + 1 : data.rows - cursorRow;
                    }
                } else {

                    if (dx != 0) {

                        limit = data.cols;

                    } else if (dy != 0) {

                        limit = data.rows;
                    }
                }

                // The first cell that accepts focus ends the search; cells that refuse focus are
                // stepped over.
                for (int step = 1; step < limit; step++) {

                    if (chooseSize(cursorCol + dx * step, cursorRow + dy * step)) {

                        moved = true;
                        break;
                    }
                }

                // Only a vertical key-up with wrap that found no cell leaves the grid: it asks
                // SettingsStore for the widget above or below and, if focus did not change, for
                // the previous or next one. moved is true only if the focused widget actually
                // changed.
                if (!moved && wrap && dy != 0 && fullRange) {

                    Widget previous = SettingsStore.focused();

                    if (dy < 0) {

                        SettingsStore.moveFocusUp(this);

                    } else {

                        SettingsStore.moveFocusDown(this);
                    }

                    moved = SettingsStore.focused() != previous;

                    if (!moved) {

                        if (dy < 0) {
                            SettingsStore.focusPrevious();
                        } else {
                            SettingsStore.focusNext();
                        }

                        moved = SettingsStore.focused() != previous;
                    }
                }

                // With wrap, a key down in a direction is reported as consumed even when no cell
                // took focus.
                if (wrap && !fullRange) {

                    moved = true;
                }

                // A successful move disarms any pending select.
                if(moved) {
                    pressed = false;
                }
            }

        } else {

            moved = false;
        }

        return moved;
    }

    /**
     * Builds an array of length j by cycling through array: j = 5 with {10, 20} gives {10, 20, 10,
     * 20, 10}. An empty array with j > 0 throws ArithmeticException from the modulo.
     */
    public static int[] repeatArray(int j, int[] array) {

        int[] tmp = new int[j];

        for (int k = 0; k < j; k++) {
            tmp[k] = array[k % array.length];
        }

        return tmp;
    }

    /**
     * Sets selectedRow to j, or to -1 when flag is false, keeping selectedCol; allowRowSelect
     * still gates the value.
     */
    static void selectColumn(Grid grid, int j, boolean flag) {

        grid.updateSelection(!flag ? -1 : j, grid.selectedCol);
    }

    /**
     * Returns j copies of k; j = 0 gives an empty array.
     */
    public static int[] filled(int j, int k) {

        int[] arr = new int[j];

        for(int i = 0; i < j; i++) {
            arr[i] = k;
        }

        return arr;
    }

    /**
     * Every cell the grid creates has the grid, a FocusListener, as its child listener.
     */
    private GridCell newCell(int col, int row) {

        GridCell cell = new GridCell(this, col, row);
        cell.childListener = this;
        // a cell added after setHighlighted takes the focus as the grid's other cells do
        cell.setVisible(highlighted);

        return cell;
    }

    /**
     * Stores the new selection, forcing each index to -1 when its select flag is off, and repaints
     * only an index that changed. Both the old and the new strip are marked dirty, so the old
     * highlight is erased and the new one drawn; a -1 on either side is ignored by the repaint
     * helpers.
     */
    private void updateSelection(int row, int col) {

        int lastRow = selectedRow;
        int lastCol = selectedCol;
        selectedRow = !allowRowSelect ? -1 : row;
        selectedCol = !allowColSelect ? -1 : col;

        if(lastRow != selectedRow) {

            refreshRow(lastRow);
            refreshRow(selectedRow);
        }

        if(lastCol != selectedCol) {

            paintColumnBorder(lastCol);
            paintColumnBorder(selectedCol);
        }
    }

    /**
     * Marks as dirty the vertical strip under column i: the width of its row-0 cell over the
     * grid's full height. Indexes outside 0..cols-1 are ignored.
     */
    private void refreshRow(int i) {

        if(i >= 0 && i < data.cols) {

            Widget cell  = getCell(i, 0);

            int x = cell.bounds.getLeft();
            int y = cell.bounds.getTop();
            int cellWidth = cell.bounds.width;
            int height = bounds.height;
            int offsetX = cell.getOffsetXFrom(null);
            int offsetY = cell.getOffsetYFrom((Widget) null);

            SettingsStore.markDirty(x + offsetX, y + offsetY, cellWidth, height);
        }
    }

    public final void setCellMargins(int col, int row, int x, int y, int width, int height) {
        getCell(col, row).setMargins(x, y, width, height);
    }

    /**
     * Passes focus changes up through notifyChildChanged, reporting the newly focused widget.
     */
    @Override
    public final void onFocusChange(int i, Widget oldWidget, Widget newWidget) {

        notifyChildChanged(i, newWidget);
    }

    @Override
    public final void onDraw(Graphics g) {

        if(isShown()) {

            // Locking turns on both kinds of separator lines; showRowBounds adds row lines without
            // locking.
            boolean drawRowBorders = data.locked || showRowBounds;
            boolean drawColBorders = data.locked || showColBounds;
            // sx and sy are the origin of the cell group inside this grid. width and height leave
            // out the group's margins, and nothing is filled or lined when either is zero or less.
            int sx = bounds.getLeft() + model.bounds.getLeft();
            int sy = bounds.getTop() + model.bounds.getTop();
            int width = model.bounds.width - model.getHorizontalMargin();
            int height = model.bounds.height - model.getVerticalMargin();

            // the background lies under the cells
            if(data.locked && drawBackground && height > 0 && width > 0) {

                ClipUtil.fillRect(g, sx, sy, width, height, color);
            }

            // Cells are drawn between the background and the lines, so the lines stay on top of
            // them.
            super.onDraw(g);

            if(drawRowBorders || drawColBorders) {

                if( height > 0 && width > 0) {

                    // The pen color is saved and restored, so drawing the lines leaves the color
                    // as it was for whatever draws next.
                    int curr = g.getColor();

                    g.setColor(color);

                    if(drawColBorders) {
                        // A vertical line goes midway between neighboring columns wherever the
                        // left column's flag is nonzero: a right edge at 40 and a left edge at 46
                        // give x = 43 within the group.
                        for(int col = 1; col < data.cols; col++) {
                            if(data.colFlags[col - 1] != 0) {
                                int cellX = (getCell(col - 1, 0).bounds.getRight() + getCell(col, 0).bounds.getLeft()) >> 1;
                                int lX = sx + cellX;
                                g.drawLine(lX, sy, lX, sy + (height - 1));
                            }
                        }
                    }

                    if(drawRowBorders) {
                        // Horizontal lines go midway between rows in the same way, wherever
                        // hasRowLine is set for the upper row.
                        for(int row = 1; row < data.rows; row++) {
                            if(data.hasRowLine(row - 1)) {

                                int cellY = (getCell(0, row - 1).bounds.getBottom() + getCell(0, row).bounds.getTop()) >> 1;
                                int lY = sy + cellY;

                                g.drawLine(sx, lY, sx + (width - 1), lY);
                            }
                        }

                        if(showRowBounds) {

                            // Finds the first and last rows with a line flag and closes them off
                            // with a line on the first one's top edge and the last one's bottom
                            // edge; with no such row, neither line is drawn.
                            int lastRow = -1;
                            int firstRow = -1;
                            int row;

                            for(row = 0; row < data.rows; row++) {
                                if(data.hasRowLine(row)) {
                                    if(firstRow < 0) {

                                        firstRow = row;
                                    }

                                    lastRow = row;
                                }
                            }

                            int lineY;

                            if(firstRow >= 0) {

                                lineY = sy + getCell(0, firstRow).bounds.getTop();
                                g.drawLine(sx, lineY, sx + (width - 1), lineY);
                            }

                            if(lastRow >= 0) {

                                lineY = sy + getCell(0, lastRow).bounds.getBottom();
                                g.drawLine(sx, lineY, sx + (width - 1), lineY);
                            }
                        }
                    }

                    g.setColor(curr);
                }
            }
        }
    }

    /**
     * Puts a widget into the cell at (i, j), creating the cell if none exists yet, and stores the
     * cell at child index j*cols+i, so column 2, row 1 of a 3-column grid is index 5. Nodes
     * collected from the widget GridData reports beside that position are detached from the cell
     * first, and then the new widget's nodes are attached. With a null widget, nothing is
     * attached.
     */
    public final void placeCell(Widget widget, int i, int j) {

        GridCell cell = (GridCell)getCell(i, j);

        if(cell == null) {

            cell = newCell(i, j);
        }

        Widget sideCell = getSideCell(i, j);

        if (sideCell != null) {

            ObjectList nodes = new ObjectList();
            SettingsStore.collectNodes(getSideCell(i, j), 2, nodes, true);

            for (int n = 0; n < nodes.count(); n++) {

                ((Widget)nodes.get(n)).detachFrom(cell);
            }
        }

        cell.setContent(widget);

        if (widget != null) {

            ObjectList nodes = new ObjectList();
            SettingsStore.collectNodes(widget, 2, nodes, true);

            for (int n = 0; n < nodes.count(); n++) {

                ((Widget) nodes.get(n)).attachTo(cell);
            }

        }

        int k = j * data.cols + i;

        model.setChildAt(cell, k);
    }

    // Reorders the rows after the first one by the comparator; the first row stays in place.
    protected final void sortCells(IndexComparator comparator, int j) {

        // j is the number of rows to sort, counted from row 1, and sorting runs only when it is
        // more than 1.
        if ((j = j - '\001' + '\001') > 1) {

            // order starts as the row numbers 1..j, and the comparator is given this grid before
            // sorting.
            Integer order[] = new Integer[j];

            for (int k = 0; k < j; k++) {
                order[k] = new Integer(k + 1);
            }

            comparator.grid = this;
            Helpers.sort(order, comparator);

            boolean changed = false;

            // An unchanged order leaves the cells, the layout and the cursor untouched.
            for (int l = 0; l < j; l++) {

                if (order[l].intValue() != l + 1) {

                    changed = true;
                    break;
                }
            }

            if (changed) {

                // indices lists old child positions in their new order: row 0 first, then the
                // cells of each sorted row, then the rows past j unchanged. With 2 columns, j = 2
                // and order {2, 1}, it starts 0, 1, 4, 5, 2, 3.
                int cols = data.cols;
                int count = model.getChildCount();
                int indices[] = new int[count];
                int pos = 0;
                int firstRowEnd = 1 * cols;

                for (int index = 0; index < firstRowEnd;) {
                    indices[pos++] = index++;
                }

                for (int n = 0; n < j; n++) {

                    int from = order[n].intValue() * cols;

                    for (int to = from + cols - 1; from <= to;) {
                        indices[pos++] = from++;
                    }

                }

                while (pos < count) {

                    // The array index is taken before pos is incremented, and the right side reads
                    // the incremented pos, so each slot receives its own position.
                    indices[pos++] = pos - 1;
                }
                // After the children move, layout is redone and the cursor follows the cell it was
                // on.
                model.reorderChildren(indices);
                requestLayout();
                recomputeCursor();
            }
        }
    }

    /**
     * On key down the armed select fires first, and then the key may move within the grid's
     * bounds; the superclass sees the key only if moveCursor did not consume it.
     */
    @Override
    public final boolean dispatchKeyDown(int i) {

        handleKeyEvent(i);
        return moveCursor(i, false) || super.dispatchKeyDown(i);
    }

    /**
     * Only the first call changes anything: it sets highlighted and makes every existing cell
     * visible.
     */
    public final void setHighlighted(boolean flag) {

        boolean firstTime = !highlighted;
        highlighted = true;

        if (firstTime) {

            for (int i = 0; i < model.getChildCount(); i++) {

                model.getChild(i).setVisible(highlighted);
            }
        }
    }

    /**
     * Key up runs the full-range search, the only one that can wrap or leave the grid.
     */
    @Override
    public final boolean dispatchKeyUp(int i) {

        return moveCursor(i, true) || super.dispatchKeyUp(i);
    }

    /**
     * Walks every position, checks whether the old numbers of the cell there match the cursor, and
     * then renumbers the cell with its current column and row. The cursor moves to where its
     * column and row are found now, or to -1 if no cell carries them. Cell numbers go stale after
     * inserts, removals and reordering of the children, and this pass brings them back in line
     * before the new cursor is handed to updateSelection. Every child must be a GridCell because
     * of the cast.
     */
    public final void recomputeCursor() {

        int newCol = -1;
        int newRow = -1;

        for (int row = 0; row < data.rows; row++) {

            for (int col = 0; col < data.cols; col++) {

                GridCell cell = (GridCell)getCell(col, row);

                if (cell.cellCol == cursorCol) {
                    newCol = col;
                }

                if (cell.cellRow == cursorRow) {
                    newRow = row;
                }

                cell.cellCol = col;
                cell.cellRow = row;
            }
        }

        cursorCol = newCol;
        cursorRow = newRow;
        updateSelection(cursorCol, cursorRow);
    }

    /**
     * Makes the cell opaque so its background color is painted.
     */
    public final void setCellValue(int col, int row, int value) {

        Widget cell = getCell(col, row);

        cell.setTransparent(false);
        cell.setBackgroundColor(value);
    }

    /**
     * Returns the flag of column i, the same value onDraw tests when deciding whether to draw a
     * column line.
     */
    public final int getColumnValue(int i) {
        return data.colFlags[i];
    }

    /**
     * Adds a column after the last one, passing i to GridData.insertColumn.
     */
    public final void insertColumn(int i) {
        insertColumnAt(data.cols, i);
    }

    /**
     * Repeats only give an armed select the chance to fire; they never move the cursor.
     */
    @Override
    public final boolean dispatchKeyRepeat(int i) {

        handleKeyEvent(i);
        return super.dispatchKeyRepeat(i);
    }

    /**
     * Focuses the cell at (col, row) and reports whether it took focus. Positions out of range are
     * refused unless wrap is set. In that case a negative index has one count added and the result
     * is taken modulo the count, so with 4 columns, column -1 becomes 3 and column 5 becomes 1.
     * Visible and hidden cells go through different SettingsStore calls.
     */
    final boolean chooseSize(int col, int row) {

        boolean flag = false;

        if ((wrap || col >= 0 && row >= 0 && col < data.cols && row < data.rows)) {

            int adjCol = col < 0 ? col + data.cols : col;
            int adjRow = row < 0 ? row + data.rows : row;
            GridCell cell = (GridCell)getCell(adjCol % data.cols, adjRow % data.rows);

            flag = cell.isVisible() ? SettingsStore.focusVisible(cell) : SettingsStore.focusHidden(cell);
        }

        return flag;
    }

    public final Widget getCell(int col, int row) {
        return data.getCell(col, row);
    }

    public final void appendRow(int height) {
        insertRowAt(data.rows, height);
    }

    public final Widget getSideCell(int x, int y) {
        return data.getSideCell(x, y);
    }

    /**
     * Drops one row from GridData and its cells from the group. Each removal at start shifts the
     * next cell of the row into that index, so removing at the same index cols times clears
     * exactly one row. Rows out of range are ignored.
     */
    public final void removeRow(int rowIndex) {

        if(rowIndex >= 0 && rowIndex < data.rows) {

            int cols = data.cols;
            data.removeRow(rowIndex);
            int start = rowIndex * cols;

            for (int n = 0; n < cols; n++) {
                model.removeChild(model.getChild(start));
            }

            recomputeCursor();
        }
    }

    public final void setRowState(int i, int j) {
        data.setRowState(i, j);
    }

    public final void setColumnState(int i, int j) {
        data.setColumnState(i, j);
    }

    /**
     * A grid that is not clickable does not arm or fire on the select key; its cells still take
     * their own events.
     */
    public final void setClickable(boolean flag) {
        selectable = flag;
    }

    /**
     * Locking switches on the background fill and separator lines in onDraw, so the grid is
     * redrawn, but only when the state actually changes.
     */
    public final void setLocked(boolean flag) {

        if (flag != data.locked) {

            data.setLocked(flag);
            redraw();
        }
    }

    /**
     * Null unless both cursor indexes are set.
     */
    public final Widget getCursorCell() {
        return cursorCol >= 0 && cursorRow >= 0 ? getCell(cursorCol, cursorRow) : null;
    }


    /**
     * Adds one new cell per row at column i, working from the last row up: inserting into lower
     * rows first keeps the indexes computed for the upper rows valid. With 2 columns and 2 rows,
     * inserting at column 1 uses index 3 and then index 1.
     */
    public final void insertColumnAt(int i, int j) {

        for (int k = data.rows - 1; k >= 0; k--) {

            int l = k * data.cols + i;
            model.addChildAt(newCell(data.cols, data.rows), l);
        }

        data.insertColumn(i, j);
        recomputeCursor();
    }

    public final void insertRowAt(int i, int j) {

        // All new cells go in at the same index, so they form one row. New cells start one past
        // the old last column and row, which no cursor can hold, until recomputeCursor renumbers
        // them.
        int k = i * data.cols;

        for (int l = 0; l < data.cols; l++) {

            model.addChildAt(newCell(data.cols, data.rows), k);
        }

        data.insertRow(i, j);
        recomputeCursor();
    }

    /**
     * The tag goes to the cell group as well as to the grid.
     */
    @Override
    public final void setTag(int i) {

        model.setTag(i);
        super.setTag(i);
    }

    /**
     * Unlike removeRow, these change GridData only; the cell group is not touched.
     */
    public final void removeRowAt(int i) {
        data.removeRowAt(i);
    }

    public final void removeColumnAt(int i) {
        data.removeColumnAt(i);
    }

    public final void setSize(int i) {
        data.setSize(i);
    }

    public final void setColumnSpacing(int spacing) {
        data.colSpacing = spacing;
        requestLayout();
    }

    public final void setRowSpacing(int spacing) {
        data.rowSpacing = spacing;
        requestLayout();
    }

    /**
     * Each setter requests a layout, so this requests two.
     */
    public final void setSpacing(int spacing) {
        setColumnSpacing(spacing);
        setRowSpacing(spacing);
    }
}
