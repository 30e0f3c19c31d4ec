/*
 * Two ordering choices used by SortComparator: names or clock times.
 */
package app.core;

/**
 * How SortComparator orders items: by name, or by "HH:MM" time.
 */
public enum SortMode {
    Alphabetical,
    Time
}
