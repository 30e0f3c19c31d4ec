/*
 * Runs before the pager's first draw, once header sizes are known, and tells the pager adapter how
 * far its content must sit below the headers.
 */
package app.ui;

import android.view.ViewTreeObserver;

import app.core.AppUtils;
import app.pages.HeaderHeightListener;

class HeaderOffsetListener implements ViewTreeObserver.OnPreDrawListener {
    final DatePagerFragment owner;

    HeaderOffsetListener(DatePagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {

        // set initial offset
        int offset = 0;
        if (owner.headerView != null) {
            offset += owner.headerView.getView().getHeight();
            owner.imageAspect = owner.headerView.getView().getHeight();
        }
        if (owner.subheaderLayout != null) {
            offset += owner.subheaderLayout.getHeight();
        }
        offset -= AppUtils.dpToPx(1, owner.getActivity());

        // pass offset to the adapter
        ((HeaderHeightListener)owner.viewPager.getAdapter()).onHeaderHeight(offset);
        // Removing itself makes this run only once, and returning false cancels this frame's draw
        // so it is redone with the new offset.
        owner.viewPager.getViewTreeObserver().removeOnPreDrawListener(this);

        return false;
    }
}
