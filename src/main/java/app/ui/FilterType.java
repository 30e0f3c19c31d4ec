/*
 * Lists four filter kinds; the constants carry no values or behaviour of their own.
 */
package app.ui;

public enum FilterType {
    DEFAULT,
    STREAM,
    TYPE,
    FEATURESPEAKER
}
