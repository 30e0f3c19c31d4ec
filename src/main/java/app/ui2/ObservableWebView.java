package app.ui2;

import android.content.Context;
import android.webkit.WebView;

/**
 * An implementation of WebView that detects user scrolling and informs a listener of any changes.
 */
public abstract class ObservableWebView extends WebView {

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


    public void setScrollingListener(LayoutChangeListener listener) {
        scrollListener = listener;
    }


    /**
     * Obligatory constructor.
     * @param context current context.
     */
    public ObservableWebView(Context context) {
        super(context);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
