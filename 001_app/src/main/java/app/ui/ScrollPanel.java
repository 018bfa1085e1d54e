/*
 * Value stepper widget: auto-repeating left and right buttons around a track that shows a wrapped
 * Stepper's value, with an optional row of extra buttons below. It implements Stepper by
 * forwarding value and range calls to that source, but keeps its own base step and pushes a step,
 * accelerated while a key is held, to the source on every render. Key presses go to the buttons,
 * and focus moves and pointer drags call decrement, increment or setValue on the source. The
 * source reports back through onChanged, which refreshes label, buttons and track and forwards to
 * changeListener.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ScrollPanel extends SingleChildWidget implements
    FocusListener, KeyListener, MouseListener, Painter, Stepper, ChangeListener {
  private ActionButton leftButton;
  private Grid rootLayout;
  private Grid contentLayout;
  public ChangeListener changeListener;
  private Stepper valueSource;
  private Group scroller;
  public MarkupLabel label;
  private ActionButton rightButton;
  /**
   * Set by onDragged only when the drag began inside; onPressed moves the value only while it is
   * true, and release or exit clears it.
   */
  boolean pressed = false;
  private static FrameImage skin;
  private int[] extraKeys = null;
  /**
   * Acceleration factor applied to held keys in propagateRender; at 0 a held key never speeds up.
   */
  public int speed = 0;
  private ActionButton[] extraButtons;
  /**
   * Cap for holdCounter, so the accelerated part of the step grows for at most unitSize * 10 time
   * units past the kick threshold.
   */
  private static int holdLimit = Screen.unitSize * 10 + Screen.kickThreshold;
  /**
   * Step the panel owns; propagateRender pushes it, or an accelerated value, to the source each
   * frame, so setting the source's step directly is overwritten.
   */
  public int baseSpeed = 0;
  /**
   * Time a key has been held, or -1 when no key is held; key press handlers reset it to 0 and
   * release handlers set it back to -1.
   */
  private int holdCounter = -1;
  public IconItem track;
  /**
   * Maps a key code to its slot in extraKeys, which is also the index into extraButtons; -1 when
   * there are no extra keys or no match.
   */
  private int indexOfExtraKey(int keyCode) {
    if (extraKeys != null) {
      for (int i = 0; i < extraKeys.length; ++i) {
        if (keyCode == extraKeys[i]) {
          return i;
        }
      }
    }
    return -1;
  }
  /**
   * Accessor used by BoundedLayout to read the private height cap.
   */
  static int getMaxExtent(ScrollPanel panel) {
    return panel.maxExtent;
  }
  public ScrollPanel(Stepper source, int width) {
    init(source, width, null, null);
  }
  public ScrollPanel(Stepper source, int width, ActionButton[] buttons, int[] keys) {
    init(source, width, buttons, keys);
  }
  /**
   * The layout must be built before onChanged runs, because onChanged redraws the scroller and
   * track and marks the buttons; baseSpeed starts from the source's own step.
   */
  private void init(Stepper source, int width, ActionButton[] buttons, int[] keys) {
    valueSource = source;
    label = new MarkupLabel();
    source.setListener(this);
    extraButtons = buttons;
    extraKeys = keys;
    buildLayout(width);
    baseSpeed = source.getStep();
    onChanged();
  }
  public static void setSkin(FrameImage image) {
    ScrollPanel.skin = image;
  }
  private boolean hasExtraButtons() {
    return extraButtons != null && extraButtons.length > 0;
  }
  /**
   * The buttons start hidden and locked with this panel as their child listener. The content row
   * puts the left button in column 0, the scroller in column 2 and the right button in column 4,
   * with the spacing argument filling the gap columns 1 and 3. With extra buttons the root grid
   * gets three rows and the extra row goes in row 2.
   */
  private void buildLayout(int spacing) {
    rightButton = new ActionButton(skin, 1);
    leftButton = new ActionButton(skin, 0);
    addChild(rightButton);
    addChild(leftButton);
    rightButton.autoRepeat = true;
    leftButton.autoRepeat = true;
    rightButton.activate();
    leftButton.activate();
    rightButton.setMargins(Screen.noMargin, Screen.noMargin, Screen.noMargin, Screen.noMargin);
    rightButton.setHeightMatchParent(true);
    leftButton.setMargins(Screen.noMargin, Screen.noMargin, Screen.noMargin, Screen.noMargin);
    leftButton.setHeightMatchParent(true);
    leftButton.setVisible(false);
    rightButton.setVisible(false);
    rightButton.lock();
    leftButton.lock();
    rightButton.childListener = this;
    leftButton.childListener = this;
    rightButton.setAlignment(3);
    leftButton.setAlignment(3);
    int[] outerRows = hasExtraButtons()
                      ? new int[] {
                          -60,
                          Screen.gapWidth, -200}
                      : new int[] {
                          -200};
    int[] outerCols = new int[] {
                      -200};
    rootLayout = new Grid(outerCols, outerRows);
    int[] cols = new int[] {-201, spacing, -200, spacing, -201};
    int[] rows = new int[] {
                 -200};
    contentLayout = new BoundedLayout(this, cols, rows);
    contentLayout.setMatchParent(true);
    contentLayout.setAlignment(3);
    scroller = new Group();
    scroller.setMatchParent(true);
    scroller.painter = this;
    track = new SliderTrack(this, ActionButton.sharedFont);
    track.setWidthMatchParent(false);
    track.setFocusable(true);
    track.addKeyListener(this);
    track.setAttached(false);
    scroller.addChild(track);
    contentLayout.placeCell(leftButton, 0, 0);
    contentLayout.placeCell(scroller, 2, 0);
    contentLayout.placeCell(rightButton, 4, 0);
    rootLayout.placeCell(contentLayout, 0, 0);
    if (hasExtraButtons()) {
      int[] extraCols = new int[extraButtons.length];
      for (int i = 0; i < extraCols.length; ++i) {
        extraCols[i] = -200;
      }
      int[] extraRows = new int[] {
                        -200};
      Grid row = new Grid(extraCols, extraRows);
      for (int i = 0; i < extraCols.length; ++i) {
        row.placeCell(extraButtons[i], i, 0);
        extraButtons[i].childListener = this;
      }
      row.setMatchParent(true);
      row.setAlignment(3);
      rootLayout.placeCell(row, 0, 2);
    }
    rootLayout.setAlignment(3);
    rootLayout.setWidthMatchParent(true);
    setPressed();
    setChild(rootLayout);
  }
  /**
   * Presses the extra button bound to keyCode, or the left button for 2 and the right button for
   * 5; returns false for any other key, or when extraKeys match but extraButtons is null, so
   * callers can pass the key on.
   */
  private boolean pressKey(int keyCode) {
    boolean result = true;
    int extra = indexOfExtraKey(keyCode);
    if (extra != -1) {
      if (extraButtons != null) {
        extraButtons[extra].onPress();
      } else {
        result = false;
      }
    } else {
      switch (keyCode) {
        case 2:
          leftButton.onPress();
          break;
        case 5:
          rightButton.onPress();
          break;
        default:
          result = false;
      }
    }
    return result;
  }
  /**
   * Release runs only when the press was handled, because && short-circuits.
   */
  private boolean handleKeyPress(int keyCode) {
    return pressKey(keyCode) && releaseKey(keyCode);
  }
  private boolean releaseKey(int keyCode) {
    boolean result = true;
    int extra = indexOfExtraKey(keyCode);
    if (extra != -1) {
      if (extraButtons != null) {
        extraButtons[extra].onRelease();
      } else {
        result = false;
      }
    } else {
      switch (keyCode) {
        case 2:
          leftButton.onRelease();
          break;
        case 5:
          rightButton.onRelease();
          break;
        default:
          result = false;
      }
    }
    return result;
  }
  /**
   * Only direction 1 is acted on: focus landing on a button steps the value down or up, and focus
   * reaching any other widget is forwarded to childListener.
   */
  @Override
  public final void onFocusChange(int direction, Widget oldFocus, Widget newFocus) {
    if (direction == 1) {
      if (newFocus == leftButton) {
        decrement();
      } else if (newFocus == rightButton) {
        increment();
      } else {
        if (childListener != null) {
          childListener.onFocusChange(1, oldFocus, newFocus);
        }
      }
    }
  }
  public final void setLabel(String newLabel) {
    if (newLabel == null) {
      newLabel = "";
    }
    if (!label.equals(newLabel)) {
      label.setText(newLabel);
      scroller.redraw();
    }
  }
  @Override
  public final void paint(Widget view, Graphics g) {
    Rectangle bounds = view.bounds;
    ClipUtil.fillRectangle(g, bounds, Screen.backgroundColor);
    ClipUtil.fillRect(g, bounds.getLeft() + Screen.innerPadding, bounds.getTop() + Screen.innerPadding, scaleValue(bounds.width - Screen.innerPadding * 2), bounds.height - Screen.innerPadding * 2, Screen.frameColor);
    view.onDraw(g);
    TextStyle layout = (this.layout == null) ? TextStyle.getMedium() : this.layout;
    layout.drawAligned(g, view.bounds.width / 2, view.bounds.height / 2, 3, label.label);
  }
  @Override
  public void onPressed(Widget itemClicked, MouseEvent event) {
    if (pressed) {
      int dx = event.dx;
      int trackWidth = scroller.bounds.width - track.bounds.width;
      int trackRange = getMaximum() - getMinimum();
      // Converts the pointer movement to value units, rounding away from zero so any movement
      // changes the value. Example: dx 10, range 100, free width 300 gives (1000 + 299) / 300 = 4;
      // dx -10 gives -1299 / 300 = -4.
      int dRun = (dx * trackRange + (dx < 0 ? 1 - trackWidth : trackWidth - 1)) / trackWidth;
      setValue(getValue() + dRun);
    }
  }
  @Override
  public final void onDragged(Widget itemClicked, MouseEvent event, boolean startedWithin) {
    pressed = startedWithin;
  }
  public final void setScrollListener(Painter listener) {
    scroller.painter = listener;
  }
  @Override
  public final void setListener(ChangeListener listener) {
    changeListener = listener;
  }
  @Override
  public boolean onKeyPressed(Widget view, int keyCode) {
    // A handled press starts the hold timer used by propagateRender.
    boolean result = pressKey(keyCode);
    if (result) {
      holdCounter = 0;
    }
    return result;
  }
  @Override
  public final void setLayout(TextStyle layout) {
    super.setLayout(layout);
    label.setLayout(layout);
  }
  @Override
  public boolean dispatchKeyDown(int keyCode) {
    return handleKeyPress(keyCode) || super.dispatchKeyDown(keyCode);
  }
  @Override
  public final void onReleased(Widget itemClicked, MouseEvent event) {
    pressed = false;
  }
  @Override
  public boolean onKeyReleased(Widget view, int keyCode) {
    boolean result = releaseKey(keyCode);
    if (result) {
      holdCounter = -1;
    }
    return result;
  }
  @Override
  public final void onExited(Widget itemClicked) {
    pressed = false;
  }
  @Override
  public boolean onKeyRepeated(Widget view, int keyCode) {
    return handleKeyPress(keyCode);
  }
  @Override
  public boolean dispatchKeyUp(int keyCode) {
    boolean result = pressKey(keyCode);
    if (result) {
      holdCounter = 0;
    }
    return result || super.dispatchKeyUp(keyCode);
  }
  @Override
  protected final void propagateRender(int timeDelta) {
    super.propagateRender(timeDelta);
    // The local speed shadows the field; this.speed below is the acceleration factor.
    int speed = baseSpeed;
    // holding a key speeds up the step once the kick threshold has passed
    if (holdCounter >= 0) {
      holdCounter += timeDelta;
      if (holdCounter > holdLimit) {
        holdCounter = holdLimit;
      }
      speed = baseSpeed;
      int activeTime = holdCounter - Screen.kickThreshold;
      if (activeTime > 0) {
        // Integer division happens before the multiply by baseSpeed. Example: activeTime 100,
        // this.speed 30 and baseSpeed 1 give 100 * 30 / 300 = 10, so the step becomes 11.
        speed += activeTime * this.speed / 300 * baseSpeed;
      }
    }
    valueSource.setStep(speed);
  }
  @Override
  public void onChanged() {
    scroller.redraw();
    track.requestLayout();
    label.setText(new StringBuffer().append(valueSource.getValue()).toString());
    // The right button is marked selected unless the value is at the maximum and the left one
    // unless it is at the minimum; a wrapping source keeps both selected.
    setButtonsEnabled(valueSource.isWrapping() || getValue() != getMaximum(), valueSource.isWrapping() || getValue() != getMinimum());
    if (changeListener != null) {
      changeListener.onChanged();
    }
  }
  @Override
  public void setValue(int value) {
    valueSource.setValue(value);
  }
  @Override
  public int increment() {
    return valueSource.increment();
  }
  @Override
  public int decrement() {
    return valueSource.decrement();
  }
  @Override
  public final void setMaximum(int maximum) {
    valueSource.setMaximum(maximum);
  }
  /**
   * Maps the value's position in the range onto w, returning w when the range is empty. Example:
   * range 0 to 10, value 5, w 200 gives 100.
   */
  protected int scaleValue(int w) {
    return getMinimum() != getMaximum() ? (getValue() - getMinimum()) * w / (getMaximum() - getMinimum()) : w;
  }
  @Override
  public boolean dispatchKeyRepeat(int keyCode) {
    boolean result = releaseKey(keyCode);
    if (result) {
      holdCounter = -1;
    }
    return result || super.dispatchKeyRepeat(keyCode);
  }
  @Override
  public final void setMinimum(int minimum) {
    valueSource.setMinimum(minimum);
  }
  /**
   * Only the base step changes; the next render pushes it to the source.
   */
  @Override
  public final void setStep(int step) {
    baseSpeed = step;
  }
  @Override
  public final int getMaximum() {
    return valueSource.getMaximum();
  }
  @Override
  protected final void onHeightSpecChanged(int heightSpec) {
    heightSpec = Math.min(heightSpec, maxExtent);
    if (!hasExtraButtons()) {
      rightButton.setHeightSpec(heightSpec);
      leftButton.setHeightSpec(heightSpec);
      contentLayout.setHeightSpec(heightSpec);
    }
  }
  @Override
  public final int getMinimum() {
    return valueSource.getMinimum();
  }
  @Override
  public final int getStep() {
    return baseSpeed;
  }
  @Override
  public final int getValue() {
    return valueSource.getValue();
  }
  @Override
  public final boolean isWrapping() {
    return valueSource.isWrapping();
  }
  public final void setButtonsEnabled(boolean right, boolean left) {
    rightButton.setSelected(right);
    leftButton.setSelected(left);
  }
  /**
   * Height cap read by BoundedLayout and onHeightSpecChanged; Integer.MAX_VALUE leaves heights
   * uncapped.
   */
  private int maxExtent = Integer.MAX_VALUE;
}
