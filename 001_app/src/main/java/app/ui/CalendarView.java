/*
 * Shows a month as a 7-column grid of day labels below a year picker and a month picker, all
 * stacked in an outer grid. The year picker reports to this class and the month picker to a
 * MonthChangeListener. Both write into the shared calendar field and call requestLayout, and
 * onMeasure2 then refills the day cells from the month's first weekday and length and
 * re-highlights selectedDate. Focus event 10 on a day cell moves selectedDate to that cell's tag.
 * scratchCalendar is reused by several methods for working values, so each use overwrites what the
 * previous one left there.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public final class CalendarView extends SingleChildWidget implements
        FocusListener, Painter, ChangeListener {
    public int firstWeekday = 0;
    long timeMillis = 0;
    private Calendar calendar = null;
    private Calendar scratchCalendar = null;

    private int rowCount = 0;

    private MarkupLabel monthLabel = new MarkupLabel();
    private MarkupLabel yearLabel = new MarkupLabel();
    private TextStyle normalStyle;

    /**
     * Index 0 to 11 matches Calendar.MONTH values, so a month picker value indexes this array
     * directly.
     */
    static final String[] monthNames = { "_monthjan", "_monthfeb",
    	"_monthmar", "_monthapr", "_monthmay", "_monthjun",
    	"_monthjul", "_monthaug", "_monthsep", "_monthoct",
    	"_monthnov", "_monthdec" };

    /**
     * Starts on Monday, matching firstDayOffset, where Monday is 0.
     */
    static final String[] weekdayNames = { "_weekdaymon", "_weekdaytue", 
    	"_weekdaywed", "_weekdaythu", "_weekdayfri", "_weekdaysat",
    	"_weekdaysun" };

    /**
     * 42 day cells hold six weeks, enough for any month: the largest offset, 6, plus 31 days needs
     * 37.
     */
    private static final int cellCount = weekdayNames.length * 6;
    private Grid grid;

    ScrollPanel yearPicker;
    ScrollPanel monthPicker;

    Date selectedDate;

    private TextStyle selectedStyle;

    public CalendarView(Date ref) {
        layout = TextStyle.getMedium();
        normalStyle = TextStyle.getMedium();
        selectedStyle = TextStyle.getMediumBold();
        setMatchParent(true);

        int[] columnWidths = new int[weekdayNames.length];
        for (int i = 0; i < columnWidths.length; ++i) {
            columnWidths[i] = -200;
        }
        // Seven columns and seven rows: row 0 holds weekday headers and rows 1 to 6 hold weeks.
        grid = new Grid(columnWidths, new int[7]);
        grid.setLocked(Screen.calendarGridLock);
        grid.color = Screen.calendarGridColor;
        grid.setColumnSpacing(Screen.calendarCellSpacing);
        grid.setRowSpacing(Screen.calendarCellSpacing);

        for (int i = 0; i < grid.data.cols; ++i) {
            for (int j = 0; j < grid.data.rows; ++j) {
                MarkupLabel cell = new MarkupLabel();
                cell.setLayout(normalStyle);
                cell.setAlignment((3));
                // the first row holds the weekday headers
                cell.textColor = (j == 0) ? Screen.calendarHeaderTextColor : Screen.calendarDayTextColor;
                grid.placeCell(cell, i, j);
            }
        }
        calendar = Helpers.newGmtCalendar();
        scratchCalendar = Helpers.newGmtCalendar();

        Grid grid2 = new Grid(new int[] { -200, }, new int[] { -201, -201, -200 });
        grid2.setRowSpacing(Screen.calendarPickerSpacing);

        // Years run from 1900 up to the year held by the freshly created scratchCalendar.
        yearPicker = new ScrollPanel(new SteppedValue(
        		1900, scratchCalendar.get(Calendar.YEAR), 1, true), 1);
        yearPicker.setMatchParent(true);
        yearPicker.setVisible(true);
        yearPicker.changeListener = (ChangeListener) this;
        yearPicker.setScrollListener((Painter) this);
        yearPicker.setTransparent(false);
        yearPicker.setBackgroundColor(Screen.calendarPickerBackground);

        monthPicker = new ScrollPanel(new SteppedValue(
        		0, (monthNames.length - 1), 1, true), 1);
        monthPicker.setMatchParent(true);
        monthPicker.setVisible(true);
        MonthChangeListener monthListener = new MonthChangeListener(this);
        monthPicker.changeListener = ((ChangeListener) monthListener);
        monthPicker.setScrollListener((Painter) monthListener);
        monthPicker.setTransparent(false);
        monthPicker.setBackgroundColor(Screen.calendarPickerBackground);

        grid2.placeCell(yearPicker, 0, 0);
        grid2.placeCell(monthPicker, 0, 1);
        grid2.placeCell((Widget) grid, 0, 2);

        grid.childListener = this;
        grid.setTransparent(false);
        grid.setBackgroundColor(Screen.calendarGridBackground);
        grid.setLocked(true);
        for (int i = 0; i < weekdayNames.length; ++i) {
            grid.getCell(i, 0).setTransparent(false);
            grid.getCell(i, 0).setBackgroundColor(Screen.calendarHeaderBackground);
        }
        timeMillis = ref.getTime();
        calendar.setTime(ref);
        // Keeps a copy rather than ref itself, because onFocusChange later calls setTime on
        // selectedDate and must not change the caller's Date.
        if (selectedDate == null) {
            selectedDate = new Date(ref.getTime());
        }
        
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 0);

        requestLayout();

        setChild(grid2);
    }

    static ScrollPanel getMonthPicker(CalendarView cv) {
        return cv.monthPicker;
    }

    static void drawCell(CalendarView view, Widget cell, Graphics graphics,
    		MarkupLabel label) {
        view.paintCell(cell, graphics, label);
    }

    /**
     * Draws the label's text centred in the given widget, using this view's layout style or medium
     * text when none is set. Both picker painters use it.
     */
    private void paintCell(Widget widget, Graphics g, MarkupLabel label) {
        TextStyle lab = (layout == null) ? TextStyle.getMedium()
                : layout;
        int x;

        g.setColor(Screen.calendarPickerTextColor);
        x = widget.bounds.width / 2;
        lab.drawAligned(g, x, widget.bounds.height / 2, (3), label.localizedLabel);
    }

    static Calendar getCalendar(CalendarView cv) {
        return cv.calendar;
    }

    static MarkupLabel getMonthLabel(CalendarView cv) {
        return cv.monthLabel;
    }

    /**
     * Adds 1 to the row so that callers count weeks from 0 and skip the header row; getDayCell
     * does the same.
     */
    private MarkupLabel chooseSize(int i, int j) {
        return (MarkupLabel) grid.getSideCell(i, j + 1);
    }

    private Widget getDayCell(int i, int j) {
        return grid.getCell(i, j + 1);
    }

    /**
     * The selected date's index in the day grid, counted from its first cell, or -1 when no date is
     * selected or it lies in another month than the one shown.
     */
    private int selectedDayPos() {
        if (selectedDate == null) {
            return -1;
        }
        // Shifts the Monday-based weekday so that it counts from firstWeekday. A month starting on
        // Monday (0) with firstWeekday 6 gives (0-6+7)%7 = 1.
        int firstDayOffset = (firstDayOffset() - firstWeekday + 7) % 7;
        Calendar cal = scratchCalendar;
        // Must come after firstDayOffset(), which also writes scratchCalendar; reversing the order
        // would compute the offset from the selected date's month.
        cal.setTime(selectedDate);
        if (!(cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && cal
                .get(Calendar.MONTH) == calendar.get(Calendar.MONTH))) {
            return -1;
        }
        int day = cal.get(Calendar.DAY_OF_MONTH) - 1;
        // Example: a month whose day 1 sits at offset 2, with the 15th selected, gives 2+14 = 16,
        // which is column 2 of week row 2.
        return firstDayOffset + day;
    }

    private void highlightSelectedDate() {
        int pos = selectedDayPos();
        if (pos < 0) {
            return;
        }
        // Column is the position within the week and row is the week, both counted among day cells
        // only.
        int firstDayOffset2 = pos % 7;
        int firstWeekOffset2 = pos / 7;

        Widget cell = getDayCell(firstDayOffset2, firstWeekOffset2);
        cell.redraw();
        cell.setBackgroundColor(Screen.calendarSelectedBackground);
        cell.setTransparent(false);
        chooseSize(firstDayOffset2, firstWeekOffset2).setLayout(selectedStyle);
    }

    private void clearSelectedDate() {
        // Must run while selectedDate still holds the old date, so that it un-highlights the cell
        // that was highlighted.
        int pos = selectedDayPos();
        if (pos < 0) {
            return;
        }
        Widget cell = getDayCell(pos % 7, pos / 7);
        cell.setTransparent(true);
        cell.redraw();
        chooseSize(pos % 7, pos / 7).setLayout(normalStyle);
    }

    private int daysInMonth() {
        // Months are zero-based, so cases 3, 5, 8 and 10 are April, June, September and November.
        // For February, 2000 gives 29 and 1900 gives 28.
        switch (calendar.get(Calendar.MONTH)) {
        default:
            return 31;
        case 3:
        case 5:
        case 8:
        case 10:
            return 30;
        case Calendar.FEBRUARY: {
            int year = calendar.get(Calendar.YEAR);
            return (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0)) ? 29
                    : 28;
        }
        }
    }

    // weekday of the first day of the shown month, Monday being 0
    private int firstDayOffset() {
        Calendar c = scratchCalendar;
        // Copies only the shown month and year into scratchCalendar and then moves it to day 1.
        // Any time-of-day fields it held stay as they were.
        c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        c.set(Calendar.DATE, 1);
        // DAY_OF_WEEK counts Sunday as 1, so Monday (2) maps to (2+5)%7 = 0 and Sunday (1) maps to
        // 6.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Override
    protected final void onMeasure2(int wSpec, int hSpec) {
        grid.redraw();
        final int firstDayOffset = (firstDayOffset() - firstWeekday + 7) % 7;
        // Weeks needed to show the month: offset 5 with 31 days gives ceil(36/7) = 6, and offset 0
        // with 28 days gives 4.
        rowCount = (int) Math.ceil((firstDayOffset + daysInMonth()) / 7.0);

        // Header labels are rotated by firstWeekday, so firstWeekday 6 puts the Sunday name first.
        for (int i = 0; i < weekdayNames.length; ++i) {
            ((MarkupLabel) grid.getSideCell(i, 0))
                    .setText(weekdayNames[(i + firstWeekday) % 7]);
        }
        grid.setColumnState(-200, 0);
        // Index 0 is the header and 1 to 6 are week rows. Weeks past rowCount get state 0 instead
        // of -200.
        for (int i = 0; i < 6; ++i) {
            grid.setColumnState(((i < rowCount) ? -200 : 0), i + 1);
        }

        final int maxDays = daysInMonth();
        // Blanks and hides the cells before day 1 in the first week.
        for (int d = 0; d < firstDayOffset; ++d) {
            chooseSize(d, 0).setText("");
            Widget cell = getDayCell(d, 0);
            cell.setVisible(false);
            cell.setBackgroundColor(Screen.calendarEmptyCellBackground);
            cell.setTransparent(false);
            cell.redraw();
        }

        for (int j = 0; j < maxDays; ++j) {
            int firstDayOffset2 = (firstDayOffset + j) % 7;
            int firstWeekOffset2 = (firstDayOffset + j) / 7;
            MarkupLabel label = chooseSize(firstDayOffset2, firstWeekOffset2);
            label.setText("" + (j + 1));
            label.setLayout(normalStyle);
            Widget cell = getDayCell(firstDayOffset2, firstWeekOffset2);
            cell.setVisible(true);
            cell.setTransparent(true);
            // The tag holds the day number, which onFocusChange reads back to build the selected
            // date.
            cell.setTag((j + 1));
        }
        // Blanks and hides every cell after the last day, up to all 42.
        for (int j = firstDayOffset + maxDays; j < cellCount; ++j) {
            int r = j % 7;
            int c = j / 7;
            chooseSize(r, c).setText("");
            Widget cell = getDayCell(r, c);
            cell.setVisible(false);
            cell.setBackgroundColor(Screen.calendarEmptyCellBackground);
            cell.setTransparent(false);
        }
        // Runs after the refill, because the refill resets every day label to normalStyle and
        // every day cell to transparent, which would erase the highlight.
        highlightSelectedDate();
        super.onMeasure2(wSpec, hSpec);
    }

    @Override
    public final void onFocusChange(int externalEvent, Widget fromWidget,
            Widget focused) {
        if ((externalEvent == 10)) {
            clearSelectedDate();
            Calendar cal = scratchCalendar;
            // Starts from the shown year and month and takes only the day from the focused cell's
            // tag.
            cal.setTime(calendar.getTime());
            cal.set(Calendar.DAY_OF_MONTH, focused.getTag());
            selectedDate.setTime(cal.getTime().getTime());
            highlightSelectedDate();
        }
    }

    @Override
    public final void onDraw(Graphics g) {
        ClipUtil.setPainting(true);
        super.onDraw(g);
        ClipUtil.setPainting(false);
    }

    @Override
    public final void paint(Widget widget, Graphics g) {
        paintCell(widget, g, yearLabel);
    }

    @Override
    public final void onChanged() {
        // Writes the new year into the shared calendar. The layout pass requested below calls
        // onMeasure2, which rebuilds the day grid for that year.
        calendar.set(Calendar.YEAR, yearPicker.getValue());
        yearLabel.setText(yearPicker.getValue() + "");
        requestLayout();
    }
}
