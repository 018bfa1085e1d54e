/*
 * A grid that sorts the tournament members table once, on demand. The first measure pass, or any
 * showing, calls sortMembers. When the pane is visible, sortMembers sets the screen's
 * membersLoaded flag, so later calls do nothing. Sorting reorders the GridPanel in side cell (0,
 * 1) with the screen's comparator and tells the screen the table is ready. Checkered styling is
 * applied even when there is no comparator.
 */
package app.ui;

final class SortingMembersPane extends Grid {
    private final TournamentScreen tournamentScreen;

    SortingMembersPane(TournamentScreen tournamentScreen, int[] is, int[] is2) {
        super(is, is2);
        this.tournamentScreen = tournamentScreen;
    }

    private void sortMembers() {
        // membersLoaded is shared with TournamentScreen; once it is true the sort is not repeated
        // until the screen sets the flag back to false.
        if (!this.tournamentScreen.membersLoaded) {
            // When the pane is not visible the flag stays false, so the next measure or show tries
            // again.
            if (SettingsStore.isVisible(this)) {
                Shell.getLogger().log(new StringBuffer().append("sorting members list (").append(SettingsStore.getDebugName()).append(")").toString());
                // The flag is set before the work, so a reentrant measure triggered by reordering
                // returns at once.
                this.tournamentScreen.membersLoaded = true;
                GridPanel ts = (GridPanel) getSideCell(0, 1);
                IndexComparator memberRowComparator = this.tournamentScreen.getContentPane();
                if (memberRowComparator != null) {
                    ts.reorderColumns(memberRowComparator);
                    this.tournamentScreen.onTableReady(ts);
                }
                TableStyler.styleCheckered(ts);
            } else {
                Shell.getLogger().log(new StringBuffer().append("sorting members list skipped, cuz paneLayout is not visible (").append(SettingsStore.getDebugName()).append(")").toString());
            }
        }
    }

    @Override
    public final void onMeasure2(int i, int i2) {
        // The sort runs before the superclass measures, so the measured layout already has the new
        // column order.
        sortMembers();
        super.onMeasure2(i, i2);
    }

    @Override
    public final void onVisibilityChanged2() {
        super.onVisibilityChanged2();
        if (isShown()) {
            sortMembers();
        }
    }
}
