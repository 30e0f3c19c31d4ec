/*
 * Runs once before the first draw, when heights are known, and moves the owner's content down by
 * the header and subheader heights.
 */
package app.ui;

import android.view.ViewTreeObserver;

class LayoutOffsetListener implements ViewTreeObserver.OnPreDrawListener {
    final ProfileFragment owner;

    LayoutOffsetListener(ProfileFragment owner) {
        this.owner = owner;
    }

    public boolean onPreDraw() {
        int offset = 0;
        if (this.owner.headerView != null) {
            offset += this.owner.headerView.getHeight();
            this.owner.imageAspect = this.owner.headerView.getHeight();
        }
        if (this.owner.subheaderLayout != null) {
            offset += this.owner.subheaderLayout.getHeight();
        }
        this.owner.contentContainer.setTranslationY((float)offset);
        // The listener removes itself so the offset is applied only once. Returning false cancels
        // this draw pass so the frame is drawn with the new offset.
        this.owner.contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);

        // A 300 px header, a 60 px subheader and a 16 px margin give a translation of 360 and a
        // bottom padding of 376.
        this.owner.contentContainer.setPadding(0,0,0,offset + this.owner.sectionMargin);
        return false;
    }
}
