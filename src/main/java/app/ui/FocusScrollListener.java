/*
 * When a field gains focus, the owner's list smoothly scrolls to the field's top plus the header
 * and question input heights. Losing focus does nothing.
 */
package app.ui;

import android.view.View;

class FocusScrollListener implements View.OnFocusChangeListener
{
    final FeedbackScreen owner;
    FocusScrollListener(FeedbackScreen fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean z)
    {
        if (z)
        {
            this.owner.listView.smoothScrollTo(0, view.getTop() + this.owner.headerView.getView().getHeight() + this.owner.questionInput.getHeight());
        }
    }
}
