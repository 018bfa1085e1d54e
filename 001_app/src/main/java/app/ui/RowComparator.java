/*
 * Compares two member-table rows by the players in their column 1 PlayerLabel cells, using the
 * owning form's info comparator.
 */
package app.ui;

final class RowComparator extends IndexComparator {
    private final TournamentInfoForm owner;
    RowComparator(TournamentInfoForm owner) {
        this.owner = owner;
    }
    @Override
    public final int compare(int row0, int row1) {
        owner.getMemberRowModel();

        int x = 1;
        PlayerLabel p0 = (PlayerLabel) cellAt(x, row0);
        PlayerLabel p1 = (PlayerLabel) cellAt(x, row1);
        return owner.getInfoModel().compare(p0.player, p1.player);
    }
}
