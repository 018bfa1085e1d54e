/*
 * Holds a grid of animation cells in one of two modes. In the first, a single sheet image is cut
 * into columns by rows equal cells, and a cell is drawn by clipping and shifting the image. In the
 * second, an array holds one separate image per cell, indexed row * columns + column. The column
 * and row select the current cell; setFrame sets both from a single linear index, and in array
 * mode every change also updates currentImage.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameImage {

    private int cellWidth, cellHeight;
    public int columns;
    int rows;
    private int column, row;
    private int cursor;
    private boolean paused, looping;
    public final int kindZero = 0;
    public final int kindOne = 1;
    public final int kindTwo = 2;

    public Image currentImage = null;
    private Image[] sheet = null;

    /**
     * cols and r must be non-zero, since configure divides the image size by them.
     */
    public FrameImage(Image image, int cols, int r) {
        this.currentImage = image;
        configure(cols, r);
    }

    /**
     * The array must hold at least cols * r images. In this mode the cell size computed by
     * configure comes from the first image.
     */
    public FrameImage(Image[] images, int cols, int r) {
        this.sheet = images;
        this.currentImage = this.sheet[0];
        configure(cols, r);
    }

    /**
     * Resets the grid to cell (0, 0). For example, a 64 by 32 sheet with 4 columns and 2 rows
     * gives 16 by 16 cells.
     */
    private void configure(int cols, int r) {
        paused = false;
        looping = false;

        columns = cols;
        rows = r;

        cellWidth = this.currentImage.getWidth() / cols;
        cellHeight = this.currentImage.getHeight() / this.rows;
        setColumn(0);
        setRow(0);

        cursor = 0;
    }

    /**
     * n is treated as a column within the current row.
     */
    private Image frameAt(int n) {
        return this.sheet[row * this.columns + n];
    }

    /**
     * The copy shares the same image or images and starts again at cell (0, 0).
     */
    public final FrameImage copy() {
        return sheet != null ? new FrameImage(sheet, columns, rows) : new FrameImage(currentImage, columns, rows);
    }

    public final void setColumn(int n) {
        if (n < 0 || n > columns - 1) {
            throw new IllegalArgumentException((new StringBuilder("Image number out of range: ")).append(n).toString());
        }
        column = n;
        if (sheet != null) {
            currentImage = sheet[row * columns + column];
        }
    }

    /**
     * In sheet mode, the image is shifted so the selected cell lands at x, y, and a clip limits
     * drawing to that cell. With 16-pixel cells and column 2, the image is drawn at x - 32. The
     * previous clip is restored even if drawing throws.
     */
    public final void draw(Graphics graphics, int x, int y) {
        if (sheet != null) {
            graphics.drawImage(currentImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            ClipUtil.saveClip(graphics);
            try {
                graphics.clipRect(x, y, cellWidth, cellHeight);
                graphics.drawImage(currentImage, x - cellWidth * column, y - cellHeight * row, Graphics.TOP
                        | Graphics.LEFT);
            } finally {
                ClipUtil.restoreClip(graphics);
            }
        }
    }

    /**
     * In array mode this returns the current image's own width, otherwise the cell width.
     */
    public final int getCellWidth() {
        return this.sheet != null ? this.currentImage.getWidth() : cellWidth;
    }

    public final void setRow(int n) {
        if (n < 0 || n >= rows) {
            throw new IllegalArgumentException((new StringBuilder("State number out of range: ")).append(n).toString());
        }
        row = n;
        if (this.sheet != null) {
            this.currentImage = this.sheet[this.row * this.columns + this.column];
        }
    }

    public final void drawCentered(Graphics graphics, int x, int y) {
        draw(graphics, x - cellWidth / 2, y - cellHeight / 2);
    }

    public final int getCellHeight() {
        return this.sheet != null ? this.currentImage.getHeight() : this.cellHeight;
    }

    /**
     * Row is set before column. A linear index of 6 with 4 columns gives row 1 and column 2. In
     * array mode, setRow's lookup briefly uses the old column, which is still within range.
     */
    public final void setFrame(int n) {
        if (n < 0 || n >= columns * rows) {
            throw new IllegalArgumentException((new StringBuilder("Image number out of range: ")).append(n).toString());
        } else {
            setRow(n / columns);
            setColumn(n % columns);
            return;
        }
    }

    /**
     * In array mode this is the height of the image at cellIndex within the current row; in sheet
     * mode every cell has the same height.
     */
    public final int getFrameHeight(int cellIndex) {
        if (sheet != null) {
            Image frame = this.frameAt(cellIndex);
            int height = frame.getHeight();
            return height;
        }
        else {
            return cellHeight;
        }
    }
}
