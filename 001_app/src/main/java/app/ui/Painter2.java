/*
 * Base class for objects that paint into a given rectangle.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Painter2 {

  private boolean visible = true;

  public abstract void paint(Graphics g, Rectangle bounds);

}
