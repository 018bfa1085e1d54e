/*
 * Shows a date as a text label and opens a CalendarScreen to pick a new one. Key 8 (unless
 * dispatchToScreen consumes it), a press followed by a move inside the field, or detaching the
 * field all call showPicker. showPicker pushes at most one dialog at a time onto the screen stack,
 * starting from the current date or from initialTime. When focus event 2 names that dialog,
 * onFocusChange takes its selected date through setTime if resultCode is 1, then drops the dialog
 * so that a later pick can open. setTime and clear both refresh the label through updateLabel,
 * which shows empty text while no date is set.
 */
package app.ui;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

public final class DateField extends SingleChildWidget implements FocusListener {
	/**
	 * Each constructor passes this to setBackground whether or not setDefaultSkin has been called.
	 */
	private static FrameImage defaultSkin;
	public Date date;
	public MarkupLabel dateLabel;
	private CalendarScreen dialog;
	/**
	 * Set once a dialog has returned resultCode 1.
	 */
	private boolean pickedOnce = false;
	/**
	 * Records whether the last press landed inside the field; onPointerMoved opens the picker only
	 * when it did.
	 */
	private boolean handled = false;
	private MarkupLabel label;
	/**
	 * The date the picker opens on while date is null; it defaults to the time of construction.
	 */
	private long initialTime;

	public DateField() {
		label = new MarkupLabel();
		label.setAlignment(6);
		setChild(label);
		setMargins(Screen.marginLeft, Screen.marginTop, Screen.marginRight, Screen.marginBottom);
		setVisible(true);
		setBackground(defaultSkin);
		initialTime = System.currentTimeMillis();
	}

	public DateField(final long time) {
		this();
		// this() has already stored the current time, and this line replaces it.
		this.initialTime = time;
	}

	public static void setDefaultSkin(final FrameImage defaultSkin) {
		DateField.defaultSkin = defaultSkin;
	}

	private void updateLabel() {
		final String text;
		text = date != null ? Helpers.formatDateFull(date.getTime()) : "";
		label.setText(text);
	}

	private void showPicker() {
		// Only one dialog may be open; further requests are logged and ignored until onFocusChange
		// sets dialog back to null.
		if (dialog == null) {
			dialog = new CalendarScreen(this.getTitle(), this.date == null ? new Date(initialTime) : this.date);
			dialog.childListener = this;
			SettingsStore.getScreenStack().push(dialog);
		} else {
			SettingsStore.getLogger().log("Cant set the DatePickerDialog, cuz it already set");
		}
	}

	private String getTitle() {
		// Uses dateLabel's localizedLabel without its trailing colon when it is longer than one
		// character and ends with ":". For example, "Birthday:" gives "Birthday". A null
		// dateLabel, or a label without the colon, gives the default "_pickthedate" string.
		return (this.dateLabel == null ? "" : this.dateLabel.localizedLabel).length() <= 1 || !this.dateLabel.localizedLabel.endsWith(":") ? LocalizedStrings.getDefaultString("_pickthedate") : this.dateLabel.localizedLabel.substring(0, this.dateLabel.localizedLabel.length() - 1);
	}

	public final void onFocusChange(final int focusAction, final Widget previous, final Widget current) {
		// Reacts only to focus action 2 on this field's own dialog; other focus changes are
		// ignored.
		final boolean condition = current == this.dialog && focusAction == 2;
		if (condition) {
			// Any other result code keeps the old date, but the dialog is still released below.
			if (this.dialog.resultCode == 1) {
				this.pickedOnce = true;
				this.setTime(this.dialog.calendar.selectedDate.getTime());
			}
			this.dialog = null;
		}
	}

	public final void setTime(final long date) {
		// Reuses the existing Date object when there is one, and creates one on the first set.
		if (this.date == null) {
			this.date = new Date(date);
		} else {
			this.date.setTime(date);
		}
		this.updateLabel();
	}

	public final boolean coversScreen(final MouseEvent pointerEvent) {
		final boolean ret;
		// Stored for the following onPointerMoved call, which opens the picker only after a press
		// that started here.
		handled = containsEvent(pointerEvent);
		ret = handled;
		if (ret) {
			return true;
		}
		return super.coversScreen(pointerEvent);
	}

	protected final void paintBackground(final Graphics g) {
		if (getBackground() == null) {
			if (!isTransparent()) {
				int color;
				if (isEnabled()) {
					color = Screen.selectedColor;
				} else {
					color = getBackgroundColor();
				}
				ClipUtil.fillRect(g, this.bounds, color, ~color);
			}
		} else {
			// Skin row 1 is used while the field is enabled and row 0 while it is disabled.
			this.getBackground().setRow(isEnabled() ? 1 : 0);
			ClipUtil.drawSkin(g, bounds, getBackground());
		}
	}

	public final boolean dispatchKeyUp(final int key) {
		final boolean ret;
		if (key == 8) {
			// Key 8 is consumed either way; the picker opens only when dispatchToScreen returns
			// false.
			if (!SettingsStore.dispatchToScreen(this, this, key)) {
				showPicker();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyUp(key);
		}
		return ret;
	}

	public final void clear() {
		// 0 != 0 is never true, so clear always sets date to null and empties the label.
		if ((date != null) && 0 != 0) {
			date.setTime(((Date) null).getTime());
		} else {
			date = null;
		}
		updateLabel();
	}

	public final boolean onPointerMoved(final MouseEvent pointerEvent) {
		final boolean contains;
		contains = containsEvent(pointerEvent);
		// Opens the picker only when both the press and this move fall inside the field; handled
		// is reset whether or not it opens.
		if (handled) {
			if (contains) {
				showPicker();
			}
			handled = false;
		}
		if (contains) {
			return true;
		}
		return super.onPointerMoved(pointerEvent);
	}

	protected final void onDetached() {
		showPicker();
	}
}
