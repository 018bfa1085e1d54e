/*
 * Shows the user's avatar image on the main menu, draws a frame in the configured border colour
 * around it while it is visible, and turns a pointer release inside its bounds into a request for
 * network window 111.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// AvatarImageItem

final class AvatarImageItem extends ImageWidget
{

  private final MainMenuScreen	owner;

  AvatarImageItem(MainMenuScreen world, Image image)
  {
    super(image);
    owner = world;
  }

  @Override
  public final void paint(Graphics g)
  {
    super.paint(g);
    if (isVisible())	// visible
      ClipUtil.drawFrame(g, bounds, AppConfig.avatarBorderColor);
  }

  @Override
  public final boolean onPointerMoved(MouseEvent e) {
    // A tap (its release) on the avatar opens screen 111.
    if (!containsEvent(e)) return false;
    WindowManager.requestNetworkWindow(111, null, true);
    return true;
  }

}
