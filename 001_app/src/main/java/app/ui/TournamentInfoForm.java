/*
 * Supplies the tournament details screen to its TournamentScreen base. onChanged builds a
 * two-column grid of labelled values read from the tournament's named parameters. onTableReady
 * fills column 0 of the member table from the player in column 1. The create methods hand the base
 * its models and comparators. Cells are placed by (column, row), and the optional cells after row
 * 2 are laid out two per row in order.
 */
package app.ui;

/**
 * The "tournament information" form: a grid of fee, blind, prize, rebuy,
 * add-on and break details, plus the member table.
 */
public final class TournamentInfoForm extends TournamentScreen {



    /** Create a row with a label string, value string, and optional extra string. */
    private Widget createRow(String label, String value, String extra) {
        // The value label gets the card face colour to set it apart from its caption; the extra
        // label is added only when non-null.
        Group row = new FixedPanel();
        row.add(createInfoLabel(label));
        MarkupLabel first = createInfoLabel(value);
        first.textColor = GameConfig.cardFaceColor;
        row.add(first);
        if (extra != null) row.add(createInfoLabel(extra));
        return row;
    }

    /** Create a row from a tournament parameter's label and value, or null if the parameter is absent. */
    private Widget createFieldRow(TournamentData tournament, String key) {
        FieldValue entryParams = TournamentHelper.findParam(tournament, key);
        return (entryParams == null) ? null : createRow(entryParams.label, entryParams.hint, null /*extra*/);
    }

