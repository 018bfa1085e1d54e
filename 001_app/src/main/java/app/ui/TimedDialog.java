/*
 * Dialog that shows a frame animation built from the loading sprite and can close itself after a
 * countdown. propagateRender advances the animation and subtracts elapsed time from the timer, and
 * onShow starts the animation when the dialog is shown. When showMenu is set, a focus change in
 * direction 8 also closes it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class TimedDialog extends MenuWindow
{
  /**
   * Passed to close2 when the countdown ends; since it is static, changing it affects every
   * dialog.
   */
  public static int maxRetries = 3;
  private boolean showMenu;
  private int timer;
  private Animation view;

  /**
   * End value given to every frame that createModel builds.
   */
  private static int defaultChips = 100;

  public TimedDialog(String title, boolean showMenu, int durationMs)
  {
    this.showMenu = false;
    this.timer = 0;
    // Negative durations are clamped to 0, which turns auto-close off; a value of 2000 closes the
    // dialog once render deltas add up to 2000.
    this.timer = Math.max(0, durationMs);
    this.showMenu = showMenu;
    this.view = createModel();

    int msgStyle = ((title != null) && (showMenu)) ?
      -14 :
      -17;
    GameMenu.getSoftKeys(msgStyle);
    addItemWithLabel(this.view.target, title, 1, msgStyle, true);
    this.dismissible = false;
    lockBoth();
  }

  @Override
  public final void onFocusChange(int direction, Widget oldFocus, Widget newFocus)
  {
    if ((direction == 8) &&
      (this.showMenu)) {
      close2(0);
    }
  }

  @Override
  public final void applyValue(int selector)
  {
  }

  @Override
  public final void onDraw(Graphics g)
  {
    ClipUtil.setOverlayMode(true);
    super.onDraw(g);
    ClipUtil.setOverlayMode(false);
  }

  @Override
  public final void onShow(boolean show)
  {
    super.onShow(show);
    if (show) {
      this.view.start();
    }
  }

  @Override
  public final int getBackgroundColor() {
    return super.getBackgroundColor() & 0xFFFFFF | 0xCC000000;
  }

  @Override
  public final boolean isTransparent() {
    return true;
  }

  @Override
  public final void propagateRender(int deltaTime)
  {
    super.propagateRender(deltaTime);
    // a positive timer closes the dialog once it runs out
    if (this.timer > 0) {
      // Fires only once: after the timer reaches 0 or less it stays there, so later frames skip
      // this block.
      this.timer -= deltaTime;
      if (this.timer <= 0) {
        close2(maxRetries);
      }
    }
    this.view.update(deltaTime);
  }

  /**
   * Makes one frame id per sprite column, 0 to n-1, each with end value defaultChips; 4 columns
   * give ids {0,1,2,3} and ends {100,100,100,100}. Being protected, it can be overridden to supply
   * a different animation.
   */
  protected Animation createModel() {
    FrameImage frame = Resources.getSprite(ContextHolder.loadingImage);
    int n = frame.columns;
    int[] ids = new int[n];
    int[] ends = new int[n];
    for (int i = 0; i < n; i++) {
      ids[i] = i;
      ends[i] = defaultChips;
    }
    AnimatedImageItem animated = new AnimatedImageItem(frame);
    animated.setAlignment(3);
    return new FrameAnimation(animated, ids, ends);
  }
}
