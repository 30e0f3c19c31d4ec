/*
 * A base panel view in which every hook is empty and getCloseJs returns an empty string, so a
 * subclass overrides only the hooks it needs. The default constructors take a context alone or a
 * context with attributes from a layout.
 */
package panels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A panel of the floorplan screen. The screen keeps open panels in a stack and tells each one
 * when it is shown or hidden; a panel that asked for a camera scan gets the code read.
 */
public class SelectableItem extends RelativeLayout {

    public SelectableItem(Context context) {
        super(context);
    }

    public SelectableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Script the page runs when this panel closes; empty for none.
     */
    public String getCloseJs() {
        // Empty means that no script is run when the panel closes.
        return "";
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * A code read by the camera dialog this panel opened.
     */
    public void onCodeScanned(String code) {
    }
}
