/*
 * Fills the whole bounds with the single color held in its color field.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ColorPainter extends Painter2 {

  int color = -6111800;

  @Override
  public final void paint(Graphics g, Rectangle bounds) {
    ClipUtil.fillRect(g, bounds, color);
  }

}
