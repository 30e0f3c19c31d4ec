package app.ui2;

import android.content.Context;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes to an optional listener.
 */
public class ObservableScrollView extends ScrollView {

    private LayoutChangeListener scrollListener = null;


    /**
     * Handler for detecting scroll events.
     * @param l current horizontal scroll origin.
     * @param t current vertical scroll origin.
     * @param oldl previous horizontal scroll origin.
     * @param oldt previous vertical scroll origin.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The default scroll handling always runs first, then the listener, if any, is informed.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onLayoutChanged(this, l, t, oldl, oldt);
        }
    }


    public void setOnScrollListener(LayoutChangeListener listener) {
        scrollListener = listener;
    }


    public ObservableScrollView(Context context) {
        super(context);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
