/*
 * Static utilities: date and time formatting through one shared Date and two Calendars (local and
 * GMT), big-endian byte conversion through Data streams, a quicksort for Object arrays driven by
 * an ObjectComparator, a separate in-place int sort, bounded random numbers and a CRC-16. Every
 * method that touches the shared Date or Calendars, or the static sortKeys and descending fields,
 * is static synchronized, so two callers cannot interleave their setTime and get calls.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public final class Helpers {

    /**
     * Calendar in the default time zone, used by the local-time formatters and yearsSince; it is
     * overwritten on every call.
     */
    private static final Calendar localCalendar = Calendar.getInstance();
    /**
     * GMT calendar used by formatDateFull and dateToKey.
     */
    private static final Calendar gmtCalendar = Helpers.newGmtCalendar();
    /**
     * Reused carrier for setTime; it is only touched inside synchronized methods.
     */
    private static Date date = new Date();

    /**
     * Doubles 1 once per step, so power 3 gives 8, and zero or a negative power gives 1; power 31
     * wraps to Integer.MIN_VALUE and 32 gives 0.
     */
    public static int powerOfTwo(final int power) {
        int value = 1;
        for (int currentPower = power; currentPower > 0; currentPower--) {
            value *= 2;
        }
        return value;
    }

    /**
     * Halves the absolute difference with an arithmetic shift, which rounds down: (7, 2) gives 5
     * >> 1 = 2.
     */
    public static int halfDifference(final int a, final int b) {
        return (Math.abs(a - b) >> 1);
    }

    /**
     * Builds "D.MM.YY label HH:mm" in local time; the day is not zero-padded, while month, hour
     * and minute are.
     */
    public static synchronized String formatDateTimeLabeled(final long time, final String label) {
        String tstr = new String();
        Helpers.date.setTime(time);
        Helpers.localCalendar.setTime(Helpers.date);
        final StringBuffer tmp = new StringBuffer();
        tmp.append(Helpers.padTwoDigits(Helpers.localCalendar.get(Calendar.MONTH) + 1));
        final String month = tmp.toString();
        // substring(2, 4) keeps the last two digits of a four-digit year.
        final String syear = String.valueOf(Helpers.localCalendar.get(Calendar.YEAR)).substring(2, 4);
        final String shour = Helpers.padTwoDigits(Helpers.localCalendar.get(Calendar.HOUR_OF_DAY));
        final String sminute = Helpers.padTwoDigits(Helpers.localCalendar.get(Calendar.MINUTE));
        tstr = new StringBuffer().append(Helpers.localCalendar.get(Calendar.DATE)).append(".").append(month).append(".").append(syear).append(' ')
            .append(label).append(' ').append(shour).append(':').append(sminute).toString();

        return tstr;
    }

    /**
     * Expects the two-byte length prefix followed by modified UTF-8 that stringToBytes writes.
     */
    public static String readUtf(final byte[] data) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
    }

    /**
     * Produces "{1, 2, 3}" style text; an empty array gives "{}".
     */
    public static String formatIntArray(final int[] arr) {
        String as = null;
        try {
            as = "{";
            for (int index = 0; index < arr.length; ++index) {
                if (index > 0) {
                    as += ", ";
                }
                as += Integer.toString(arr[index]);
            }
            as += "}";
        } catch (final Exception e) {
            /* ignored */
        }
        return as;
    }


    /**
     * Same layout as formatIntArray; StringBuffer.append prints null elements as "null".
     */
    public static String formatArray(final Object[] array) {
        final StringBuffer buff = new StringBuffer();
        buff.append('{');
        for (int i = 0; i < array.length; ++i) {
            if (i > 0) {
                buff.append(',').append(' ');
            }
            buff.append(array[i]);
        }
        buff.append('}');
        return buff.toString();
    }

    public static Calendar newGmtCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    private static void swap(final Object[] a, final int i, final int j) {
        final Object swap = a[i];
        a[i] = a[j];
        a[j] = swap;
    }


    /**
     * Sorts a[left..right] inclusive: it recurses into the part left of the pivot and loops on the
     * part to its right, so a range of zero or one element returns at once.
     */
    private static void sortRange(final Object[] a, final int left, int right, final ObjectComparator cmp) {
        int left_local = left;
        while (right > left_local) {
            final int i = Helpers.partition(a, left_local, right, cmp);
            Helpers.sortRange(a, left_local, i - 1, cmp);
            left_local = i + 1;
        }
    }

    /**
     * Ascending order per cmp; it is not stable, because partition can swap equal elements.
     */
    public static void sort(final Object[] a, final ObjectComparator cmp) {
        sortRange(a, 0, a.length - 1, cmp);
    }

    /**
     * Sorts only the first length elements; length must not exceed a.length, and 0 or 1 leaves the
     * array unchanged.
     */
    public static void sortPrefix(final Object[] a, final ObjectComparator cmp, final int length) {
        sortRange(a, 0, length - 1, cmp);
    }

    private static boolean isLess(final Object a1, final Object a2, final ObjectComparator cmp) {
        return cmp.compare(a1, a2) < 0;
    }


    /**
     * Eight big-endian bytes; bytesToLong reads them back.
     */
    public static byte[] longToBytes(final long data) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new DataOutputStream(baos).writeLong(data);
        return baos.toByteArray();
    }

    /**
     * Output is a two-byte big-endian length followed by modified UTF-8; a string that encodes to
     * more than 65535 bytes makes writeUTF throw.
     */
    public static byte[] stringToBytes(final String data) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new DataOutputStream(baos).writeUTF(data);
        return baos.toByteArray();
    }

    /**
     * Created on the first nextBoundedInt call.
     */
    private static Random rand = null;

    /**
     * Returns a value in [0, max] inclusive, because nextRandom is given max + 1 as its bound; max
     * 5 gives 0 to 5, and a negative max makes the bound non-positive, which throws
     * IllegalArgumentException.
     */
    public static int nextBoundedInt(final int max) {
        if (null == Helpers.rand) {
            Helpers.rand = new Random();
        }
        // Locking the Random object serializes calls into nextRandom.
        synchronized (Helpers.rand) {
            return Math.abs(Helpers.nextRandom(max + 1));
        }
    }

    /**
     * Chooses the sign of diff; sortInts sets it true, so diff(left, right) is left - right and
     * quickSortInts loops while left <= right.
     */
    private static boolean descending;

    private static int diff(final int p1, final int p2) {
        return Helpers.descending ? p1 - p2 : p2 - p1;
    }

    /**
     * Array being sorted by quickSortInts; sortInts sets it for the whole sort and clears it
     * afterwards.
     */
    private static int[] sortKeys;

    /**
     * Reads the first four bytes big-endian; fewer bytes throw EOFException, and extra bytes are
     * ignored.
     */
    public static int bytesToInt(final byte[] data) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(data)).readInt();
    }

    /**
     * Splits the range around the pivot v = a[left]: i moves right to an element not less than v,
     * k moves left to one not greater than v, and pairs are swapped until the two cross. Trace for
     * [3,1,4,2]: 4 and 2 swap to give [3,1,2,4], the scans cross with k = 2, and the pivot is
     * swapped there to give [2,1,3,4], returning 2.
     */
    private static int partition(final Object[] a, final int left, final int right, final ObjectComparator cmp) {
        int j, i = left, k = right + 1;
        final Object v = a[left];

        while (true) {
            i += 1;
            // The i == right test stops i at the end of the range when every element is less than
            // the pivot.
            if (!Helpers.isLess(a[i], v, cmp) || (i == right)) {
                do {
                    k -= 1;
                } while (Helpers.isLess(v, a[k], cmp) && (k != left));
                if (i >= k) {
                    j = k;
                    break;
                }
                Helpers.swap(a, i, k);
            }
        }

        // Puts the pivot in its final slot, so everything before j is not greater than it and
        // everything after j is not less.
        Helpers.swap(a, left, j);
        return j;
    }

    /**
     * Builds "D.MM H:mm" in local time with no year; only the month and the minute are
     * zero-padded.
     */
    public static synchronized String formatDateTime(final long time) {
        String tstr = new String();
        Helpers.date.setTime(time);
        Helpers.localCalendar.setTime(Helpers.date);
        final int month = Helpers.localCalendar.get(Calendar.MONTH) + 1;
        final String month_stamp = month < 10 ? "0" + month : String.valueOf(month);
        final String minute_stamp = Helpers.localCalendar.get(Calendar.MINUTE) < 10 ? "0"
            + Helpers.localCalendar.get(Calendar.MINUTE) : String.valueOf(Helpers.localCalendar.get(Calendar.MINUTE));
        tstr = new StringBuffer().append(Helpers.localCalendar.get(Calendar.DATE)).append(".").append(month_stamp).append(" ")
            .append(Helpers.localCalendar.get(Calendar.HOUR_OF_DAY)).append(":").append(minute_stamp).toString();

        return tstr;
    }

    /**
     * Sorts ascending in place; the length check matters, because quickSortInts reads the middle
     * element even for an empty range.
     */
    public static synchronized void sortInts(final int[] ints) {
        if (ints.length != 0) {
            Helpers.sortKeys = ints;
            Helpers.descending = true;
            Helpers.quickSortInts(0, ints.length - 1);
            Helpers.sortKeys = null;
        }
    }

    public static long bytesToLong(final byte[] data) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(data)).readLong();
    }

    /**
     * Builds "D.MM.YY" in local time.
     */
    public static synchronized String formatDate(final long time) {
        String tstr = new String();
        Helpers.date.setTime(time);
        Helpers.localCalendar.setTime(Helpers.date);
        final int month = Helpers.localCalendar.get(Calendar.MONTH) + 1;
        final String month_stamp = month < 10 ? "0" + month : String.valueOf(month);
        final String syear = String.valueOf(Helpers.localCalendar.get(Calendar.YEAR)).substring(2, 4);
        tstr = new StringBuffer().append(Helpers.localCalendar.get(Calendar.DATE)).append(".").append(month_stamp).append(".")
            .append(syear).toString();

        return tstr;
    }

    private static void swapInts(final int i1, final int i2) {
        final int swap = Helpers.sortKeys[i1];
        Helpers.sortKeys[i1] = Helpers.sortKeys[i2];
        Helpers.sortKeys[i2] = swap;
    }

    /**
     * Quicksort with a middle-element pivot that recurses into [left_init, right] and loops on
     * [left, right_init]. Trace for [3,1,2]: pivot 1, 3 and 1 swap to give [1,3,2]; the loop then
     * covers [1..2] with pivot 3, 3 and 2 swap to give [1,2,3], and left reaches right_init.
     */
    private static void quickSortInts(int left_init, final int right_init) {
        while (true) {
            final int pivot = Helpers.sortKeys[left_init + (right_init - left_init) / 2];
            int left = left_init, right = right_init;

            while (Helpers.diff(left, right) <= 0) {
                while (Helpers.sortKeys[left] < pivot) {
                    left++;
                }
                while (Helpers.sortKeys[right] > pivot) {
                    right--;
                }
                if (Helpers.diff(left, right) <= 0) {
                    Helpers.swapInts(left, right);
                    left++;
                    right--;
                }
            }
            if (left_init < right) {
                Helpers.quickSortInts(left_init, right);
            }
            // Stops when the right part has one element or none.
            if (left >= right_init) {
                break;
            }
            left_init = left;
        }
    }

    /**
     * Four big-endian bytes; bytesToInt reads them back.
     */
    public static byte[] intToBytes(final int data) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new DataOutputStream(baos).writeInt(data);
        return baos.toByteArray();
    }

    /** The date is packed as year << 16 | month << 8 | day, with a one-based month. */
    public static synchronized int yearsSince(final int date) {

        // Counts whole years from the packed date to today in local time, taking one away unless
        // today's month and day have reached the packed month and day: packed month 6, day 15,
        // with today month 6, day 14, ten years later gives 9.
        Helpers.date.setTime(System.currentTimeMillis());
        Helpers.localCalendar.setTime(Helpers.date);

        final int year = Helpers.localCalendar.get(Calendar.YEAR);
        final int mon = Helpers.localCalendar.get(Calendar.MONTH) + 1;
        final int day = Helpers.localCalendar.get(Calendar.DAY_OF_MONTH);

        final int b_y = (date & 0xFFFF0000) >> 16;
        final int b_mon = (date & 0x0000FF00) >> 8;
        final int b_day = (date & 0x000000FF);

        if (mon > b_mon) {
            return year - b_y;
        } else if (mon < b_mon) {
            return (year - b_y) - 1;
        } else {
            if (day >= b_day) {
                return year - b_y;
            } else {
                return (year - b_y) - 1;
            }
        }
    }

    /**
     * CRC-16 processed least significant bit first, with reflected polynomial 0xA001, initial
     * value 0xFFFF and no final XOR; an empty array gives 0xFFFF.
     */
    public static final int crc16(final byte[] data) {
        final int POLY = 0xA001;
        int crc = 0xFFFF;
        byte ch;
        for (int i = 0; i < data.length; ++i) {
            ch = data[i];
            crc = crc ^ (ch & 0xFF);
            for (int j = 0; j < 8; ++j) {
                if ((crc & 1) == 1) {
                    crc = (crc >>> 1) ^ POLY;
                } else {
                    crc = crc >>> 1;
                }
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * Builds "D.MM.YYYY" in GMT with the full year.
     */
    public static synchronized String formatDateFull(final long time) {
        String tstr = new String();
        Helpers.date.setTime(time);
        Helpers.gmtCalendar.setTime(Helpers.date);
        final int month = Helpers.gmtCalendar.get(Calendar.MONTH) + 1;
        final String month_stamp = month < 10 ? "0" + month : String.valueOf(month);

        tstr = new StringBuffer().append(Helpers.gmtCalendar.get(Calendar.DATE)).append(".").append(month_stamp).append(".")
            .append(Helpers.gmtCalendar.get(Calendar.YEAR)).toString();

        return tstr;
    }

    /** Returns a uniformly distributed value in [0, bound). */
    private static int nextRandom(final int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }
        int result;
        // When the bound is a power of two, the top bits of a 31-bit random value are used
        // directly: with bound 8, (8 * r) >> 31 gives the top three bits of r.
        if ((-bound & bound) == bound) {
            result = (int) ((long) bound * (Helpers.rand.nextInt() & 0x7fffffff) >> 31);
        } else {
            int bits;
            do {
                bits = Helpers.rand.nextInt() & 0x7fffffff;
                result = bits % bound;
            } while (bits - result + (bound - 1) < 0);
        }
        return result;
    }

    /**
     * Builds "HH:mm:ss" in local time, with every part zero-padded.
     */
    public static synchronized String formatTimeOfDay(final long time) {
        Helpers.date.setTime(time);
        Helpers.localCalendar.setTime(Helpers.date);

        final int h = Helpers.localCalendar.get(Calendar.HOUR_OF_DAY);
        final int m = Helpers.localCalendar.get(Calendar.MINUTE);
        final int s = Helpers.localCalendar.get(Calendar.SECOND);

        final String sh = h < 10 ? "0" + h : String.valueOf(h);
        final String sm = m < 10 ? "0" + m : String.valueOf(m);
        final String ss = s < 10 ? "0" + s : String.valueOf(s);

        return new StringBuffer().append(sh).append(":").append(sm).append(":").append(ss).toString();
    }

    /**
     * Pads with zeros on the left to at least two chars: 7 gives "07", and 123 stays as it is.
     */
    private static String padTwoDigits(final int value) {
        final StringBuffer tmp = new StringBuffer();
        tmp.append(value);
        while (tmp.length() < 2) {
            tmp.insert(0, '0');
        }
        return tmp.toString();
    }

    /**
     * Builds "[H:]MM:SS" and drops leftover milliseconds: 3725000 gives t = 3725, minutes_raw =
     * 62, hours = 1, minutes = 2, seconds = 5, so "1:02:05"; the hours part is left out when it is
     * zero and is never padded.
     */
    public static String formatDuration(final long milis) {
        final long t = milis / 1000L; // seconds
        final long minutes_raw = t / 60L; // minutes
        final int hours = (int) (minutes_raw / 60L);

        final long seconds = t - minutes_raw * 60L;
        final long minutes = minutes_raw - hours * 60;

        String duration = hours == 0 ? "" : hours + ":";
        String s = String.valueOf(minutes);
        duration += s.length() == 1 ? "0" + s : s;
        duration += ":";
        s = String.valueOf(seconds);
        duration += s.length() == 1 ? "0" + s : s;

        return duration;
    }

    /** Packs the GMT date as year << 16 | month << 8 | day, with a zero-based month. */
    public static synchronized int dateToKey(final long time) {
        // ((Y << 8) + M) << 8 + D equals Y << 16 | M << 8 | D, since month and day are both below
        // 256.
        Helpers.date.setTime(time);
        Helpers.gmtCalendar.setTime(Helpers.date);

        return (((Helpers.gmtCalendar.get(Calendar.YEAR) << 8) + Helpers.gmtCalendar.get(Calendar.MONTH)) << 8)
            + Helpers.gmtCalendar.get(Calendar.DATE);
    }

    public final static ObjectComparator numericComparator = new DoubleComparator();
    /**
     * Passes false for ignoreCase, so case is significant.
     */
    public final static ObjectComparator caseSensitiveComparator = new StringComparator(false);
    public final static ObjectComparator caseInsensitiveComparator = new StringComparator(true);

}
