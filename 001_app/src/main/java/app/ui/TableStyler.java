/*
 * Applies alternating per-row borders to a GridPanel. The two whole-table styles then set its row
 * count from GameController, show the header, set the outer border and enable focus.
 */
package app.ui;

public final class TableStyler {

    public static void styleCheckered(GridPanel grid) {
        int r = 0;
        // Rows run from 0 up to, but not including, getLastIndex, and every column up to getSize
        // is styled.
        while (r < grid.getLastIndex()) {
            // Even rows get colorQuaternary and odd rows get purpleTheme.
            Painter2 s = ((r & 1) == 0 ? GameConfig.colorQuaternary : GameConfig.purpleTheme);
            for (int c = 0; c < grid.getSize(); c++) {
                grid.chooseSize(c, r).setBorder(s);
            }
            r++;
        }
        grid.setRowCount(GameController.getRowCount());
        grid.setHeaderVisible(true);
        grid.setBorder(GameConfig.colorQuaternary);
        grid.enableFocus();
    }

    public static void styleRow(GridPanel grid, int r) {
        // Even rows get blueTheme and odd rows get blueTheme2, so styleStriped can restyle a
        // single row later with the same alternation.
        Painter2 s = ((r & 1) == 0 ? GameConfig.blueTheme : GameConfig.blueTheme2);
        for (int c = 0; c < grid.getSize(); c++) {
            grid.chooseSize(c, r).setBorder(s);
        }
    }

    public static void styleStriped(GridPanel grid) {
        for (int r = 0; r < grid.getLastIndex(); r++) {
            styleRow(grid, r);
        }
        grid.setRowCount(GameController.getRowCount());
        grid.setHeaderVisible(true);
        grid.setBorder(GameConfig.colorQuaternary);
        grid.enableFocus();
    }
}
