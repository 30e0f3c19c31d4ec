/*
 * One callback per menu mode, each given the index of the affected item.
 */
package app.listeners;

/**
 * Menu mode picked for the item at the given index.
 */
public interface MenuListener {
    void onModeNone(int index);

    void onModeOne(int index);

    void onModeTwo(int index);

    void onModeZero(int index);
}
