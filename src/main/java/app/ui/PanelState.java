/*
 * Three named panel states; the constants carry no data or behaviour of their own.
 */
package app.ui;

public enum PanelState {
    COLLAPSED,
    OPEN,
    RELEVANT
}
