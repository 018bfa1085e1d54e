/*
 * Narrows the parent FieldSource to five columns by remapping indexes. Cells 0 to 4 come from
 * parent columns 0, 2, 3, 4 and 5, so parent column 1 never appears.
 */
package app.ui;

public final class TournamentRowColumns extends FieldSource {
    public TournamentRowColumns(final TournamentsListData parentList) {
        super(parentList);
    }

    @Override
    public final Widget buildHeader(final int column) {
        // Only columns 1 to 3 get headers, from parent columns 2 to 4; columns 0 and 4 return
        // null.
        Widget w = null;
        switch (column) {
        case 1:
            w = super.buildHeader(2);
            break;
        case 2:
            w = super.buildHeader(3);
            break;
        case 3:
            w = super.buildHeader(4);
            break;
        }

        return w;
    }

    @Override
    public final Widget buildCell(final TournamentData entry, final int column) {
        Widget w = null;
        switch (column) {
        case 0:
            w = super.buildCell(entry, 0);
            break;
        case 1:
            w = super.buildCell(entry, 2);
            break;
        case 2:
            w = super.buildCell(entry, 3);
            break;
        case 3:
            w = super.buildCell(entry, 4);
            break;
        case 4:
            w = super.buildCell(entry, 5);
            break;
        }

        return w;
    }

    @Override
    public final int[] getColumnLayout() {
        return new int[] {
                defaultWidth, -50, -28, -200, defaultWidth
        };
    }
}
