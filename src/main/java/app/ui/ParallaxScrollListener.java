/*
 * Layout-change listener that drives a scroll effect on the host screen as the tracked view's top
 * moves. The header moves up at half the scroll distance, while the subheader follows one-to-one
 * until it reaches a clamp point. Over the same range, the given view fades in.
 */
package app.ui;

import android.view.View;

import app.ui2.LayoutChangeListener;

class ParallaxScrollListener implements LayoutChangeListener {

    final ContentScreen host;
    final int offset;
    final View fadingView;

    ParallaxScrollListener(ContentScreen host, int offset, View fadingView) {
        this.offset = offset;
        this.fadingView = fadingView;
        this.host = host;
    }

    @Override
    public void onLayoutChanged(View v, int left, int top, int right, int bottom) {
        if (host.headerView == null) {
            return;
        }
        // Negative top values are treated as zero.
        int absTop = Math.max(0, top);

        // Parallax the header
        host.headerView.getView().setTranslationY(-absTop / 2.0f);

        // Fade the view in as the header scrolls away
        if (absTop > host.imageAspect - offset) {
            // Clamp once the header has scrolled past the offset
            host.subheaderLayout.setTranslationY(-host.imageAspect + offset);
            fadingView.setAlpha(1);
        } else {
            host.subheaderLayout.setTranslationY(-absTop);
            // Example: with imageAspect 300 and offset 100, the clamp point is 200. A top of 100
            // moves the subheader up 100 and sets alpha to 100/200 = 0.5. A top of 250 clamps the
            // subheader at -200 with alpha 1.
            if (offset > 0) {
                fadingView.setAlpha((float) absTop / (host.imageAspect - offset));
            }
        }
    }
}
