/*
 * A click listener that runs the owning profile fragment's reportProfile; the clicked view is
 * ignored.
 */
package app.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
    final ProfileFragment owner;
    RefreshClickListener(ProfileFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.reportProfile();
    }
}
