/*
 * Callback for a header height; both table pager adapters use it to size their list spacer rows.
 */
package app.pages;

public interface HeaderHeightListener
{
    void onHeaderHeight(int height);
}
