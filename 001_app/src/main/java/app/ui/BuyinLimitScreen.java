/*
 * Window listing the stake and the minimum buy-in for an event in a two-column grid, with a
 * get-money button. Confirming (command 7) sends a table-leave request carrying the minimum
 * buy-in, and cancelling (command 8) sends a leave-game request and closes the window.
 */
package app.ui;

public final class BuyinLimitScreen extends MenuWindow {

    private TournamentDetails event;
    /**
     * Minimum buy-in shown on screen; the constructor fills it from the event's roster when it is
     * still null.
     */
    private Integer limitChips;

    public BuyinLimitScreen(TournamentDetails event) {
        this.event = event;
        final int foregroundColor = AppConfig.buttonTextColor;

        super.layout = Resources.getFont(Fonts.regular);
        final int columns = 2;
        final int rows = 2;
        final Grid data = new Grid(Grid.filled(columns, -200), new int[0]);
        // Each grid row is two font line heights tall, e.g. a 16 line height gives 32.
        final int rowHeight = super.layout.getLineHeight() * rows;

        data.setLocked(true);
        data.color = foregroundColor;
        data.setSize(rowHeight);
        int row = 0;

        data.appendRow(-201);
        addRow(data, row, 0, "_bet");
        // row is incremented only on the value cell, so the label and the value of one line share
        // the same row index.
        addRow(data, row++, 1, new StringBuffer().append(
                GameParams.getStake(event.roster).intValue()).toString());

        data.appendRow(-201);
        addRow(data, row, 0, "_limit");
        Shell.getLogger().info(
                new StringBuffer().append("min buyin from event: ").append(
                        limitChips).toString());
        if (limitChips == null) {
            limitChips = GameParams.getMinBuyin(event.roster);
        }
        addRow(data, row, 1, new StringBuffer().append(limitChips)
                .toString());

        int buttonSet = -11;
        GameMenu.getSoftKeys(buttonSet);
        addItem(data, "_getmoney", 109, buttonSet);

        setFocusIndex(AppConfig.bannerOffset);

        lockBoth();

        setAlignment(32);
        // The bottom margin grows by Screen.bottomInset on top of the inherited margin.
        setMargins(leftMargin, topMargin, rightMargin, bottomMargin + Screen.bottomInset);
    }

    private static void addRow(final Grid grid, int row, final int col,
            final String textId) {
        final Widget label = new MarkupLabel(textId);
        // Label cells (column 0) use alignment 6 and value cells alignment 3; only label cells get
        // margins of 5 on every side.
        label.setAlignment(col == 0 ? 6 : 3);
        grid.placeCell(label, col, row);
        if (col == 0)
            grid.getCell(col, row).setMargins(5, 5, 5, 5);
        WindowLayouts.styleTableCell(grid, col, row);
    }

    @Override
    public final void onFocusChange(int command, Widget sendingWidget, Widget topWindow) {
        switch (command) {
            case 7:
                // The minimum buy-in is read again from the roster rather than taken from
                // limitChips, and it is narrowed to int before being boxed as a Long.
                Long minBuyin = new Long(GameParams.getMinBuyin(event.roster)
                        .intValue());
                GameServiceManager.sendTableLeave(event.id, minBuyin);
                break;
            case 8:
                GameServiceManager.sendLeaveGame(event.id);
                close2(0);
                break;
        }
    }

    @Override
    public final void applyValue(final int value) {
    }

}
