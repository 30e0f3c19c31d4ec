/*
 * When a list item gains focus, smooth-scrolls the form's list to that item's top plus the owner's
 * imageAspect value; losing focus does nothing.
 */
package app.ui;

import android.view.View;

class ItemFocusListener implements View.OnFocusChangeListener {
    final FeedbackFormFragment owner;

    ItemFocusListener(FeedbackFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // scroll to the focused item
        if (hasFocus) {
            float newScrollPos = v.getTop() + owner.imageAspect;
            owner.listView.smoothScrollTo(0, (int) newScrollPos);
        }
    }
}
