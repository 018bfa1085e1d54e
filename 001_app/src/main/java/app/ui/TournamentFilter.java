/*
 * Filters and sorts the tournament rows of a TournamentListModel. readResource scans the model's
 * visible items and keeps those whose type and module id equal gameType and moduleId. The fee
 * currency must also fit filterType: 1 requires "jm", 2 requires "chips", any other value accepts
 * all. For gameType 1, the jackpot flag must also fit jackpotMode. Kept rows are sorted with the
 * model's comparator and returned with their count as status; the model sets the public fields
 * directly and calls load itself.
 */
package app.ui;

public final class TournamentFilter
extends ListFilter {
    public int gameType;
    int moduleId;
    int jackpotMode;
    private int filterType;
    private final TournamentListModel owner;

    public TournamentFilter(final TournamentListModel owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final LoadResult readResource(final String filter) {
        final int itemCount = owner.visibleItems.count();
        final ObjectList matches = new ObjectList(itemCount);
        // Among rejected rows, the first whose view has flag 512 is remembered, so focus can be
        // released from it after the scan.
        boolean filtered = false;
        Widget table = null;
        for (int i = 0; i < itemCount; i++) {
            final TournamentEntry row = (TournamentEntry)owner.getVisibleItem(i);
            final TournamentData info = row.tournament;
            final String cashName = TournamentHelper.getFeeCashName(info.info);
            switch (filterType) {
            case 1:
                boolean add = false;
                // Cases 1 and 2 differ only in the fee currency they demand; the default case
                // checks type and module alone.
                if ("jm".equals(cashName) && info.info.type == gameType &&
                    info.info.moduleId.intValue() == moduleId) {
                    // For gameType 1, jackpotMode 2 keeps only tournaments whose
                    // sngjackpottournament flag is true. Any other mode keeps only those where the
                    // flag is false or missing. Other game types skip this check.
                    if (gameType == 1) {
                        final FieldValue v = TournamentHelper.findParam(info, "sngjackpottournament");
                        final boolean jackpot = v != null && v.value.boolValue != null && v.value.boolValue;
                        add = (jackpotMode == 2 && jackpot);
                        if (jackpotMode != 2 && !jackpot) {
                            add = true;
                        }
                    } else {
                        add = true;
                    }
                }
                if (add) {
                    matches.add(row);
                    // break leaves the switch, not the loop, so the scan continues with the next
                    // row.
                    break;
                }
                if (!filtered&& row.getView().hasFlag(512)) {
                    filtered = true;
                    table = row.getView();
                    break;
                }
                break;
            case 2:
                boolean chips = false;
                if ("chips".equals(cashName) &&
                    info.info.type == gameType &&
                    info.info.moduleId.intValue() == moduleId) {
                    if (gameType == 1) {
                        final FieldValue v2 = TournamentHelper.findParam(info, "sngjackpottournament");
                        final boolean jackpot2 = v2 != null && v2.value.boolValue != null && v2.value.boolValue;
                        chips = (jackpotMode == 2 && jackpot2);
                        if (jackpotMode != 2 && !jackpot2) {
                            chips = true;
                        }
                    } else {
                        chips = true;
                    }
                }
                if (chips) {
                    matches.add(row);
                    break;
                }
                if (!filtered&& row.getView().hasFlag(512)) {
                    filtered = true;
                    table = row.getView();
                    break;
                }
                break;
            default:
                boolean add2 = false;
                if (info.info.type == gameType &&
                    info.info.moduleId.intValue() == moduleId) {
                    if (gameType == 1) {
                        final FieldValue v3 = TournamentHelper.findParam(info, "sngjackpottournament");
                        final boolean jackpot3 = v3 != null && v3.value.boolValue != null && v3.value.boolValue;
                        add2 = (jackpotMode == 2 && jackpot3);
                        if (jackpotMode != 2 && !jackpot3) {
                            add2 = true;
                        }
                    } else {
                        add2 = true;
                    }
                }
                if (add2) {
                    matches.add(row);
                    break;
                }
                if (!filtered&& row.getView().hasFlag(512)) {
                    filtered = true;
                    table = row.getView();
                    break;
                }
                break;
            }
        }

        // Runs after the loop, so at most one view has its focus released per load.
        if (filtered) {
            SettingsStore.releaseFocus(table);
        }

        int count = matches.count();
        // Without a comparator, matches keep their visible order. With one, they are copied out,
        // sorted over count entries and written back in place.
        if (owner.formatter != null) {
            final Object[] array = new Object[count];
            matches.copyTo(array);
            Helpers.sortPrefix(array, owner.formatter, count);
            for (int j = 0; j < count; j++) {
                matches.set(array[j], j);
            }
        }

        final LoadResult result = new LoadResult();
        result.value = matches;
        result.status = count;
        return result;
    }

    /**
     * Reloads only on an actual change; passing the current type triggers no scan, which includes
     * 0 on a new filter.
     */
    public final void setFilterType(final int filterType) {
        if (this.filterType != filterType) {
            this.filterType = filterType;
            load(null);
        }
    }
}
