/*
 * Orders QueryRecord objects by label and breaks ties by detail. Both comparisons use
 * String.compareTo, so ordering is case-sensitive and follows code-unit values. Because this is a
 * raw Comparator, elements of any other type fail the cast.
 */
package app.core;

import java.util.Comparator;

class ItemComparator implements Comparator {
    final ResultGroup group;

    ItemComparator(ResultGroup group) {
        this.group = group;
    }

    public int compareItems(QueryRecord first, QueryRecord second) {
        String firstLabel = first.getLabel();
        String secondLabel = second.getLabel();
        if (firstLabel.compareTo(secondLabel) == 0) {
            return first.getDetail().compareTo(second.getDetail());
        }
        return firstLabel.compareTo(secondLabel);
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareItems(((QueryRecord) first), ((QueryRecord) second));
    }
}
