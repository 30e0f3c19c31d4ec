/*
 * Row kinds; updateBadge changes only the row whose type matches.
 */
package app.ui;

public enum SessionItemType {
    BOOKMARK,
    NOTES,
    COMMENTS,
    FEEDBACK,
    ATTENDED,
    AAQ,
    ROOM
}
