package app.ui;

/**
 * The tournament screen's left soft key, offered while registration is open and the user is
 * registered: invite another player. The player search opens with an InviteUserListener for the
 * screen's tournament, which sends the invitation for the player it is given.
 */
final class TournamentScreenTask
implements Runnable2
{
    private final TournamentScreen screen;

    TournamentScreenTask(TournamentScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public final void run()
    {
        UserSearchScreen2 search = new UserSearchScreen2();
        WindowManager.registerWindow(search, new InviteUserListener(screen));
        WindowManager.showWindow(search, true, WindowManager.defaultLevel, true);
    }
}
