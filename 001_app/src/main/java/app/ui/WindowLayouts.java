/*
 * Static styling helpers for windows, grids and tables. Cells alternate between buttonPressedColor
 * on even columns and buttonColor on odd ones, header cells get disabledColor, and locked data
 * switches to buttonTextColor. Margins come from the screen gap settings.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class WindowLayouts {

	public static Widget applyPadding(final Widget w) {
		// Only the top margin changes; the other three are written back unchanged.
		w.setMargins(w.leftMargin, Screen.getGap(), w.rightMargin,
				w.bottomMargin);
		return w;
	}

	public static void paintFrame(final Graphics g, final Rectangle r) {
		// Clipping is switched on only around the framed draw and switched off again afterwards.
		ClipUtil.setEnabled(true);
		ClipUtil.drawFramed(g, r, AppConfig.overlayColor, AppConfig.accentColor);
		ClipUtil.setEnabled(false);
	}

	public static void styleGrid(final GridPanel grid) {
		GridPanel.fillColumns(grid, AppConfig.buttonPressedColor,
				AppConfig.buttonColor);
		for (int i = 0; i < grid.getSize(); i++) {
			// Each cell at (i, 0) of topGrid is made opaque and filled with disabledColor.
			final int color = AppConfig.disabledColor;
			final Widget w = grid.topGrid.getCell(i, 0);
			w.setTransparent(false);
			w.setBackgroundColor(color);
		}
		if (grid.mainGrid.data.locked) {
			grid.setColor(AppConfig.buttonTextColor);
		}
	}

	public static void styleGridRow(final GridPanel grid, final int row) {
		GridPanel.fillColumn(grid, AppConfig.buttonPressedColor,
				AppConfig.buttonColor, row);
	}

	public static void styleGridCell(final GridPanel grid, final int row,
			final int column) {
		// Column parity picks the color, so column 3, being odd, gets buttonColor.
		final int color = column % 2 == 0 ? AppConfig.buttonPressedColor
				: AppConfig.buttonColor;
		grid.setCellValue(row, column, color);
	}

	public static void styleTable(final Grid grid) {
        Grid.fillRows(grid, AppConfig.buttonPressedColor, AppConfig.buttonColor);
        if (grid.data.locked) {
            grid.color = AppConfig.buttonTextColor;
        }
	}

	public static void styleTableCell(final Grid grid, final int row,
			final int column) {
		final int color = column % 2 == 0 ? AppConfig.buttonPressedColor
				: AppConfig.buttonColor;
		grid.setCellValue(row, column, color);
	}

	public static void applyWindowPadding(final MenuWindow window) {
		// All four margins are one more than tableStripGap, so a gap of 2 gives 3 on each side.
		final int gap = Screen.tableStripGap + 1;
		window.setMargins(gap, gap, gap, gap);
	}

}
