package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// AvatarImageItem

final class AvatarImageItem extends ImageItem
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
    // The frame is drawn after the image so it sits on top, and only while visible.
    if (isVisible())	// visible
      ClipUtil.drawFrame(g, bounds, Constants.avatarFrame);
  }

  @Override
  public final boolean onPress(MouseEvent e) {
    // Any press opens screen 111.
    ScreenManager.openScreen(111, null, true);
    return true;
  }

}
