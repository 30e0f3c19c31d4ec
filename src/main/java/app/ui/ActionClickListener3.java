/*
 * Forwards a click to the owning feedback form and passes it the shared resource cache, so the
 * form can validate and submit its answers.
 */
package app.ui;

import android.view.View;

import app.core.ResourceCache;

class ActionClickListener3 implements View.OnClickListener {
    final ResourceCache helper;
    final FeedbackFormFragment owner;

    ActionClickListener3(FeedbackFormFragment owner, ResourceCache helper) {
        this.helper = helper;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.validateAndSubmit(helper);
    }
}
