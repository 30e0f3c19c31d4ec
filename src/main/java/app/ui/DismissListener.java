/*
 * A button listener that dismisses its message dialog on click and does nothing else.
 */
package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

class DismissListener implements View.OnClickListener
{
    final MessageDialog dialog;
    final SessionFragment owner;
    DismissListener(SessionFragment fragment, MessageDialog dialog)
    {
        this.dialog = dialog;
        this.owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
