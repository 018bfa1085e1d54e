package app.ui;

/**
 * Handed to ClientConnectionManager.initConnection by a menu command that needs a session: when
 * the connection is settled the command runs again, and runs only if the user is authenticated.
 */
final class RetryCommandTask implements Refreshable {
    private final GameMenu menu;
    private final int command;

    RetryCommandTask(GameMenu menu, int command) {
        this.menu = menu;
        this.command = command;
    }

    public final void refresh() {
        if (UserProfile.isAuthenticated()) {
            menu.handleCommand(command);
        }
    }
}
