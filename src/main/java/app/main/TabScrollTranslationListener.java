/*
 * Scroll hook for SwipeRefreshTabFragment's parallax header: the header follows the scroll at half
 * speed, the subheader moves with the scroll up to imageAspect minus offset and then pins there,
 * and the shadow fades in as the subheader nears that point.
 */
package app.main;

import android.view.View;

import app.ui2.LayoutChangeListener;

class TabScrollTranslationListener implements LayoutChangeListener {

    final int offset;
    final View shadow;
    final SwipeRefreshTabFragment fragment;

    TabScrollTranslationListener(SwipeRefreshTabFragment fragment, int offset, View shadowView) {
        this.offset = offset;
        this.shadow = shadowView;
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChanged(View view, int l, int t, int r, int b) {

        // Without a header nothing moves, and the subheader and shadow stay as they are.
        if (fragment.headerView == null) {
            return;
        }

        int actualTop = Math.max(0, t);

        fragment.headerView.getView().setTranslationY(-(float) actualTop / 2f);

        if (actualTop > fragment.imageAspect - offset) {
            float translationY = -(fragment.imageAspect - offset);
            fragment.subheaderLayout.setTranslationY(translationY);
            shadow.setAlpha(1f);
        } else {

            fragment.subheaderLayout.setTranslationY(-(float) actualTop);

            if (offset > 0) {
                // For example, imageAspect 200, offset 24 and top 88 give alpha 0.5; the offset
                // check skips this when the shield has no height.
                float alpha = (float) actualTop / ((float) fragment.imageAspect - offset);
                shadow.setAlpha(alpha);
            }
        }
    }
}
