/*
 * Opens a confirmation dialog for resetting crisis mode, with its title, message and confirm
 * labels read from ResourceCache. The "no" button gets no listener. The confirm button gets a
 * CrisisResetListener that does the reset.
 */
package app.crisis;

import android.view.View;

import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.MessageDialog;

import uk.co.zalravan.ibtm.R;

/**
 *  Click listener for the crisis mode reset button.
 *
 */

class CrisisDialogListener
        implements View.OnClickListener
{
    final CrisisFragment fragment;

    CrisisDialogListener(CrisisFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v)
    {
        MessageDialog dialog = new MessageDialog(fragment.context3);
        dialog.setTitle(ResourceCache.getInstance(fragment.context3).getLabel(Logger.RESET_DIALOG_TITLE));
        dialog.setMessage(ResourceCache.getInstance(fragment.context3).getLabel(Logger.RESET_DIALOG_MESSAGE));
        dialog.setNegativeButton(fragment.context3.getString(R.string.no), null);
        // This listener and the dialog are passed on so that CrisisResetListener can dismiss the
        // dialog and reach the fragment through this.fragment.
        dialog.setPositiveButton(ResourceCache.getInstance(fragment.context3).getLabel(Logger.DIALOG_CONFIRM), new CrisisResetListener(this, dialog));
        dialog.show();
    }
}
