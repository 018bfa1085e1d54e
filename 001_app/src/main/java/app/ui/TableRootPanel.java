/*
 * A plain group used as the slider panel, holding its TournamentTable.
 */
package app.ui;

final class TableRootPanel extends Group {
    private final TournamentTable table;

    TableRootPanel(TournamentTable table) {
        this.table = table;
    }
}
