package app.ui;

final class FriendReturnAction
        implements RefreshListener2
{
    private final FriendReturnScreen friendsScreen;
	
	public final void onRefresh()
    {
        // Confirms the invitation and closes the window with id 7 if it is open.
        Screen2 scr = WindowManager.getWindowById(7);
        WindowManager.createDialog("_returnfriends", "_selectedfriendsinvited", null);
        if(scr != null)
            scr.close2(0);
	}
	
	public final void onStart(Class xcls)
    {
	}
	
	/**
	 * A rejection is only logged, and the screen stays as it is.
	 */
	public final void onReject(Class xcls, boolean flag)
    {
        Shell.getLogger().warn("returnFriendsRequest - reject");
	}
	
	FriendReturnAction(FriendReturnScreen friendsScreen)
    {
        this.friendsScreen = friendsScreen;
	}
}
