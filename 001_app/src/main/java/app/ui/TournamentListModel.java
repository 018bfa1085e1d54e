/*
 * List model of tournament entries whose visible subset comes from its own TournamentFilter.
 * getItem paints alternating borders on row views, and findRow maps a row view back to its entry.
 */
package app.ui;

public final class TournamentListModel extends FilterableList {
    ObjectComparator formatter;
    public TournamentFilter filter;

    /**
     * formatter must be set before the filter exists, because setFilterType may load at once and
     * readResource reads it. Jackpot mode 1 selects gameType 2, and modes 2 and 3 select gameType
     * 1. Each changed setting triggers another load.
     */
    public TournamentListModel(final int filterType, final int activeJackpotsTournamentsOnly, final ObjectComparator comparator) {
        formatter = comparator;
        filter = new TournamentFilter(this);
        filter.setFilterType(filterType);
        final TournamentFilter at = filter;
        at.jackpotMode = activeJackpotsTournamentsOnly;
        switch (at.jackpotMode) {
        case 1:
            at.gameType = 2;
            break;
        case 2:
        case 3:
            at.gameType = 1;
            break;
        }

        at.load(null);
        final int moduleId = TableManager.gameModules[0].id;
        if (at.moduleId != moduleId) {
            at.moduleId = moduleId;
            at.load(null);
        }
    }

    public final TournamentEntry findRow(final Widget row) {
        for (int i = 0, count = allItems.count(); i < count; i++) {
            if (getItem(i) == row) {
                return (TournamentEntry)getItemAt(i);
            }
        }

        return null;
    }

    @Override
    public final Widget getItem(final int i) {
        final TournamentEntry entry = (TournamentEntry)getItemAt(i);
        // Odd indexes get blueTheme and even ones blueTheme2; findRow goes through this method, so
        // lookups repaint borders too.
        entry.getView().setBorder(((i & 1) != 0) ? GameConfig.blueTheme : GameConfig.blueTheme2);
        return entry.getView();
    }

    @Override
    public final AsyncLoader getFilter() {
        return filter;
    }

    @Override
    public final Widget getItemComponent(final int i) {
        return ((TournamentEntry)getVisibleItem(i)).getView();
    }
}
