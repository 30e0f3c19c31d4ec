/*
 * One-shot pre-draw hook for a WebPageFragment. It stores in pageScale the header height, plus the
 * subheader height when there is one, divided by the header width. It then unregisters itself and
 * cancels the pending draw.
 */
package app.ui;

import android.view.ViewTreeObserver;

class AspectRatioPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final WebPageFragment owner;

    AspectRatioPreDrawListener(final WebPageFragment owner) {
        this.owner = owner;
    }

    public boolean onPreDraw() {
        final float width = (float)this.owner.headerView.getView().getWidth();
        int n = this.owner.headerView.getView().getHeight();
        if (this.owner.subheaderLayout != null) {
            n += this.owner.subheaderLayout.getHeight();
        }
        // Example: a header 1080 wide and 540 tall with a 60 tall subheader gives 600 / 1080 ≈
        // 0.556.
        this.owner.pageScale = n / width;
        this.owner.contentLayout.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        return false;
    }
}
