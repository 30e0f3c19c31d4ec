/*
 * Callbacks the main screen's host implements to open fixed pages.
 */
package app.listeners;

/**
 * Shortcuts of the main screen that open a fixed page.
 */
public interface ActionsListener {
    void openTemplate30();

    void openTemplate330();

    void openNote();
}
