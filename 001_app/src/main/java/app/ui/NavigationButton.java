package app.ui;

// VipButton

final class NavigationButton extends ImageWidget
{
  private final MainMenuScreen parent;

  NavigationButton(MainMenuScreen c, FrameImage image)
  {
    super(image);
    parent = c;
  }

  @Override
  public final boolean onPointerPressed(MouseEvent e)
  {
  	// Any press opens the VIP statuses; returning true consumes the event.
  	GameMenu.showVipStatuses();
  	return true;
  }

}
