/*
 * A click listener that calls the feedback screen's submitFeedback on each click; the clicked view
 * is ignored.
 */
package app.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
    final FeedbackScreen owner;
    RetryClickListener(FeedbackScreen FeedbackScreen)
    {
        this.owner = FeedbackScreen;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.submitFeedback();
    }
}
