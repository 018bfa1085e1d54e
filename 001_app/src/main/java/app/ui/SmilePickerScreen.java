/*
 * Shows a transparent picker that lays out every smiley in a roughly square grid, with a label
 * below naming the highlighted smiley. On each measure the cell size is recomputed so the whole
 * grid fits inside the window's locked bounds. Moving the cursor updates the label; confirming
 * stores the chosen alias in smileVariant and closes with 1, and cancelling closes with 0.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class SmilePickerScreen extends MenuWindow {
    @Override
    public final void applyValue(int iVal) {
    }

    private Grid smileGrid;
    private MarkupLabel variantLabel;
    /**
     * Stays null until a smiley is confirmed; a cursor cell with a negative tag also leaves it
     * null.
     */
    public String smileVariant = null;

    @Override
    public final boolean isTransparent() {
        return true;
    }

    @Override
    public final void setBackground(FrameImage img) {
    }

    public SmilePickerScreen() {
        final int space = 5;

        GameMenu.getSoftKeys(-11);

        // Composite grid of smiles
        final int smileyCount = SmileyParser.getSmileyCount();
        // Rounds the column count up to a square: with 20 smileys and sqrt returning 4, 16 < 20
        // gives 5 columns.
        int numColumns = TextUtil2.sqrt(smileyCount);
        if (numColumns * numColumns < smileyCount) {
            ++numColumns;
        }
        // A positive GameConfig.bonusAmount caps the number of columns.
        if (numColumns > GameConfig.bonusAmount && GameConfig.bonusAmount > 0) {
            numColumns = GameConfig.bonusAmount;
        }
        // Ceiling division: 20 smileys in 5 columns gives (4 + 20) / 5 = 4 lines.
        int numLines = (numColumns - 1 + smileyCount) / numColumns;

        Grid rootGrid = new Grid(new int[] { -201 }, new int[] { -201, -201 });
        rootGrid.setMatchParent(false);

        TextStyle style = Resources.getFont(Fonts.smileFont);

        smileGrid = new Grid(Grid.filled(numColumns, 0), Grid.filled(numLines, 0));
        smileGrid.setMatchParent(false);
        smileGrid.setMargins(space, space, space, space);
        smileGrid.wrap = true;
        smileGrid.setHighlighted(true);
        smileGrid.setAlignment(3);
        smileGrid.setLocked(true);
        smileGrid.color = GameConfig.chatBubbleColor;
        smileGrid.childListener = this;

        for (int i = 0; i < smileyCount; ++i) {
            // smileys are private-use characters starting at U+F020
            MarkupLabel smileLabel = new MarkupLabel((char) (61472 + i) +"");
            smileLabel.setAlignment(3);
            smileLabel.setLayout(style);
            // Smileys fill the grid row by row, and each cell's tag holds the smiley index so the
            // focus handler can map the cursor back to it.
            int col = i % smileGrid.data.cols;
            int row = i / smileGrid.data.cols;
            Widget cell = smileGrid.getCell(col, row);
            cell.setTag(i);
            smileGrid.placeCell(smileLabel, col, row);
        }

        variantLabel = new MarkupLabel();
        variantLabel.setAlignment(1);

        rootGrid.placeCell(smileGrid, 0, 0);
        rootGrid.placeCell(variantLabel, 0, 1);

        this.active = false;

        addItemWithLabel(rootGrid, "_picksmilecaption", 150, -11, true);
        lockBoth();
    }

    @Override
    public final void onMeasure2(int width, int height) {
        ViewLimits vl = (ViewLimits)layoutParams;

        variantLabel.measure(0, 0);

        int columnCount = smileGrid.data.cols;
        int rowCount = smileGrid.data.rows;
        // 1 when the grid is locked, which adds one unit per column and row plus one to the
        // margins.
        int e = smileGrid.data.locked ? 1 : 0;

        // Определить, какой размер ячейки нужен, чтоб полностью отобразить контент
        int hm = smileGrid.getHorizontalMargin() + (columnCount + e) * e + smileGrid.data.colSpacing * (columnCount - 1);
        int vm = smileGrid.getVerticalMargin() + (rowCount + e) * e + smileGrid.data.rowSpacing * (rowCount - 1) + variantLabel.measuredHeight;
        int wW = vl.lockedX - getHorizontalMargin() - hm;
        int wH = vl.lockedY - getVerticalMargin() - vm;

        // The smaller fit keeps cells square: with 200 px of width over 5 columns and 120 px of
        // height over 4 rows the size is min(40, 30) = 30.
        int newSize = Math.min(wW / columnCount, wH / rowCount);
        final int currentSize = smileGrid.getColumnValue(0);

        // Cells are resized only when the size differs from the current first column, so repeated
        // measures leave the grid as it is.
        if (currentSize != newSize) {
            for (int col = 0; col < smileGrid.data.cols; ++col) {
                smileGrid.setRowState(newSize, col);
            }
            for (int row = 0; row < smileGrid.data.rows; ++row) {
                smileGrid.setColumnState(newSize, row);
            }
        }

        super.onMeasure2(width, height);
    }

    @Override
    public final void onFocusChange(int type, Widget source, Widget sender) {
        // Event 11 is a cursor move: the label shows the highlighted smiley's text, or is cleared
        // for a negative tag.
        if (type == 11) {
            Widget cursor = smileGrid.getCursorCell();
            int i = cursor.getTag();
            String smileyText = null;
            if (i >= 0) {
                smileyText = SmileyParser.getSmileyText((char) (61472 + i));
            }
            variantLabel.setText(smileyText);

        } else if (type == 7 || type == 10) {
            Widget cursor = smileGrid.getCursorCell();
            int i = cursor.getTag();
            if (i >= 0) {
                smileVariant = SmileyParser.getSmileyAlias((char) (61472 + i));
            } else {
                smileVariant = null;
            }
            System.out.println("smileVariant="+ smileVariant);
            close2(1);

        } else if (type == 8) {
            close2(0);
        }
    }

    @Override
    public final void onDraw(Graphics g) {
        // The frame is painted first so the grid and label are drawn on top of it.
        WindowLayouts.paintFrame(g, this.bounds);
        super.onDraw(g);
    }
}
