/*
 * Base for dialog-like screens that put a content widget inside a ScrollContainer within a Grid,
 * with an optional buttons widget in another cell. Subclasses call initialize to build the grid.
 * show then registers the screen and pushes it through SettingsStore, and close2 removes it; both
 * notify listeners with event codes. ViewLimits layout params let lockBoth or lockBottom freeze
 * the width and height, and onMeasure2 then uses those in place of the suggested sizes.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Screen2 extends SingleChildWidget implements FocusListener {

  public int layer;
  public int resultCode = 0;
  public String title = "";
  public int depth;
  private boolean firstShow = true;
  public boolean locked = false;

  private Grid layout2;
  public Object tag2 = null;

  public int padding;
  public int margin;
  public boolean active;
  ScrollContainer focus;

  protected Screen2(int width, int height) {
    // ViewLimits keeps the requested width and height as the locked sizes.
    final LayoutParams params = new ViewLimits(this, width, height);
    setLayoutParams(params);

    padding = 8;
    margin = 8;
    active = true;
    setLayoutSpec(width, height);
    // The scroll container exists before initialize, so setChild can fill it.
    focus = new ScrollContainer(null, -1, -1);
  }

  /**
   * Package accessors that let ViewLimits reach the grid and the scroll container.
   */
  static Grid getLayout(Screen2 dlg) {
    return dlg.layout2;
  }

  static ScrollContainer getFocus(Screen2 dlg) {
    return dlg.focus;
  }

  private void onChanged() {
    final ViewLimits vc = (ViewLimits)layoutParams;
    vc.lockTop();
  }

  @Override
  protected final void onInit() {
    requestLayout();
  }

  @Override
  public void onMeasure2(int suggestedWidth, int suggestedHeight) {
    final ViewLimits vc = (ViewLimits)layoutParams;
    // For a locked width of 100, this passes 100 + Integer.MIN_VALUE, a negative value whose low
    // 31 bits hold 100, in place of the suggested width.
    super.onMeasure2(vc.topLocked ? vc.lockedX + Integer.MIN_VALUE : suggestedWidth,
            vc.bottomLocked ? vc.lockedY + Integer.MIN_VALUE : suggestedHeight);
  }

  @Override
  public void onFocusChange(int oldFocusDirection, Widget oldFocus, Widget newFocus) {
  }


  /**
   * Builds the dialog layout around the scroll container.
   * @param view Widget added to the scroll container, null adds nothing.
   * @param tag Value passed to <code>setTag</code>.
   * @param layer Layer id.
   * @param cmd Not used.
   * @param buttons Widget placed into the first cell of the layout, may be null.
   */
  protected final void initialize(final Widget view, final int tag, final int layer, final int cmd, final Widget buttons) {
    this.layer = layer;
    setTag(tag);

    // initialize must run before setChild, which installs layout2 as this widget's child.
    int[] rows = new int[] { -200 };
    this.layout2 = new Grid(rows, new int[] { -201, -200 });
    layout2.wrap = true;
    layout2.allowHorizontal = false;
    layout2.allowVertical = false;
    layout2.enabled = false;

    if (buttons != null) {
      layout2.placeCell(buttons, 0, 0);
    }
    layout2.placeCell(focus, 0, 1);
    setChild(view);

    if (SettingsStore.getTopScreen() == this) {
      SettingsStore.isLayerUsed(layer);
      SettingsStore.register(this);
    }
  }

  /**
   * Called when dialog is been shown.
   * @param firstShow true if dialog is shown for first time
   */
  protected void onShow(boolean firstShow) {/*to be implemented in sub classes*/}

  @Override
  public boolean coversScreen(MouseEvent evt) {
    final int x = toLocalX(evt.translatedX);
    final int y = toLocalY(evt.translatedY);
    // The event point is made relative to the scroll container; points outside it always count as
    // covering the screen.
    if (focus.containsPoint(x - focus.getOffsetXFrom(this), y - focus.getOffsetYFrom(this))) {
      return super.coversScreen(evt);
    }
    return true;
  }

  public final void show() {
    if (SettingsStore.isLayerUsed(layer)) {
      SettingsStore.register(this);
    }
    setAttached(true);
    SettingsStore.pushScreen(this, padding, active);
    // onShow gets true only on the first show; later calls pass false.
    onShow(firstShow);
    firstShow = false;
    notifyListeners(5);
  }

  protected final Widget getRootView() {
    return layout2.getCell(0, 0);
  }

  public final void lockBoth() {
    onChanged();
    lockBottom();
  }

  public final void lockBottom() {
    final ViewLimits vc = (ViewLimits)layoutParams;
    vc.lockBottom();
  }

  public final void enableNavigation() {
    focus.keyScrollEnabled = true;
  }

  public final void disableNavigation() {
    focus.disable(false);
  }

  protected abstract void applyValue(int value);

  @Override
  protected void paintBackground(Graphics g) {
    if (!isTransparent() && getBackground() == null) {
      // With no custom background and not transparent, paints a gradient or a flat fill and then a
      // rect in weight on top.
      if (SettingsStore.useGradient()) {
        ClipUtil.fillGradient(g, bounds,
                Screen.gradientTop, Screen.gradientMidTop,
                Screen.gradientMidBottom, Screen.gradientBottom);
      } else {
        ClipUtil.fillStyled(g, bounds, Screen.gradientTop);
      }
      ClipUtil.fillRect(g, bounds, weight);
    } else {
      super.paintBackground(g);
    }
  }

  public void close2(int resultCode) {
    this.resultCode = resultCode;
    onClosing();
    final Widget top = SettingsStore.getLayerTop(layer);
    // Clears the layer top's childListener only when it points to this screen.
    if (top != null && top.childListener == this) {
      top.childListener = null;
    }
    // onClosing runs before removal and onDismissed after it, followed by listener code 2.
    SettingsStore.removeScreen(this, depth, active);
    SettingsStore.attachWidget(this);
    SettingsStore.notifyScreen(this, 13, null, true);
    onDismissed();
    notifyListeners(2);
  }

  public void onDismissed() {
    /*to be implemented*/
  }

  protected void onClosing() {
    /*to be implemented*/
  }

  public final void setOpacity(int value) {
    // Colors the widget in the grid's first cell, which is the buttons widget passed to
    // initialize, and makes it opaque.
    getRootView().setBackgroundColor(value);
    getRootView().setTransparent(false);
  }

  @Override
  public void setChild(Widget view) {
    // A null view keeps the scroll container's current child; layout2 is installed either way.
    if (view != null) {
      focus.setChild(view);
    }
    super.setChild(layout2);
  }

  public final void setValue(int value) {
    applyValue(value);
    notifyListeners(6);
  }

  public void onUpdate() {

  }

  protected final void setFocusIndex(int index) {
    focus.scrollBy(index, false);
  }
}
