/*
 * Toggles the owner's bookmark for the Integer id in the clicked view's tag. A missing or
 * non-Integer tag, or any failure in the toggle, is silently ignored.
 */
package app.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
    final SessionFragment owner;
    ItemClickListener(SessionFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            this.owner.toggleBookmark((Integer) view.getTag());
        }
        catch (Exception unused){}
    }
}
