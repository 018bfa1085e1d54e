/*
 * Grid row for a tournament entry. While enabled, it paints a highlight over its bounds in the
 * screen highlight colour, then draws the normal grid background.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class HighlightedEntryView extends Grid {
    private final TournamentEntry entry;
    HighlightedEntryView(TournamentEntry entry, int[] columns, int[] rows) {
        super(columns, rows);
        this.entry = entry;
    }
    @Override
    protected final void paintBackground(Graphics g) {
        if (isEnabled())
            ClipUtil.highlight(g, bounds, Screen.highlightColor);
        super.paintBackground(g);
    }
}
