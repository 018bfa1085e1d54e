/*
 * PotListener for requestPlayerTables. It shows the returned games in a FriendGamesScreen with id
 * 118, creating and registering that screen on first use, or shows a message when there are none;
 * rejections are only logged.
 */
package app.ui;

final class PlayerTablesHandler implements PotListener {
    @Override
    public final void onStart(final Class clazz) {
    }

    @Override
    public final void onReject(final Class clazz, final boolean b) {
        Shell.getLogger().warn("playerTablesRequest - reject");
    }

    @Override
    public final void onPlayedGames(final ObjectRef objectRef, final TournamentDetails[] array, final Long n) {
        // Code 1 is the success case; any other code shows the server message through
        // showServiceError.
        if (objectRef.code == 1) {
            FriendGamesScreen friendGamesScreen = (FriendGamesScreen)WindowManager.getWindowById(118);
            // An empty list still refreshes an open screen before the "_playerisnotplaying"
            // message, but never opens a new one.
            if (array.length == 0) {
                if (friendGamesScreen != null) {
                    friendGamesScreen.updateGames(array);
                }
                MessageBox.show(TextUtil2.formatPlaceholders("_playerisnotplaying", new String[] { "" }, true));
            }
            else {
                if (friendGamesScreen == null) {
                    friendGamesScreen = new FriendGamesScreen(array, n);
                    WindowManager.registerWindow(friendGamesScreen, null);
                }
                friendGamesScreen.updateGames(array);
                WindowManager.showWindow(friendGamesScreen, true, WindowManager.defaultLevel, true);
            }
        }
        else {
            GameServiceManager.showServiceError(objectRef);
        }
    }
}
