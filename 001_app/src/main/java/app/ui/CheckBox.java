/*
 * Builds a check box from one shared static skin. init copies that skin into an icon, puts the
 * icon and a label side by side in a ScrollPanel2, and uses the checked state (0 or 1) as the
 * icon's frame. setDefaultSkin must be called before any constructor, or init throws. Key 8,
 * toggle and pointer input all go through setChecked, which fires event 9 only when the state
 * really changes. A press recorded in coversScreen toggles at once outside touch mode; in touch
 * mode onPointerMoved toggles instead, and only after a press that landed inside.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class CheckBox extends SingleChildWidget {
	/**
	 * Shared by every box; init gives each new box the result of defaultSkin.copy() rather than
	 * this object itself.
	 */
	private static FrameImage defaultSkin;
	/**
	 * 0 is unchecked and 1 is checked; the same number is passed to showFrame as the icon frame.
	 */
	private int state;
	private MarkupLabel label;
	private AnimatedImageItem checkIcon;
	/**
	 * When true, pointer presses toggle the box even while it is disabled.
	 */
	public boolean toggleOnSelect = false;
	/**
	 * Set by coversScreen when a press lands inside the box and cleared by every onPointerMoved
	 * call.
	 */
	private boolean pressed = false;

	public CheckBox() {
		this("");
	}

	public CheckBox(final String text) {
		this.init(text, false);
	}

	public CheckBox(final String text, final boolean plainText) {
		this.init(text, plainText);
	}

	private void init(final String text, final boolean plainText) {
		if (defaultSkin == null) {
			throw new RuntimeException("Please set the default skin to CheckBoxFrame first");
		}
		checkIcon = new AnimatedImageItem(defaultSkin.copy());
		checkIcon.setAlignment(Graphics.VCENTER);
		this.label = plainText ? new TextItem(text) : new MarkupLabel(text);
		this.label.setWidthMatchParent(true);
		this.label.setAlignment(Graphics.VCENTER);
		final ScrollPanel2 rootGroup = new ScrollPanel2(Screen.innerSpacing);
		rootGroup.addChild(this.checkIcon);
		rootGroup.addChild(this.label);
		this.setChild(rootGroup);
		this.setWidthMatchParent(true);
		this.setVisible(true);
		// state already starts at 0, so this call shows no new frame and fires no event.
		setChecked(false);
	}

	public static void setDefaultSkin(final FrameImage defaultSkin) {
		CheckBox.defaultSkin = defaultSkin;
	}

	protected final void onMeasure2(final int widthMeasureSpec, final int heightMeasureSpec) {
		final LayoutParams params;
		params = layoutParams;
		// Copies this box's width and height params onto the inner row before measuring, so the
		// row takes the same size as the box.
		final LayoutParams lp = child.layoutParams;
		lp.width  = params.width;
		lp.height = params.height;
		super.onMeasure2(widthMeasureSpec, heightMeasureSpec);
	}

	public final void setBackground(final FrameImage skin) {
		final ScrollPanel2 sp = (ScrollPanel2) child;
		final int index = sp.indexOfChild(checkIcon);
		// Uses slot 0 when the icon is not in the row; otherwise the new icon goes back into the
		// old icon's slot.
		final int visibility = index == -1 ? 0 : index;
		sp.removeChild(checkIcon);
		checkIcon = new AnimatedImageItem(skin);
		checkIcon.setAlignment(Graphics.VCENTER);
		// Shows the current checked frame on the new skin.
		checkIcon.showFrame(state);
		sp.addChildAt(checkIcon, visibility);
	}

	public final boolean coversScreen(final MouseEvent pointerEvent) {
		final boolean ret;
		if ((pressed = containsEvent(pointerEvent))) {
			SettingsStore.playFeedback();
			// Outside touch mode the press itself toggles; in touch mode the toggle waits for
			// onPointerMoved.
			if (!SettingsStore.isTouchMode() && (isEnabled() || toggleOnSelect)) {
				setChecked(!isChecked());
			}
			ret = true;
		} else {
			ret = super.coversScreen(pointerEvent);
		}
		return ret;
	}

	public final void setLayout(final TextStyle ts) {
		label.setLayout(ts);
	}

	public final void setChecked(final boolean on) {
		final int newState;
		newState = on ? 1 : 0;
		if (newState != state) {
			state = newState;
			checkIcon.showFrame(state);
			// Event 9 reports the change; calling with the current value fires nothing.
			notifyListeners(9);
		}
	}

	public final boolean dispatchKeyUp(final int key) {
		final boolean ret;
		// Key 8 toggles whether or not the box is enabled, unlike the pointer paths.
		if (key == 8) {
			toggle();
			ret = true;
		} else {
			ret = super.dispatchKeyUp(key);
		}
		return ret;
	}

	public final void toggle() {
		setChecked(!isChecked());
	}

	public final void setLabelAlignment(final int color) {
		// Sets the label's text colour to the given value.
		label.textColor = color;
	}

	public final boolean onPointerMoved(final MouseEvent pointerEvent) {
		final boolean ret;
		if (SettingsStore.isTouchMode() && containsEvent(pointerEvent)) {
			if (pressed && (isEnabled() || toggleOnSelect)) {
				// While touch is locked the press is still consumed, but the state does not
				// change.
				if (!SettingsStore.isTouchLocked()) {
					setChecked(!isChecked());
				}
			}
			ret = true;
		} else {
			ret = false;
		}
		// Cleared on every move, so a single press can toggle the box at most once.
		pressed = false;
		if (ret) {
			return true;
		}
		return super.onPointerMoved(pointerEvent);
	}

	public final boolean isChecked() {
		return state == 1;
	}
}
