/*
 * One-shot pre-draw hook for SwipeRefreshTabFragment: it adds up the header and subheader heights,
 * stores the header height as imageAspect for TabScrollTranslationListener, moves the content down
 * by that total, pads its bottom by the total plus 16dp and removes itself.
 */
package app.main;

import android.view.View;
import android.view.ViewTreeObserver;

import app.core.AppUtils;

/**
 * Positions the content below the header once the header's size is known.
 */
class TabPreDrawPaddingListener implements ViewTreeObserver.OnPreDrawListener {

    final SwipeRefreshTabFragment fragment;

    TabPreDrawPaddingListener(SwipeRefreshTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {

        // A detached fragment returns false without removing the hook, so the hook runs again on a
        // later draw.
        if (fragment.getActivity() == null) {
            return false;
        }

        int calculatedPadding = 0;

        if (fragment.headerView != null) {
            calculatedPadding += fragment.headerView.getView().getHeight();
            fragment.imageAspect = fragment.headerView.getView().getHeight();
        }

        if (fragment.subheaderLayout != null) {
            // A missing part counts as zero; for example, a 220 px header with no subheader gives
            // 220.
            calculatedPadding += fragment.subheaderLayout.getHeight();
        }

        fragment.contentContainer.setTranslationY(calculatedPadding);
        fragment
                .contentContainer
                .getViewTreeObserver()
                .removeOnPreDrawListener(this);
        fragment
                .contentContainer
                .setPadding(
                        0,
                        0,
                        0,
                        calculatedPadding + AppUtils.dpToPx(16, fragment.getActivity()));
        // Returning false skips this frame, so the content is first drawn in its new place.
        return false;
    }
}
