/*
 * Sorts EventItems by descending priority: the arguments are swapped in Integer.compare, so
 * priority 5 comes before 3.
 */
package app.core;

import java.util.Comparator;

/**
 * Orders events by priority, highest first.
 */
class PriorityComparator implements Comparator<EventItem> {

    @Override
    public int compare(EventItem lhs, EventItem rhs) {
        return Integer.compare(rhs.priority, lhs.priority);
    }
}
