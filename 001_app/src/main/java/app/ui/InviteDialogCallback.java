/*
 * Turns a choice in the tournament invitation dialog into a reply. On focus change type 2, the
 * result code of the chosen button sets an accept flag, a cancel flag and an optional decline
 * status id. These go to TournamentService.requestTournamentInfo with the stored tournament and
 * player ids. Result code 1 also removes the pending invitation.
 */
package app.ui;

final class InviteDialogCallback implements FocusListener {
    private final TournamentNotifier owner;
    private TournamentInfoHandler listener;
    private Long tournamentId;
    private Long playerId;

    public InviteDialogCallback(TournamentNotifier owner, Long tournamentId, Long playerId, TournamentInfoHandler listener) {
        this.owner = owner;
        this.tournamentId = tournamentId;
        this.playerId = playerId;
        this.listener = listener;
    }

    @Override
    public final void onFocusChange(int type, Widget previousWidget, Widget nextWidget) {
        // Only focus change type 2 is handled; every other type leaves the invitation untouched.
        if (type == 2) {
            MenuWindow button = (MenuWindow) nextWidget;
            String statusId = null;

            // These defaults stand for result code 2 and any code not listed: accept TRUE, no
            // status id and no cancel.
            Boolean accept = Boolean.TRUE;
            boolean cancel = false;

            switch (button.resultCode) {
                // the "_yes" button
                case 1:
                    cancel = true;
                    accept = Boolean.FALSE;
                    break;

                case 3:
                    statusId = "_invdeclinebusy";
                    break;

                case 4:
                    statusId = "_invdeclinealreadyplaying";
                    break;

                case 5:
                    statusId = "_invdeclinegottago";
                    break;

                case 6:
                    statusId = "_invdeclinemaybelater";
                    break;

                default:
                    break;
            }

            // The request is sent for every result code, including the defaulted ones.
            TournamentService.requestTournamentInfo(tournamentId, this.playerId, accept, statusId, listener, cancel);

            // accept is FALSE only after result code 1, so only that choice reaches the window
            // factory's dismissal.
            if (!accept.booleanValue()) {
                // Dismiss invitation from pending ones
                WindowManager.getWindowFactory().dismissInvitation(tournamentId.longValue());
            }
        }
    }
}
