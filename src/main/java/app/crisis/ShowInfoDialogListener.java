/*
 * Builds a MessageDialog from the crisis state title and message labels. Cancel gets no listener,
 * and Confirm goes to a ConfirmPermissionListener. That listener receives this same dialog
 * instance so it can dismiss it before setting the state.
 */
package app.crisis;

import android.view.View;

import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.MessageDialog;

/**
 * Asks for confirmation before switching the fragment to crisis state 2.
 */
class ShowInfoDialogListener implements View.OnClickListener
{
    final CrisisFragment fragment;

    ShowInfoDialogListener(CrisisFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MessageDialog dialog = new MessageDialog(fragment.context3);
        dialog.setTitle(ResourceCache.getInstance(fragment.context3).getLabel(Logger.CRISIS_STATE_TITLE));
        dialog.setMessage(ResourceCache.getInstance(fragment.context3).getLabel(Logger.CRISIS_STATE_MESSAGE));
        dialog.setNegativeButton(ResourceCache.getInstance(fragment.context3).getLabel(Logger.CANCEL), null);
        dialog.setPositiveButton(ResourceCache.getInstance(fragment.context3).getLabel(Logger.CONFIRM), new ConfirmPermissionListener(this, dialog));
        dialog.show();
    }
}
