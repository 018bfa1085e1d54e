/*
 * PotListener for requestPlayedGames: a response goes straight to
 * TableManager.handleTableListResponse with its id ignored, and a rejection only logs a warning.
 */
package app.ui;

final class PlayedGamesHandler implements PotListener {
    @Override
    public final void onStart(final Class clazz) {
    }

    @Override
    public final void onReject(final Class clazz, final boolean b) {
        Shell.getLogger().warn("playedGamesListRequest - reject");
    }

    @Override
    public final void onPlayedGames(final ObjectRef objectRef, final TournamentDetails[] array, final Long n) {
        TableManager.handleTableListResponse(objectRef, array);
    }
}
