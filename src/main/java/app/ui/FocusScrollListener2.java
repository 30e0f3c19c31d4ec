/*
 * When a field gains focus, smooth-scrolls the form's list to the top of the field's parent row
 * plus the owner's imageAspect value; losing focus does nothing.
 */
package app.ui;

import android.view.View;

class FocusScrollListener2 implements View.OnFocusChangeListener {
    final FeedbackFormFragment owner;

    FocusScrollListener2(FeedbackFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            float newScrollPos = ((View) v.getParent()).getTop()
                    + owner.imageAspect;
            owner.listView.smoothScrollTo(0, (int) newScrollPos);
        }
    }
}
