/*
 * Receives the VIP avatar image for VipStatusesScreen, adds it as a widget to the screen's picture
 * container and rebuilds the screen's items. A rejection is only logged.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class VipPictureCallback implements AvatarDataListener
{
	private final VipStatusesScreen screen;

	VipPictureCallback(VipStatusesScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onResult(AvatarInfo session, byte[] data)
	{
		// Null data adds nothing; the widget changes are made under the shared settings lock.
		if (data != null) {
			synchronized (SettingsStore.getLock()) {
				//update vip picture for the current level
				Image image = Image.createImage(data, 0, data.length);
				ImageWidget playerPicture = new ImageWidget(image);
				playerPicture.setAlignment(3);
				screen.vipPictureContainer.addChild(playerPicture);
				screen.rebuildItems();
			}
		}
	}

	@Override
	public final void onReject(Class clazz, boolean timedOut)
	{
		Shell.getLogger().warn(
			   "VipStatusesScreen: request vip image - reject");
	}

	@Override
	public final void onStart(Class clazz)
	{}
}
