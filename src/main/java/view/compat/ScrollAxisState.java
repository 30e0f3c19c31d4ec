package view.compat;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helper for nested scrolling which tracks the axes being nested scrolled, per scroll type.
 */
public class ScrollAxisState {

    /**
     * Axes are kept per type so ending a non-touch scroll does not clear the touch axes.
     */
    private int nestedScrollAxesTouch;
    private int nestedScrollAxesNonTouch;

    public ScrollAxisState(ViewGroup viewGroup) {}

    /**
     * @return Combined axes of the touch and non-touch nested scrolls
     */
    public int getNestedScrollAxes() {
        // Both types are ORed together, for example touch 2 and non-touch 1 give 3.
        return nestedScrollAxesTouch | nestedScrollAxesNonTouch;
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        setNestedScrollAxes(child, target, axes, 0);
    }

    public void setNestedScrollAxes(View viewGroup, View child, int axes, int type) {
        // Only type 1 is non-touch; every other type value is stored as touch.
        if (type == 1) {
            nestedScrollAxesNonTouch = axes;
        } else {
            nestedScrollAxesTouch = axes;
        }
    }

    public void onStopNestedScroll(View target) {
        stopNestedScrollForAxes(target, 0);
    }

    public void stopNestedScrollForAxes(View target, int type) {
        if (type == 1) {
            nestedScrollAxesNonTouch = 0;
        } else {
            nestedScrollAxesTouch = 0;
        }
    }
}
