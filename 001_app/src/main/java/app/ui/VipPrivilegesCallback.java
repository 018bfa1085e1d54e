/*
 * Handles each privileges response in VipStatusesScreen's request chain. It lists the received
 * entries under the current level's tab, then moves on to the next level, either asking for it
 * through onChanged or, after the last level, setting the idle state.
 */
package app.ui;

/**
 * Receives the privileges of one VIP level and requests the next one.
 */
final class VipPrivilegesCallback implements RecordsListener
{
	private final VipStatusesScreen screen;

	VipPrivilegesCallback(VipStatusesScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onReject(Class clazz, boolean timedOut)
	{
		Shell.getLogger().warn(
			   "VipStatusesScreen: vipStatusPrivilegesRequest - reject");
	}

	@Override
	public final void onRecordsReceived(TitledMessage action, PlayerEntry[] entries)
	{
		Shell.getLogger().info("VipStatusesScreen vipStatusPrivilegesResponse "
			   + screen.currentLevelIndex);

		// Entries are added only when priority is 1, but the level index still advances
		// afterwards.
		if (action.priority == 1) {
			synchronized (SettingsStore.getLock()) {
				//fill level details content
				for (int i = 0; i < entries.length; ++i) {
					Shell.getLogger().info(
						   "VipStatusesScreen adding priv: " +
						   entries[i].avatar);
						TextItem player = new TextItem("" + (i + 1) + ": " +
							   entries[i].avatar);
					player.setLayout(VipStatusesScreen.getStyle(screen));
	        		player.textColor				=  0xFFFFFF;

					// currentLevelIndex is 1-based while the container array is 0-based, hence the
					// minus one.
					screen.privilegeContainers[screen.currentLevelIndex -
						   1].addChild(player);
				}
			}
		}

		// Example: with three levels, the responses for levels 1, 2 and 3 raise the index to 4,
		// which ends the chain.
		screen.currentLevelIndex++;

		if (screen.currentLevelIndex > screen.levels.length) {
			screen.setState(VipStatusesScreen.STATE_IDLE);
		} else {
			screen.onChanged();
		}
	}

	@Override
	public final void onStart(Class clazz)
	{}
}
