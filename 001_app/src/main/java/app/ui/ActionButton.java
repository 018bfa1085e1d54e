/*
 * A push button around one child, either a text label or an image, that tracks its own press state
 * and tells listeners when a press ends. Presses arrive through coversScreen, key-up of code 8 and
 * onPress, and all of them go through onChanged. Releases arrive through onPointerMoved, key
 * repeat of code 8 and onRelease, and all of them go through handleRelease, which sends event 1.
 * propagateRender runs each tick to end the short pressed flash, apply a deferred state and drive
 * auto-repeat. onDraw paints either a rounded rectangle or one row of the shared background image,
 * depending on that state.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ActionButton extends SingleChildWidget implements WidgetListener {
    /**
     * Background image that setContent gives each button. When it is null the button draws a
     * colored rounded rectangle instead, so set it before building buttons.
     */
    static FrameImage sharedFont;
    /**
     * 0 is idle, 1 is pressed, and 2 is released but not yet repainted. onDraw turns 2 back into 0
     * through pendingState.
     */
    private int state = 0;
    private boolean repeating = false;
    private boolean locked = false;
    /**
     * When true, the superclass pointer handler runs first, and a true result from it stops this
     * button from pressing or releasing itself.
     */
    private boolean superFirst = false;
    boolean autoRepeat = false;
    /**
     * Milliseconds left before the next auto-repeat. onEvent and onPointerMoved set it to -1,
     * which stops repeating.
     */
    private int repeatCountdown = 0;
    /**
     * Set by onShown and cleared by onHidden(Widget). It forces the focus frame and the
     * highlighted background row.
     */
    private boolean focused = false;
    /**
     * State to apply on the next propagateRender, or -1 when there is none.
     */
    private int pendingState = -1;
    /**
     * 0 means no flash, 1 means the pressed look was requested, and 2 means it has been painted at
     * least once. A very short tap therefore stays visible for one frame.
     */
    private int flashState = 0;
    /**
     * Once activate sets this, onMeasure2 measures the button again with a single spec used for
     * both axes.
     */
    private boolean activated = false;
    private String label;

    public ActionButton() {
        this("");
    }

    public ActionButton(int width, int height, String text) {
        this.label = text;
        // setContent has to run first because it installs the label as the child, which the next
        // line casts back to MarkupLabel to set its color.
        setContent(new MarkupLabel(this.label, true, false), width, height);
        ((MarkupLabel) this.child).textColor = Screen.buttonTextColor;
    }

    public ActionButton(int width, int height, FrameImage image) {
        setContent(new ImageWidget(image), width, height);
    }

    public ActionButton(String text) {
        this(-2, -2, text);
    }

    public ActionButton(FrameImage image, int width) {
        ImageWidget imageLabel = new ImageWidget(image);
        // Only the image gets the given width spec. The button itself uses -2 for both axes.
        imageLabel.setWidthSpec(width);
        setContent(imageLabel, -2, -2);
    }

    public static void setSharedFont(FrameImage font) {
        ActionButton.sharedFont = font;
    }

    /**
     * Enters state 1 from idle only if the button is selected and is also locked, enabled or
     * allowed by SettingsStore. A press in state 1 or 2 is ignored, but scheduleRepeat still runs.
     */
    private void onChanged() {
        if (isSelected()) {
            if ((this.locked || isEnabled() || SettingsStore.isPressAlwaysAllowed()) && this.state == 0) {
                setState(1);
            }
            scheduleRepeat();
        }
    }

    /**
     * A shown button moves to state 2 so onDraw can paint it once more before going idle, while a
     * hidden button goes straight to 0. Listeners get event 1 only while the button is still
     * selected.
     */
    private void handleRelease() {
        if (this.state == 1) {
            setState(isShown() ? 2 : 0);
            if (isSelected()) {
                notifyListeners(1);
            }
        }
    }

    /**
     * Drops a press without notifying listeners.
     */
    private void cancelPress() {
        if (this.state == 1) {
            setState(0);
        }
    }

    private void scheduleRepeat() {
        if (this.repeating && !isEnabled() && isVisible()) {
            SettingsStore.requestFocus(this);
        }
    }

    @Override
    protected final void onMeasure2(int parentWidthSpec, int parentHeightSpec) {
        super.onMeasure2(parentWidthSpec, parentHeightSpec);
        if (this.activated && this.measuredWidth != this.measuredHeight) {
            // The spec comes from the measured height resolved against the parent width spec, and
            // it is passed for both width and height.
            int size = Widget.resolveSize(this.measuredHeight, parentWidthSpec) + 1073741824;
            super.onMeasure2(size, size);
        }
    }

    public final void setLabel(String text) {
        // The child text changes only for text buttons that already have a label. The field is
        // stored either way, and toString uses it.
        if (this.label != null && (this.child instanceof MarkupLabel)) {
            ((MarkupLabel) this.child).setText(text);
        }
        this.label = text;
    }

    @Override
    public void onDraw(Graphics graphics) {
        int yOffset = 0;
        // While the button is not shown, nothing is painted and neither the flash nor state 2 is
        // resolved.
        if (isShown()) {
            Rectangle rect = this.bounds;
            if (getBackground() == null) {
                int col = getBackgroundColor();
                if (!isSelected()) {
                    // Unselected buttons use a fixed color. Selected buttons that show as pressed
                    // XOR the base color, so the fill changes.
                    col = 4473924;
                } else if (isShowingPressed()) {
                    col ^= 4144959;
                }
                graphics.setColor(col);
                graphics.fillRoundRect(rect.getLeft(), rect.getTop(), rect.width, rect.height, 10, 11);
                // The outline uses the bitwise complement of the fill so the two differ.
                graphics.setColor(~col);
                graphics.drawRoundRect(rect.getLeft(), rect.getTop(), rect.width - 1, rect.height - 1, 10, 10);
                // The focus frame sits inside the margins and moves one pixel with the content
                // while pressed.
                if ((isEnabled() && !this.locked) || this.focused) {
                    int xOffset = this.leftMargin;
                    xOffset += this.bounds.getLeft();
                    yOffset = this.topMargin;
                    yOffset += this.bounds.getTop();
                    if (isShowingPressed()) {
                        xOffset++;
                        yOffset++;
                    }
                    ClipUtil.drawFocus(graphics, xOffset, yOffset, this.bounds.width - getHorizontalMargin(), this.bounds.height - getVerticalMargin(), Screen.focusColor);
                }
            } else {
                // Row 3 is used when unselected, row 1 while showing pressed, row 2 when enabled
                // or focused, and row 0 otherwise.
                getBackground().setRow(!isSelected() ? 3 : isShowingPressed() ? 1 : ((isEnabled() || this.focused) ? 1 : 0) != 0 ? 2 : 0);
                if (getBackground().columns == 1) {
                    getBackground().draw(graphics, rect.getLeft(), rect.getTop());
                } else {
                    ClipUtil.drawFramed(graphics, rect, getBackground());
                }
            }
            // The content shifts one pixel down and right while pressed, and the shift is undone
            // afterwards.
            if (isShowingPressed()) {
                graphics.translate(1, 1);
            }
            super.onDraw(graphics);
            if (isShowingPressed()) {
                graphics.translate(-1, -1);
            }
            // Once the pressed look is painted, the next tick can clear the flash, and a released
            // button is queued to go idle.
            markFlashShown();
            if (this.state == 2) {
                this.pendingState = 0;
            }
        }
    }

    /** The pressed look has been painted; the next propagateRender ends the flash. */
    protected final void markFlashShown() {
        if (this.flashState == 1) {
            this.flashState = 2;
        }
    }

    @Override
    public final void onShown(Widget widget) {
        this.focused = true;
    }

    public final void setContent(Widget child, int widthSpec, int heightSpec) {
        setContent(child, widthSpec, heightSpec, true);
    }

    /**
     * A null child keeps the current one, so a child must already be set. Each call resets the
     * padding (when addPadding is true), visibility, color, size specs, background and state.
     */
    public final void setContent(Widget child, int widthSpec, int heightSpec, boolean addPadding) {
        if (addPadding) {
            setMargins(Screen.buttonPadding, Screen.buttonPadding, Screen.buttonPadding, Screen.buttonPadding);
        }
        if (child != null) {
            setChild(child);
        }
        this.child.setAlignment(3);
        setVisible(true);
        setBackgroundColor(8956637);
        setWidthSpec(widthSpec);
        setHeightSpec(heightSpec);
        // Uses whatever sharedFont holds at this moment. Later calls to setSharedFont do not
        // change existing buttons.
        setBackground(sharedFont);
        setPressed();
        setState(0);
    }

    @Override
    public final boolean coversScreen(MouseEvent mouseEvent) {
        boolean handled = containsEvent(mouseEvent);
        // When superFirst is false, the superclass is never consulted because of the
        // short-circuit. The method still returns true for any event inside the button, even when
        // the superclass took it.
        boolean execute = (!this.superFirst || !super.coversScreen(mouseEvent)) & handled;
        if (handled) {
            if (execute) {
                if (isSelected()) {
                    SettingsStore.notifyPress();
                }
                if (this.autoRepeat) {
                    // The first repeat waits repeatDelay, and propagateRender counts it down.
                    this.repeatCountdown = Screen.repeatDelay;
                }
                onChanged();
            } else {
                scheduleRepeat();
            }
        }
        return handled;
    }

    @Override
    public final void onEvent(MouseEvent mouseEvent) {
        // Any other event stops auto-repeat and drops a press without notifying listeners.
        this.repeatCountdown = -1;
        super.onEvent(mouseEvent);
        cancelPress();
    }

    @Override
    public final void setLayout(TextStyle style) {
        super.setLayout(style);
        if (this.child != null) {
            this.child.setLayout(style);
        }
    }

    @Override
    public final void setSelected(boolean selected) {
        if (isSelected() != selected) {
            redraw();
            super.setSelected(selected);
        }
    }

    @Override
    public final boolean dispatchKeyDown(int code) {
        // Key 8 is claimed on key-down but only acted on at key-up.
        return code == 8;
    }

    /**
     * Left empty because onDraw paints the background itself.
     */
    @Override
    protected final void paintBackground(Graphics g) {
    }

    @Override
    public final void onHidden(Widget lastFocused) {
        this.focused = false;
    }

    @Override
    public final void onFocused(Widget lastFocused) {
    }

    @Override
    public boolean dispatchKeyUp(int code) {
        if (code == 8) {
            onChanged();
            return true;
        }
        return super.dispatchKeyUp(code);
    }

    @Override
    protected final void propagateRender(int tick) {
        super.propagateRender(tick);
        if (this.flashState == 2) {
            this.flashState = 0;
            redraw();
        }
        // Applies deferred states here, such as the 0 that onDraw queues after a release.
        if (this.pendingState != -1) {
            setState(this.pendingState);
            this.pendingState = -1;
        }
        // Repeats only while the button is held. With repeatDelay 500, repeatInterval 100 and
        // ticks of 50, the countdown reaches 0 after ten ticks and the button fires and presses
        // again. The countdown then becomes 100, so it fires every second tick after that. One
        // large tick can fire it several times.
        if (this.autoRepeat && this.repeatCountdown > 0 && this.state == 1) {
            this.repeatCountdown -= tick;
            // Each pass adds one interval, so the loop ends only if Screen.repeatInterval is
            // positive.
            while (this.repeatCountdown <= 0) {
                this.repeatCountdown += Screen.repeatInterval;
                handleRelease();
                if (this.state == 2) {
                    // Skips the state 2 wait so onChanged can press again at once.
                    setState(0);
                }
                onChanged();
            }
        }
    }

    @Override
    protected final void onShow() {
        // A locked button ignores onShow and onHidden().
        if (!this.locked) {
            super.onShow();
        }
    }

    @Override
    public final boolean onPointerMoved(MouseEvent input) {
        boolean handled = containsEvent(input);
        // If the release lands inside the button and superFirst does not hand it to the
        // superclass, the click fires. Otherwise the press is dropped. Auto-repeat stops in both
        // cases.
        boolean consumed = (!this.superFirst || !super.onPointerMoved(input)) & handled;
        if (consumed) {
            handleRelease();
        } else {
            cancelPress();
        }
        this.repeatCountdown = -1;
        return consumed;
    }

    protected void setState(int state) {
        if (this.state != state) {
            // Entering state 1 starts a flash. Redraw only happens on a real change.
            if (state == 1) {
                this.flashState = 1;
            }
            redraw();
        }
        this.state = state;
    }

    public final void setTextAlignment(int alignment) {
        if (this.label != null && (this.child instanceof MarkupLabel)) {
            this.child.setAlignment(alignment);
        }
    }

    protected final void resetPendingState(int duration) {
        // Queues a return to idle for the next propagateRender.
        this.pendingState = 0;
    }

    public final void lock() {
        // A locked button can still be pressed in onChanged and is unaffected by onShow and
        // onHidden().
        this.locked = true;
        this.child.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyRepeat(int code) {
        if (code == 8) {
            handleRelease();
            return true;
        }
        return super.dispatchKeyRepeat(code);
    }

    @Override
    protected final void onHidden() {
        if (!this.locked) {
            super.onHidden();
        }
    }

    @Override
    protected final void onVisibilityChanged2() {
        // A released button whose visibility changes goes straight to idle instead of waiting for
        // a repaint.
        if (this.state == 2) {
            setState(0);
        }
    }

    protected final boolean isShowingPressed() {
        return this.state == 1 || this.flashState != 0;
    }

    public final void onPress() {
        onChanged();
    }

    public final void onRelease() {
        handleRelease();
    }

    public final void activate() {
        // Only the first call does anything. It requests a new layout so onMeasure2 applies the
        // single spec.
        if (!this.activated) {
            this.activated = true;
            setDependentSize(true, false);
            requestLayout();
        }
    }

    protected final int getState() {
        return this.state;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("Button@");
        stringBuffer.append(Integer.toHexString(hashCode()));
        stringBuffer.append(" \"");
        // A button without a label shows its tag instead, as in Button@1a2b "with id (5)".
        stringBuffer.append(this.label != null ? this.label : new StringBuffer("with id (").append(getTag()).append(")").toString());
        stringBuffer.append("\"");
        return stringBuffer.toString();
    }
}
