package app.ui;

/**
 * Runs in the background when the user shares the game: asks the invite service for the
 * invitation text, which InvitationListener then shows.
 */
final class PimInitTask implements Runnable {
    private final GameMenu host;

    PimInitTask(GameMenu host) {
        this.host = host;
    }

    public final void run() {
        InviteService.sendInviteText(new InvitationListener(this.host));
    }
}
