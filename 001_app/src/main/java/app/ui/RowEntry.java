/*
 * Plain holder for one row; usePlayerList decides whether describePlayers reads names from players
 * or from seatInfo.
 */
package app.ui;

public final class RowEntry {
    public boolean usePlayerList;
    public TournamentDetails seatInfo;
    public PokerTable players;
}
