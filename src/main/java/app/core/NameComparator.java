package app.core;

import java.util.Comparator;

/**
 * Orders sections by name with String.compareTo, so case matters.
 */
class NameComparator implements Comparator {
    NameComparator() {
    }

    public int compareByName(ResultGroup lhs, ResultGroup rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException if anything but a ResultGroup is compared.
        return compareByName((ResultGroup) o1, (ResultGroup) o2);
    }
}
