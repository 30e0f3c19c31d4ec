/*
 * Hook that ExternalLinkClickListener runs instead of opening a browser.
 */
package app.webbridge;

public interface BottomSheetAction {

    void perform();

}
