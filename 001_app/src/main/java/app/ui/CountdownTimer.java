/*
 * Shows a running time as text. start seeds a TimeStamp from the given value and formats it. Each
 * propagateRender adds the frame delta to an accumulator, and once the accumulator reaches
 * tickInterval it advances the stamp by the real clock time since the last tick, rewrites the text
 * and picks the next interval. Only the two largest units are shown: days and hours, hours and
 * minutes, or minutes and seconds. replaySinceStart pushes the time elapsed since start through
 * the same path in one call.
 */
package app.ui;

/** A text item displaying a running time. */
public final class CountdownTimer extends TextItem {
    /**
     * Scratch buffer shared by every timer instance, so each use holds its lock.
     */
    private static StringBuffer textBuffer = new StringBuffer();
    private TimeStamp remaining;
    /**
     * lastTickMillis is the clock time of the previous tick; accumulatedMillis sums render deltas
     * since then and is compared with tickInterval.
     */
    private long lastTickMillis, accumulatedMillis;
    private boolean countUp;
    /** if >0, the system time of the last start, not yet caught up by getLineHeight */
    long startTime;
    ExpiryListener listener;
    String title;
    String suffixText;
    /**
     * Render time in ms to wait before the next tick; the constructor's 0 makes the first
     * propagateRender tick at once.
     */
    private long tickInterval;
    boolean running;
    int format;  // 1: localized unit labels, otherwise colon-separated digits

    public CountdownTimer(String title, String suffixX) {
        this.title = title;
        this.suffixText = suffixX;
        tickInterval = 0L;
        running = false;
        format = 1;
    }
    /**
     * Pads to two digits and keeps the sign: -5 gives "-05" and 7 gives "07", while 42 and -12 are
     * appended unchanged.
     */
    private static void appendTwoDigits(StringBuffer buf, int value) {
        if ((value > -10) && (value < 0)) {
            buf
                .append('-')
                .append('0')
                .append(-value)
            ;
        } else {
            if ((value >= 0) && (value < 10)) buf.append('0');
            buf.append(value);
        }
    }
    /**
     * Rebuilds the whole string from title, the two leading units of remaining and suffixText,
     * then passes it to setText. Format 1 takes unit labels from LocalizedStrings; any other
     * format joins hours and minutes, or minutes and seconds, with a colon.
     */
    private void computeMaxLineWidth() {
        int day = remaining.day;
        synchronized (textBuffer) {
            textBuffer.setLength(0);
            if (title != null) textBuffer.append(title);
            if (day > 0) {
                byte hour = remaining.hour;
                switch (format) {
                    default:
                        appendTwoDigits(textBuffer, day);
                        textBuffer.append(" " + "_days");
                        break;
                    case 1:
                        appendTwoDigits(textBuffer, day);
                        textBuffer.append(LocalizedStrings.getString("_timerdays"));
                        textBuffer.append(" ");
                        appendTwoDigits(textBuffer, hour);
                        textBuffer.append(LocalizedStrings.getString("_timerhours"));
                        break;
                }
            } else {
                byte hour = remaining.hour;
                byte minute = remaining.minute;
                byte second = remaining.second;
                if (hour > 0) {
                    switch (format) {
                        default:
                            appendTwoDigits(textBuffer, hour);
                            textBuffer.append(":" /*h*/);
                            appendTwoDigits(textBuffer, minute);
                            break;
                        case 1:
                            appendTwoDigits(textBuffer, hour);
                            textBuffer.append(LocalizedStrings.getString("_timerhours"));
                            textBuffer.append(" ");
                            appendTwoDigits(textBuffer, minute);
                            textBuffer.append(LocalizedStrings.getString("_timerminutes"));
                            break;
                    }
                } else {
                    switch (format) {
                        default:
                            appendTwoDigits(textBuffer, minute);
                            textBuffer.append(":" /*m*/);
                            appendTwoDigits(textBuffer, second);
                            break;
                        case 1:
                            // Zero minutes are dropped here, so 0 min 7 s prints only the seconds
                            // part.
                            if (minute > 0) {
                                appendTwoDigits(textBuffer, minute);
                                textBuffer.append(LocalizedStrings.getString("_timerminutes"));
                                textBuffer.append(" ");
                            }
                            appendTwoDigits(textBuffer, second);
                            textBuffer.append("_timerseconds");
                            break;
                    }
                }
            }
            if (suffixText != null) textBuffer.append(suffixText);
            setText(textBuffer.toString());
        }
    }

    public final void start(long now, boolean countUp) {
        // The first tick measures elapsed time from this clock reading.
        lastTickMillis = System.currentTimeMillis();
        this.remaining = TimeStamp.of(now);
        running = true;
        this.countUp = countUp;
        this.startTime = System.currentTimeMillis();
        computeMaxLineWidth();
    }
    @Override
    public final void propagateRender(int delta) {
        super.propagateRender(delta);
        if (running) {
            accumulatedMillis += ((long) delta);
            // Render deltas only decide when to tick. The amount is measured from the system
            // clock, so uneven or skipped frames do not make the shown time drift.
            if (accumulatedMillis >= tickInterval) {
                long now = System.currentTimeMillis();
                long elapsed = (now - lastTickMillis);
                if (countUp) {
                    remaining.advance(-elapsed);
                } else {
                    remaining.advance(elapsed);
                }
                lastTickMillis = now;
                computeMaxLineWidth();
                accumulatedMillis = 0L;
                // Example with 2 days 5 h 0 min 0 s: countUp false waits 86400000 - 18000000 =
                // 68400000 ms, while countUp true waits 18000000 ms.
                if (remaining.day > 0) {
                    if (countUp) {
                        tickInterval = ((remaining.hour * 3600000L) + (remaining.minute * 60000L)) + (remaining.second * 1000L);
                    } else {
                        tickInterval = (86400000L - (remaining.hour * 3600000L)) - ((remaining.minute * 60000L) + (remaining.second * 1000L));
                    }
                } else {
                    // With day 0 and hours shown, second 15 gives 45000 ms when countUp is false
                    // and 15000 ms when it is true.
                    if (remaining.hour > 0) {
                        if (countUp) {
                            tickInterval = remaining.second * 1000L;
                        } else {
                            tickInterval = (60000L - (remaining.second * 1000L));
                        }
                    } else {
                        // Below one hour it ticks every second. It stops only when countUp is set
                        // and both minute and second are 0; clearing running means onExpired fires
                        // once.
                        if ((remaining.minute > 0) || ((remaining.second > 0) || !countUp)) {
                            tickInterval = 1000L;
                        } else {
                            running = false;
                            if (listener != null) listener.onExpired();
                        }
                    }
                }
            }
        }
    }
    /**
     * Feeds all clock time since start into a single tick, then clears startTime, so later calls
     * do nothing until start runs again.
     */
    public final void replaySinceStart() {
        if (startTime > 0L) {
            long t0 = System.currentTimeMillis() - startTime;
            int t0i = (int) t0;
            propagateRender(t0i /*delta*/);
            startTime = 0L;
        }
    }
}
