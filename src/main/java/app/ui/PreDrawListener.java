/*
 * A one-shot pre-draw hook that pushes the list container below the header and subheader once
 * their heights are known.
 */
package app.ui;

import android.view.ViewTreeObserver;

import app.core.AppUtils;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final ContentScreen owner;
    PreDrawListener(ContentScreen ContentScreen2)
    {
        this.owner = ContentScreen2;
    }

    @Override
    public boolean onPreDraw()
    {
        if (this.owner.getActivity() == null)
        {
            return false;
        }
        int i = 0;
        if (this.owner.headerView != null)
        {
            i = 0 + this.owner.headerView.getView().getHeight();
            this.owner.imageAspect = this.owner.headerView.getView().getHeight();
        }
        if (this.owner.subheaderLayout != null)
        {
            i += this.owner.subheaderLayout.getHeight();
        }
        this.owner.listContainer.setTranslationY(i);
        this.owner.listContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        this.owner.listContainer.setPadding(0, 0, 0, i + AppUtils.dpToPx(16, this.owner.getActivity()));
        return false;
    }
}
