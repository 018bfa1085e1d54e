package app.ui;

final class TopPlayersActionListener
        implements FocusListener
{
	private final TopPlayersScreen owner;
	private final GridPanel table;
	
	public final void onFocusChange(int i, Widget source, Widget item)
	{
		Shell.getLogger().debug((new StringBuffer("onAcion: ")).append(i).append(" ").append(source).append(" ").append(item).toString());
		// Event 10 opens the profile of the selected row. selectedCol minus one indexes the
		// owner's items and must fall within them.
		if(i == 10)
		{
			int j = table.mainGrid.selectedCol - 1;
			RatingItem ratingitem = (RatingItem) owner.getItem(j).data;
			ProfileScreen profw = (ProfileScreen) WindowManager.getWindowFactory().createScheduledScreen(ratingitem.name, ratingitem.userId, true);
			WindowManager.registerWindow(profw, null);
			WindowManager.showWindow(profw, true, WindowManager.defaultLevel, true);
		}
	}
	
	TopPlayersActionListener(TopPlayersScreen topplayersscreen, GridPanel gridpanel)
	{
		owner = topplayersscreen;
		table = gridpanel;
	}
}
