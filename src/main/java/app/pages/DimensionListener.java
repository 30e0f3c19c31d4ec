/*
 * Callback pair for a reset and for a new width and height.
 */
package app.pages;

public interface DimensionListener {

    void onReset();
    void onResize(int width, int height);
}
