/*
 * Holds one listed tournament and the sort keys that RankComparator reads, which loadFields fills
 * from the tournament's parameters. The grid row is built only on the first getView call. Its
 * cells come from the FieldSource, one per entry in the column layout, and fillRows can be called
 * again to rebuild them.
 */
package app.ui;

/**
 * One row in the listed tournaments table, with the values used to sort it
 * and a lazily built row view.
 */
public final class TournamentEntry {
    public TournamentData tournament;
    public int feeCash;
    public boolean isSpecialType;
    public long buyIn;
    private Widget view;
    private FieldSource rowSource;

    public TournamentEntry(TournamentData tournamentInfo, FieldSource source) {
        tournament = tournamentInfo;
        rowSource = source;
        loadFields();
    }
    private void buildView() {
        int[] columns = rowSource.getColumnLayout();
        Grid table = new HighlightedEntryView(this, columns, new int[]{-201});
        table.selectable = true;
        table.setFlagValue(1, true);
        table.setHeightMatchParent(false);
        table.minHeight = AppConfig.getAdjustedHeight();
        table.enabled = false;
        table.setSize(AppConfig.getAdjustedHeight());
        // The tag makes the row an item of the list window, which opens the focused row's tournament.
        table.setTag((int) tournament.info.id);
        // view must be assigned before fillRows, because fillRows calls getView; assigning it
        // later would recurse back into buildView.
        view = table;
        fillRows();
    }

    public final Widget getView() {
        if (view == null) buildView();
        return view;
    }
    public final void loadFields() {
        TournamentData tournament = this.tournament;
        long first = TournamentHelper.getStartTime(tournament);
        // buyIn holds the value from TournamentHelper.getStartTime, and RankComparator compares it
        // when sortMode is 2.
        buyIn = first;
        {
            FieldValue entryCash = TournamentHelper.findParam(tournament, "feecash");
            // A missing feecash parameter counts as 0.
            feeCash = (entryCash == null) ? 0 : entryCash.value.intValue.intValue();
        }
        {
            int type = tournament.info.type;
            isSpecialType = ((type == 3) ||
                (type == 2) ||
                (type == 5) ||
                (type == 6))
            ;
        }
    }
    /**
     * Called before any getView, this builds the view, which already fills the cells, and then
     * places every cell a second time.
     */
    public final void fillRows() {
        Grid table = (Grid) getView();
        int count = rowSource.getColumnLayout().length;
        for (int col = 0; col < count; col++) {
            Widget cell = rowSource.buildCell(tournament, col);
            table.placeCell(cell, col, 0);
        }
    }
}
