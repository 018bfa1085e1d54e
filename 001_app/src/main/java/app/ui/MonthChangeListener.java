/*
 * Acts as change listener and scroll painter for a CalendarView's month picker, reaching the
 * view's private state through its static accessors. On change it sets the calendar month, updates
 * the month label and requests a new layout.
 */
package app.ui;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

final class MonthChangeListener implements Painter, ChangeListener {

	private final CalendarView calendar;

	public MonthChangeListener(CalendarView calendar) {
		this.calendar = calendar;
	}

	@Override
	public final void paint(Widget widget, Graphics g) {
		CalendarView.drawCell(calendar, widget, g, CalendarView
				.getMonthLabel(calendar));
	}

	@Override
	public final void onChanged() {
		int month = (CalendarView.getMonthPicker(calendar)).getValue() + 0;
		CalendarView.getCalendar(calendar).set(Calendar.MONTH, month);
		CalendarView.getMonthLabel(calendar).setText(
				CalendarView.monthNames[CalendarView.getMonthPicker(calendar).getValue()]);
		calendar.requestLayout();
	}
}
