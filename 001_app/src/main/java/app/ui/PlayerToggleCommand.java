package app.ui;

/**
 * Command that toggles the selection of a friend box.
 */
final class PlayerToggleCommand extends ListWindow
{
	private final FriendsListCallback callback;
	private final FriendReturnScreen screen;

	/**
	 * @param owner	the owner of the command
	 * @param formatMask format mask for the label
	 */
	PlayerToggleCommand(FriendsListCallback callback, ListScreen owner,
		   String formatMask, FriendReturnScreen screen)
	{
		super(owner, formatMask);
		this.callback = callback;
		this.screen = screen;
	}

	@Override
	protected final int getCommandId()
	{
		return -14;
	}

	@Override
	public final void applyValue(int grantR)
	{
		// A negative index is ignored; any other index must lie within friendBoxes. The picked
		// friend's box is checked or unchecked, as the call button reads it.
		if (grantR >= 0) {
			screen.friendBoxes[grantR].toggle();
		}
	}
}
