/*
 * Layout params for Screen2 that can lock the screen's width and height, once each. Each lock sets
 * the spec to -2, adjusts the owner's grid and scroll container, and requests a new layout.
 * lockedX and lockedY keep the size given at construction, for Screen2.onMeasure2 to use.
 */
package app.ui;

public final class ViewLimits extends LayoutParams {

  boolean topLocked;
  boolean bottomLocked;
  public int lockedX;
  public int lockedY;
  private final Screen2 owner;

  public ViewLimits(Screen2 owner2, int width, int height) {
    super(width, height);
    owner = owner2;
    topLocked = false;
    bottomLocked = false;
    this.lockedX = width;
    this.lockedY = height;
  }

  public final void lockTop() {
    // Repeated calls do nothing once locked; lockBottom follows the same rule.
    if (!topLocked) {
      topLocked = true;
      width = -2;
      Screen2.getLayout(owner).setVisible(false);
      Screen2.getFocus(owner).setWidthSpec(-2);
      Screen2.getLayout(owner).setRowState(-201, 0);
      owner.requestLayout();
    }
  }

  public final void lockBottom() {
    if (!bottomLocked) {
      bottomLocked = true;
      height = -2;
      Screen2.getLayout(owner).selectable = false;
      Screen2.getFocus(owner).setHeightSpec(-2);
      Screen2.getLayout(owner).setColumnState(-201, 1);
      owner.requestLayout();
    }
  }
}
