/*
 * Handles the invite action in the tournament screen. On focus action -1, it asks
 * TournamentService to register the player in the new widget for the tournament that the owning
 * TournamentScreen shows. The reply goes to an InviteResponseListener that holds the player's name
 * for the result message. All other actions are ignored.
 */
package app.ui;

final class InviteUserListener implements FocusListener {
    private final TournamentScreen tournamentScreen;

    InviteUserListener(TournamentScreen tournamentScreen) {
        this.tournamentScreen = tournamentScreen;
    }

    @Override
    public final void onFocusChange(int action, Widget oldValue, Widget newValue) {
        switch (action) {
            case -1:
                // In this case the new widget must be a PlayerItem, or the cast throws
                // ClassCastException.
                String name = ((PlayerItem) newValue).getName();
                long playerId = ((PlayerItem) newValue).getId();
                Shell.getLogger().log("inviting user ".concat(String.valueOf(name)).concat(" (").concat(String.valueOf(playerId)).concat(")"));
                long currTournamntId = tournamentScreen.tournament.info.id;
                ItemChangeListener itemChangeListener = new InviteResponseListener(this, name);
                TournamentService.requestRegistration(currTournamntId, 4, new Long(playerId), itemChangeListener, false);
                break;
            default:
                break;
        }
    }
}
