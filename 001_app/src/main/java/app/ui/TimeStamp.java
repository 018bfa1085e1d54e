/*
 * Splits an accumulated millisecond count into the GMT day of month minus one, the hour, the
 * minute and the second, and recomputes them on each advance; for example, of(90061000) gives day
 * 1, hour 1, minute 1, second 1.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class TimeStamp {

    public int day;
    public byte hour;
    public byte minute;
    public byte second;

    private final Calendar calendar;
    private final Date date;

    private long millis = 0L;

    private TimeStamp(final long millis) {
        this.calendar = Helpers.newGmtCalendar();
        this.date = new Date();
        advance(millis);
    }

    public static TimeStamp of(final long millis) {
        return new TimeStamp(millis);
    }

    /**
     * Adds to the running total, so a negative argument moves back in time; day is a day of month,
     * so it starts again after each month boundary.
     */
    public final void advance(final long millis) {
        this.millis += millis;
        this.date.setTime(this.millis);
        this.calendar.setTime(this.date);
        setFields(this.calendar.get(Calendar.DATE) - 1,
            (byte) this.calendar.get(Calendar.HOUR_OF_DAY),
            (byte) this.calendar.get(Calendar.MINUTE),
            (byte) this.calendar.get(Calendar.SECOND));
    }

    private void setFields(final int day, final byte hours, final byte minutes, final byte seconds) {
        this.day = day; this.hour = hours; this.minute = minutes; this.second = seconds;
    }

}
