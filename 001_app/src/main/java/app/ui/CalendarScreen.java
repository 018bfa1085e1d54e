/*
 * Shows a CalendarView in a menu window with year and month pickers one text line tall plus
 * padding, painting a gradient or flat background with a border. Focus events 7 and 8 close the
 * window with results 1 and 0.
 */
package app.ui;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

public final class CalendarScreen extends MenuWindow {
	CalendarView calendar;

	protected CalendarScreen(String title, Date ref) {
		super(title);
		SettingsStore.getInstance().prepare();
		calendar = new CalendarView(ref);
		// Picker height is one line of text plus padding on both sides, so a 20-pixel line with
		// padding 4 gives 28.
		int pickerHeight = (SettingsStore.hasFixedLineHeight() ? Screen.fixedLineHeight
				: TextStyle.getMedium().getLineHeight())
				+ Screen.pickerPadding * 2;
		calendar.yearPicker.setHeightSpec(pickerHeight);
		calendar.monthPicker.setHeightSpec(pickerHeight);
		// builds and caches soft key bar -21, which addItemWithLabel refers to by id
		GameMenu.getSoftKeys(-21);
		// Must follow the getSoftKeys(-21) call above, since the label item only refers to that
		// bar by id.
		addItemWithLabel(calendar, title, -10, -21, true);
		setAlignment(16);
		calendar.setAlignment(16);
		focus.keyScrollEnabled = false;
		setMargins(Screen.calendarScreenMargin, Screen.calendarScreenMargin,
				Screen.calendarScreenMargin, Screen.calendarScreenMargin);
	}

	@Override
	protected final void applyValue(int i) {
	}

	@Override
	protected final void paintBackground(Graphics g) {
		// Gradient or flat fill both run between the painting flags, as does the border.
		ClipUtil.setPainting(true);
		if (SettingsStore.gradientsEnabled()) {
			ClipUtil.fillGradient(g, bounds,
					Screen.backgroundGradient1, Screen.backgroundGradient2,
					Screen.backgroundGradient3, Screen.backgroundGradient4);
		} else {
			ClipUtil.fillRect(g, bounds, Screen.backgroundGradient1);
		}
		ClipUtil.drawBorder(g, bounds, -2039584);
		ClipUtil.setPainting(false);
	}

	@Override
	public final void onFocusChange(int externalEvent, Widget fromWidget,
			Widget focused) {
		if (externalEvent == 7) {
			close2(1);
		} else if (externalEvent == 8) {
			close2(0);
		}
	}
}
