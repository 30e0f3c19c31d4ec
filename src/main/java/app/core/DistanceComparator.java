/*
 * Compares distanceMeters with Float.compare, which sorts NaN after every number and keeps -0
 * before 0.
 */
package app.core;

import java.util.Comparator;

/**
 * Orders events by the distance last computed by updateDistance, nearest first.
 */
class DistanceComparator implements Comparator<EventItem> {

    @Override
    public int compare(EventItem lhs, EventItem rhs) {
        return Float.compare(lhs.distanceMeters, rhs.distanceMeters);
    }
}
