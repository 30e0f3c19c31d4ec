/*
 * One-shot pre-draw hook that unregisters itself, then shifts the FullScreenWebFragment back arrow
 * instantly by its width plus 16dp: to the left when arrowOnLeft is set, to the right otherwise.
 */
package app.ui;

import android.view.ViewTreeObserver;

import app.core.AppUtils;

class SlideInPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final FullScreenWebFragment owner;

    SlideInPreDrawListener(final FullScreenWebFragment owner) {
        this.owner = owner;
    }

    public boolean onPreDraw() {
        this.owner.contentLayout.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        int n;
        if (this.owner.arrowOnLeft) {
            n = -1;
        }
        else {
            n = 1;
        }
        // Duration 0 makes the move immediate; e.g. a 96px arrow with a 48px margin on the left
        // moves by -144px. Returning true lets this frame draw.
        this.owner.backArrow.animate().translationXBy((float)(n * (this.owner.backArrow.getWidth() + AppUtils.dpToPx(16, this.owner.getActivity())))).setDuration(0L).start();
        return true;
    }
}
