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
  public final boolean onPointerMoved(MouseEvent e)
  {
  	// A tap (its release) on the icon opens the VIP statuses; returning true consumes the event.
  	if (!containsEvent(e)) return false;
  	GameMenu.showVipStatuses();
  	return true;
  }

}
