/*
 * Scroll hook for SwipeRefreshBaseFragment's parallax header: the header moves up at half the
 * scroll speed, the subheader moves with the scroll until it reaches imageAspect minus offset and
 * then stays pinned, and the shadow fades in over that distance.
 */
package app.main;

import android.view.View;

import app.ui2.LayoutChangeListener;

class ScrollTranslationListener implements LayoutChangeListener {

    final int offset;
    final View shadow;
    final SwipeRefreshBaseFragment fragment;

    ScrollTranslationListener(SwipeRefreshBaseFragment fragment, int offset, View shadowView) {
        this.offset = offset;
        this.shadow = shadowView;
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChanged(View view, int l, int t, int r, int b) {

        // Negative tops from overscroll count as zero, so nothing moves down past its resting
        // place.
        int actualTop = Math.max(0, t);

        fragment.headerView.getView().setTranslationY(-(float) actualTop / 2f);

        // For example, with imageAspect 300 and offset 60, past 240 px the subheader holds at -240
        // and the shadow is fully shown; at 120 px it sits at -120 with alpha 0.5.
        if (actualTop > fragment.imageAspect - offset) {
            float translationY = -(fragment.imageAspect - offset);
            fragment.subheaderLayout.setTranslationY(translationY);
            shadow.setAlpha(1f);
        } else {

            fragment.subheaderLayout.setTranslationY(-(float) actualTop);

            // With a zero offset, the shadow alpha is left unchanged below the pin point.
            if (offset > 0) {
                float alpha = (float) actualTop / ((float) fragment.imageAspect - offset);
                shadow.setAlpha(alpha);
            }
        }
    }
}
