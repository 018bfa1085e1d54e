/*
 * Supplies a banner's image and the link BannerFrame opens.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public abstract interface Banner {
  public abstract Image getImage();

  public abstract String getLink();
}
