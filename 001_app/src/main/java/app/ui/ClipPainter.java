/*
 * Fills the bounds with a style through ClipUtil, optionally forcing ClipUtil clipping on for that
 * fill.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ClipPainter extends Painter2 {

  public boolean clipEnabled = false;
  private int style;

  public ClipPainter(int style) {
    this.style = style;
  }

  @Override
  public final void paint(Graphics g, Rectangle bounds) {
    boolean currentState = false;
    // The previous clipping state is saved so it can be restored after the fill.
    if (clipEnabled) {
      currentState = ClipUtil.isClipping();
      ClipUtil.setClipping(clipEnabled);
    }
    ClipUtil.fillStyled(g, bounds, style);
    if (clipEnabled) {
      ClipUtil.setClipping(currentState);
    }
  }

}
