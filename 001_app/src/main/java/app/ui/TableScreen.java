/*
 * Window holding a titled, indeterminate ProgressBar with a 3000 cycle length. It draws in overlay
 * mode over a mostly opaque background, and a focus change with direction 8 closes it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class TableScreen extends MenuWindow
{
  public ProgressBar panel;
  int mode;

  public TableScreen(int width, String title, int style)
  {
    this.panel = new PanelProxy(this);
    this.panel.cycleLength = 3000;
    this.panel.setIndeterminate(true);
    this.panel.setWidth(width);
    this.mode = 0;
    GameMenu.getSoftKeys(-14);
    addItemWithLabel(this.panel, title, 1, -14, false);
    lockBoth();
    this.dismissible = false;
    setMargins(AppConfig.iconSize, AppConfig.dotSize, AppConfig.iconSize, AppConfig.buttonPadding);
  }

  @Override
  public final void onFocusChange(int direction, Widget oldFocus, Widget newFocus)
  {
    super.onFocusChange(direction, oldFocus, newFocus);
    switch (direction)
    {
    case 8:
      super.close2(0);
      break;
    }
  }

  @Override
  public final void applyValue(int selector)
  {
  }

  @Override
  public final void onDraw(Graphics g)
  {
    // Overlay mode is on only while the parent draws and is switched off afterwards, so later
    // drawing is unaffected.
    ClipUtil.setOverlayMode(true);
    super.onDraw(g);
    ClipUtil.setOverlayMode(false);
  }

  /**
   * Example: a background of 0x112233 becomes 0xCC112233.
   */
  @Override
  public final int getBackgroundColor()
  {
    // keep the colour, force a mostly opaque alpha
    return super.getBackgroundColor() & 0xFFFFFF | 0xCC000000;
  }

  /**
   * Reports itself as opaque; TimedDialog uses the same alpha but returns true.
   */
  @Override
  public final boolean isTransparent() {
    return false;
  }
}
