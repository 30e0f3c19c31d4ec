/*
 * Orders Pair objects by their first elements, compared as Strings with String.compareTo, so the
 * order is case-sensitive. A first element that is not a String throws ClassCastException.
 */
package app.ui;

import java.util.Comparator;

import app.core.Pair;

class TitleComparator implements Comparator {
    final ScheduleFragment2 parent;

    TitleComparator(ScheduleFragment2 scheduleFragment2) {
        this.parent = scheduleFragment2;
    }

    public int compareTitles(Pair pair, Pair pair2) {
        return ((String) pair.getFirst()).compareTo((String) pair2.getFirst());
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTitles((Pair) obj, (Pair) obj2);
    }
}
