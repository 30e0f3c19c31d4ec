/*
 * Sorts EventItem lists by startDate, putting undated events after every dated one.
 */
package app.core;

import java.util.Comparator;

/**
 * Orders events by start date, earliest first; events without one go last.
 */
class DateComparator implements Comparator<EventItem> {

    @Override
    public int compare(EventItem lhs, EventItem rhs) {
        if (lhs.startDate == null || rhs.startDate == null) {
            // Two nulls compare equal. A null left returns 1 and a dated left against a null right
            // returns -1.
            return lhs.startDate == null ? (rhs.startDate == null ? 0 : 1) : -1;
        }
        return lhs.startDate.compareTo(rhs.startDate);
    }
}
