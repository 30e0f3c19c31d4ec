/*
 * One-shot pre-draw hook for SwipeRefreshBaseFragment's parallax layout: it adds up the header and
 * subheader heights, saves the header height as imageAspect for ScrollTranslationListener, shifts
 * the content down by that total and pads its bottom, then unregisters itself.
 */
package app.main;

import android.view.View;
import android.view.ViewTreeObserver;

import app.core.AppUtils;

/**
 * Positions the content below the header once the header's size is known.
 */
class PreDrawPaddingListener implements ViewTreeObserver.OnPreDrawListener {

    final SwipeRefreshBaseFragment fragment;

    PreDrawPaddingListener(SwipeRefreshBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {

        // A missing header or subheader counts as zero; for example, a 200 px header and a 48 px
        // subheader give 248.
        int calculatedPadding = 0;

        if (fragment.headerView != null) {
            calculatedPadding += fragment.headerView.getView().getHeight();
            fragment.imageAspect = fragment.headerView.getView().getHeight();
        }

        if (fragment.subheaderLayout != null) {
            calculatedPadding += fragment.subheaderLayout.getHeight();
        }

        fragment.contentContainer.setTranslationY(calculatedPadding);
        // Removing the hook after the first pass keeps it from resetting the translation on every
        // frame.
        fragment
                .contentContainer
                .getViewTreeObserver()
                .removeOnPreDrawListener(this);
        // The bottom padding is the shift plus 16dp, so content isn't cut off at the scroll end,
        // and it replaces the 50dp set in buildContentLayout.
        fragment
                .contentContainer
                .setPadding(
                        0,
                        0,
                        0,
                        calculatedPadding + AppUtils.dpToPx(16, fragment.getActivity()));
        // Returning false cancels this frame, so the next draw already uses the new translation
        // and padding.
        return false;
    }
}
