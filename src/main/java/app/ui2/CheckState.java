/*
 * Three checkbox states for a filter node; PARTIAL draws an indeterminate box.
 */
package app.ui2;

public enum CheckState {
    SELECTED,
    PARTIAL,
    UNSELECTED
}
