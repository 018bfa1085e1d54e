package app.ui;

/**
 * Holds a Grid's cells row by row and sizes them from the grid's column and row specs (see
 * GridData). Every cell of a column gets the column's width and every cell of a row the row's
 * height.
 */
public final class CellStore extends Group {

    private final Grid grid;

    public CellStore(Grid grid) {
        this.grid = grid;
    }

    /**
     * Fits-to-cells sizes come from the largest cell; shared room (-200) is split evenly among
     * the columns (rows) that ask for it once the others are sized. Without a known room, shared
     * and percentage sizes fit their cells too.
     */
    @Override
    protected void onMeasure2(int widthSpec, int heightSpec) {
        GridData data = grid.data;
        int cols = data.cols;
        int rows = data.rows;
        int gapsW = cols > 1 ? (cols - 1) * data.colSpacing : 0;
        int gapsH = rows > 1 ? (rows - 1) * data.rowSpacing : 0;
        int roomW = (widthSpec & 0xc0000000) == 0 ? -1 : Math.max(0, (widthSpec & 0x3fffffff) - getHorizontalMargin() - gapsW);
        int roomH = (heightSpec & 0xc0000000) == 0 ? -1 : Math.max(0, (heightSpec & 0x3fffffff) - getVerticalMargin() - gapsH);

        // First pass: every cell tells its own size within the room.
        int cellW = roomW < 0 ? 0 : (roomW | Integer.MIN_VALUE);
        int cellH = roomH < 0 ? 0 : (roomH | Integer.MIN_VALUE);
        int[] widths = new int[cols];
        int[] heights = new int[rows];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                Widget cell = data.getCell(col, row);
                // an empty cell has no size of its own: it takes only what its line is given
                if (data.getSideCell(col, row) != null) {
                    cell.measure(cellW, cellH);
                    widths[col] = Math.max(widths[col], cell.measuredWidth);
                    heights[row] = Math.max(heights[row], cell.measuredHeight);
                }
            }
        }
        resolve(data.colSpecs, widths, roomW, 0);
        resolve(data.rowSpecs, heights, roomH, data.rowHeight);

        // Second pass: each cell gets exactly its column's width and its row's height; a line
        // sized 0 is hidden, so its cells (e.g. a header mirror sharing its widget) keep their size.
        int totalW = gapsW;
        int totalH = gapsH;
        for (int col = 0; col < cols; col++) {
            totalW += widths[col];
        }
        for (int row = 0; row < rows; row++) {
            totalH += heights[row];
            for (int col = 0; col < cols; col++) {
                Widget cell = data.getCell(col, row);
                if (cell != null && widths[col] != 0 && heights[row] != 0) {
                    cell.measure(widths[col] | 0x40000000, heights[row] | 0x40000000);
                }
            }
        }
        data.colFlags = widths;
        data.rowSizes = heights;

        int w = (widthSpec & 0xc0000000) == 0x40000000 ? widthSpec & 0x3fffffff : Math.max(minWidth, totalW) + getHorizontalMargin();
        int h = (heightSpec & 0xc0000000) == 0x40000000 ? heightSpec & 0x3fffffff : Math.max(minHeight, totalH) + getVerticalMargin();
        setMeasuredDimension2(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    /**
     * Turns specs into sizes in place; sizes holds each line's largest cell on entry. room -1
     * means unknown. A fit-to-cells line takes wrapSize instead when that is above 0.
     */
    private static void resolve(int[] specs, int[] sizes, int room, int wrapSize) {
        int used = 0;
        int shared = 0;
        for (int i = 0; i < specs.length; i++) {
            int spec = specs[i];
            if (spec >= 0) {
                sizes[i] = spec;
            } else if (spec == GridData.FILL) {
                if (room >= 0) {
                    shared++;
                    continue;
                }
            } else if (spec >= -100) {
                if (room >= 0) {
                    sizes[i] = room * -spec / 100;
                }
            } else if (wrapSize > 0) {
                sizes[i] = wrapSize;
            }
            used += sizes[i];
        }
        if (shared > 0) {
            // The remainder of an uneven split goes to the first shared lines.
            int left = Math.max(0, room - used);
            int each = left / shared;
            int extra = left - each * shared;
            for (int i = 0; i < specs.length; i++) {
                if (specs[i] == GridData.FILL) {
                    sizes[i] = each + (extra > 0 ? 1 : 0);
                    extra--;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, final int bottom) {
        GridData data = grid.data;
        int[] widths = data.colFlags;
        int[] heights = data.rowSizes;
        int y = topMargin;
        for (int row = 0; row < data.rows && row < heights.length; row++) {
            int x = leftMargin;
            for (int col = 0; col < data.cols && col < widths.length; col++) {
                Widget cell = data.getCell(col, row);
                if (cell != null) {
                    cell.setBounds(x, y, widths[col], heights[row]);
                }
                x += widths[col] + data.colSpacing;
            }
            y += heights[row] + data.rowSpacing;
        }
    }
}