    @Override
    protected final void onTableReady(GridPanel table) {
        // Every row up to getLastIndex must hold a PlayerLabel in column 1, or the cast fails.
        int memberCount = table.getLastIndex();
        int ui = tournament.info.gameType;
        TableRowBuilder model = getMemberRowModel();
        for (int rank = 0; rank < memberCount; rank++) {
            Range player = ((PlayerLabel) table.findCell(1, rank)).player;
            Widget entry = model.createRowCell(player, 0 /*x*/, rank, ui);
            table.placeCell(entry, 0, rank);
        }
    }
    @Override
    protected final Widget onChanged() {
        ObjectList tourInfo = this.tournament.attributes;
        // Starts at 4 rows: the fixed cells in rows 0 to 2 plus one more. minmembers and breaks
        // each add a row, so with both present the grid has 6 rows.
        int rows = 4;
        FieldValue minMembers = TournamentHelper.findParam(tournament, "minmembers");
        if (minMembers != null) rows++;
        boolean showBreaks = TournamentHelper.isBreak(tourInfo);
        if (showBreaks) rows++;
        Grid table = new Grid(Grid.filled(2, -200), Grid.filled(rows, -201 /*N*/));
        table.setLocked(true);
        table.color = GameConfig.blueTint;
        TournamentData tournament = this.tournament;

        FieldValue entryParams = TournamentHelper.findParam(tournament, "feetype");
        // When feetype is absent, the fee cell at (0, 0) stays empty.
        if (entryParams != null) {
            // entry fee info
            String a = TournamentHelper.buyInLabel(tournament, "_free", false /*short*/);
            String first = entryParams.label;
            Widget entry = createRow(first, a, null /*extra*/);
            table.placeCell(entry, 0, 0);
        }
        Widget entry;

        // blind increase
        entry = createFieldRow(tournament, "blindtime");
        table.placeCell(entry, 1, 0);

        // starting chips
        entry = createFieldRow(tournament, "feestack");
        table.placeCell(entry, 0, 1);

        // prize distribution
        Integer prizeCount = new Integer(tournament.info.prizes.length);
        // With no prizes the cell shows "-"; otherwise the prize count is formatted into
        // _prizefirst.
        String prizeVal = (prizeCount.intValue() == 0) ? "-" : TextUtil2.formatWithOne("_prizefirst", prizeCount);
        entry = createRow("_prizedistribution", prizeVal, null /*extra*/);
        table.placeCell(entry, 1, 1);

        // re-buy /add-on
        String rebuyVal, rebuyExtra;
        String info = TournamentHelper.describeRebuys(tournament);
        entryParams = TournamentHelper.findParam(tournament, "rebuycash");
        // The value reads "<rebuy cash> <currency> - <rebuy stack>". When breaks are shown and
        // breakfrequency exists, the extra text is the unlimited-till text from addonperiod if
        // that exists, else the count text from the rebuy description and the break frequency.
        // Otherwise the extra text is the rebuy description in parentheses.
        if (entryParams != null) {
            rebuyVal = ((entryParams.hint + " ") + TournamentHelper.currencySuffix(tournament.info, true)) +
                " - " +
                TournamentHelper.findParam(tournament, "rebuystack").hint
            ;
            rebuyExtra = null;
            entryParams = TournamentHelper.findParam(tournament, "breakfrequency");
            FieldValue addonPeriod = TournamentHelper.findParam(tournament, "addonperiod");

            if (showBreaks && (entryParams != null)) {
                if (addonPeriod != null) {
                    Integer val = addonPeriod.value.intValue;
                    rebuyExtra = TextUtil2.formatWithOne("_rebuysunlimitedtill", val);
                } else {
                    Integer b = entryParams.value.intValue;
                    rebuyExtra = TextUtil2.formatWithTwo("_rebuyscountinfo", info, b) ;
                }
            } else {
                rebuyExtra = "(" + info + ")";
            }
        } else {
            // Without rebuycash, the rebuy description itself is the value.
            rebuyVal = info;
            rebuyExtra = null;
        }
        Widget rebuyInfo = createRow("_rebuy", rebuyVal, rebuyExtra);
        table.placeCell(rebuyInfo, 0, 2);
        entryParams = TournamentHelper.findParam(tournament, "addonstack");
        // Without addonstack, the add-on cell shows _noaddons.
        String addonVal = (entryParams != null) ? (TournamentHelper.describeAddon(tournament) + " - " + entryParams.hint) : "_noaddons";
        Widget addonInfo = createRow("_addon", addonVal, null /*extra*/);
        table.placeCell(addonInfo, 1, 2);

        // min players
        int a = 6;
        if (minMembers != null) {
            entry = createFieldRow(tournament, "minmembers");
            table.placeCell(entry, a % 2, a / 2);
            a++;
        }

        // break info
        if (showBreaks) {
            entry = createFieldRow(tournament, "breakduration");
            table.placeCell(entry, a % 2, a / 2);
            a++;
            entry = createFieldRow(tournament, "breakfrequency");
            table.placeCell(entry, a % 2, a / 2);
            a++;
        }
        Integer lateReg = TournamentHelper.findIntParam(this.tournament.attributes, "lateregistration");
        // The late registration time cell is added only when lateregistration is 1, at the next
        // free index.
        if ((lateReg != null) && (lateReg.intValue() == 1)) {
            entry = createFieldRow(tournament, "lateregistrationtime");
            table.placeCell(entry, a % 2, a / 2);
        }

        // theming
        Grid.fillAll(table, GameConfig.levelB, GameConfig.addonCount, GameConfig.cornerStyle, GameConfig.levelE);
        Grid.applyRowStyles(table, GameConfig.colorQuaternary, GameConfig.purpleTheme);
        return table;
    }
    /**
     * These overrides supply the base screen's member row builder, row factory, prize label
     * factory, player comparator and row comparator.
     */
    @Override
    protected final TableRowBuilder createMemberModel() { return new DefaultScreen(); }
    @Override
    protected final RowFactory createTableRowModel() { return new DefaultPanel(); }
    @Override
    protected final LabelFactory createPrizeModel() { return new LabelFactory(); }
    @Override
    protected final ObjectComparator createInfoModel() { return new PlayerRankComparator(); }
    /**
     * The row comparator is bound to this form so it can reach the form's info comparator.
     */
    @Override
    protected final IndexComparator createContentPane() { return new RowComparator(this); }
}
