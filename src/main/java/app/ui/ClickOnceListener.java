/*
 * Opens the feedback screen on click. The owner's loading flag is set first, so later clicks do
 * nothing until that flag is cleared elsewhere.
 */
package app.ui;

import android.view.View;

class ClickOnceListener implements View.OnClickListener
{
    final MenuFragment owner;
    ClickOnceListener(MenuFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (!this.owner.loading)
        {
            this.owner.loading = true;
            this.owner.openFeedback();
        }
    }
}
