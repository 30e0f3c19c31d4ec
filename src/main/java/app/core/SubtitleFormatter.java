/*
 * Wraps one day, parsed from the first ten characters of a text, in a Calendar and formats it for
 * display; when the text is not a date, it falls back to the raw text. Instances are changed by
 * addMonths and copied by the copy constructor, so a copy can be stepped without moving the
 * original. getStartDate, getEndDate and getTitle then describe the current month. The static
 * helpers parse their own arguments and build range captions such as a single day or "5 - 7 March
 * 2024".
 */
package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A day in "yyyy-MM-dd" form, with the month around it, and the display texts of days and day
 * ranges.
 */
public class SubtitleFormatter {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Starts at the current time and is overwritten only when the text parses; otherwise format
     * and toString return text instead.
     */
    private final Calendar calendar = Calendar.getInstance();
    /** The text given when it is not a date; shown as it is. */
    private String text;

    public SubtitleFormatter(String date) {
        Date parsed = parse(date);
        if (parsed != null) {
            calendar.setTime(parsed);
        } else {
            text = date;
        }
    }

    /**
     * Copies the instant rather than sharing the Calendar, so addMonths on the copy leaves the
     * source unchanged.
     */
    public SubtitleFormatter(SubtitleFormatter other) {
        calendar.setTimeInMillis(other.calendar.getTimeInMillis());
        text = other.text;
    }

    /** Moves by whole months; the day is capped at the new month's length. */
    public void addMonths(int months) {
        // Calendar.add keeps the day where it can and clamps it, e.g. 2024-01-31 plus one month
        // becomes 2024-02-29.
        calendar.add(Calendar.MONTH, months);
    }

    /** The first day of the month, "yyyy-MM-dd". */
    public String getStartDate() {
        // Works on a clone, so the stored day is not moved to the first of the month.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return dateFormat().format(c.getTime());
    }

    /** The last day of the month, "yyyy-MM-dd". */
    public String getEndDate() {
        Calendar c = (Calendar) calendar.clone();
        // getActualMaximum follows the month and leap years: 28 or 29 for February, 30 or 31
        // elsewhere.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dateFormat().format(c.getTime());
    }

    /** The month, e.g. "March 2024". */
    public String getTitle() {
        return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /** The day, e.g. "Tuesday 5 March 2024". */
    public String format() {
        if (text != null) {
            return text;
        }
        return new SimpleDateFormat("EEEE d MMMM yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /** The day, "yyyy-MM-dd". */
    @Override
    public String toString() {
        if (text != null) {
            return text;
        }
        return dateFormat().format(calendar.getTime());
    }

    /**
     * Two different days as one range, naming the shared month and year once: "5 - 7 March 2024",
     * "30 March - 2 April 2024", "30 December 2024 - 2 January 2025". Texts that are not dates
     * are joined as they are.
     */
    public static String diff(String start, String end) {
        Date first = parse(start);
        Date last = parse(end);
        if (first == null || last == null) {
            return start + " - " + end;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(last);

        String startPattern;
        // Picks how much of the start to print. For 2024-12-30 to 2025-01-02 the years differ, so
        // both ends are written in full; the end always carries month and year.
        if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) {
            startPattern = "d MMMM yyyy";
        } else if (a.get(Calendar.MONTH) != b.get(Calendar.MONTH)) {
            startPattern = "d MMMM";
        } else {
            startPattern = "d";
        }
        return new SimpleDateFormat(startPattern, Locale.ENGLISH).format(first) + " - "
                + new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(last);
    }

    /**
     * A day range: one day when the ends are the same or the end is missing, else as diff; empty
     * when there is no start.
     */
    public static String formatRange(String start, String end) {
        // A null or empty start yields an empty string before any parsing.
        if (start == null || start.length() == 0) {
            return "";
        }
        if (end == null || end.length() == 0 || end.equals(start)) {
            Date day = parse(start);
            // A single day that cannot be parsed is returned unchanged.
            return day != null ? new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(day) : start;
        }
        return diff(start, end);
    }

    public static String format(String start, String end) {
        return formatRange(start, end);
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
    }

    /** The date at the start of the text ("yyyy-MM-dd", anything after it ignored), or null. */
    private static Date parse(String date) {
        if (date == null || date.length() < DATE_FORMAT.length()) {
            return null;
        }
        SimpleDateFormat format = dateFormat();
        // Non-lenient, so "2024-02-30" fails and gives null instead of rolling over into March.
        format.setLenient(false);
        try {
            return format.parse(date.substring(0, DATE_FORMAT.length()));
        } catch (ParseException e) {
            return null;
        }
    }
}
