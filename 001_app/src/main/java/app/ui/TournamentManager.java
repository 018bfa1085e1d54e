/*
 * On the first init call, creates the shared tournament handler and registers it with
 * TournamentService.
 */
package app.ui;

public final class TournamentManager extends TournamentBase {
    public static void init() {
        if (TournamentManager.handler == null) {
            TournamentManager.handler = new TournamentManager();
            TournamentService.addEventHandler(TournamentManager.handler);
        }
    }
}
