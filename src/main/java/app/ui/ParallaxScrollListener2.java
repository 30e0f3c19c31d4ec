/*
 * Layout-change callback that passes its second argument to the WebPageFragment header as the
 * parallax offset and slides the subheader up by the same amount.
 */
package app.ui;

import android.view.View;

import app.ui2.LayoutChangeListener;

class ParallaxScrollListener2 implements LayoutChangeListener
{
    final WebPageFragment owner;

    ParallaxScrollListener2(final WebPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChanged(final View view, final int n, final int n2, final int n3, final int n4) {
        this.owner.headerView.setParallaxOffset(n2);
        if (this.owner.subheaderLayout != null) {
            // The subheader moves up with the offset until it reaches the header height, then
            // stops; e.g. with a header 400 tall, offset 150 gives -150 and offset 600 gives -400.
            if (n2 >= this.owner.headerView.getView().getHeight()) {
                this.owner.subheaderLayout.setTranslationY((float)(-this.owner.headerView.getView().getHeight()));
                return;
            }
            this.owner.subheaderLayout.setTranslationY((float)(-n2));
        }
    }
}
