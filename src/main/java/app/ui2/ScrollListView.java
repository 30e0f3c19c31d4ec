/*
 * ListView that passes each scroll change to an optional LayoutChangeListener, with itself as the
 * source and both new and old offsets.
 */
package app.ui2;

import android.content.Context;
import android.widget.ListView;

public class ScrollListView extends ListView {

    private LayoutChangeListener scrollListener = null;


    public void setScrollingListener(LayoutChangeListener listener) {
        scrollListener = listener;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes are handled only by ListView.
        if (scrollListener != null) {
            scrollListener.onLayoutChanged(this, l, t, oldl, oldt);
        }
    }


    public ScrollListView(Context context) {
        super(context);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
