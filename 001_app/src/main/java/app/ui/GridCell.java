package app.ui;

/**
 * One cell of the given Grid. It holds the widget placed there; cellCol and cellRow are its position as
 * of the grid's last recomputeCursor.
 */
public class GridCell extends SingleChildWidget {

    public int cellCol;
    public int cellRow;

    public GridCell(Grid grid, int col, int row) {
        this.cellCol = col;
        this.cellRow = row;
        setTransparent(true);
    }

    public final void setContent(Widget content) {
        setChild(content);
    }
}
