package app.ui;

// VipButton

final class NavigationButton extends ImageItem
{
  private final MainMenuScreen parent;

  NavigationButton(MainMenuScreen c, FrameImage image)
  {
    super(image);
    parent = c;
  }

  @Override
  public final boolean onPress(MouseEvent e)
  {
  	// Any press opens the VIP statuses; returning true consumes the event.
  	GameMenu.showVipStatuses();
  	return true;
  }

}
